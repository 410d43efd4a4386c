/*
 * Holds a typed, weighted entry with an index and a growable list of Variable references kept free
 * of duplicates. reset returns it to an UNKNOWN type with no index and an empty list.
 * incrementSequence increments sequenceD.
 */
package elvemex;

import java.util.Arrays;

public class Symbol
{
    static void incrementSequence(){
        sequenceD++;
    }
    private static int sequenceA = 1, sequenceB = 1, sequenceC = 1, sequenceD = 1, sequenceE = 1;
    public enum ValueType
    {
        UNRESTRICTED,
        CONSTANT,
        SLACK,
        ERROR,
        UNKNOWN
    }
    ValueType type;
    public float weight;
    public int index = -1;
    public int flags = 0;
    public int slackCount = 0;
    private String name;
    int lastIndex = -1;
    float[] values = new float[7];
    Variable[] variables = new Variable[8];
    int size = 0;

    public Symbol(ValueType type, String name){
        this.type = type;
    }

    /**
     * Matches by identity and does nothing for a Variable already present. When the array is full
     * its capacity doubles, so the ninth addition grows it from 8 to 16.
     */
    public final void addVariable(Variable v){
        for (int i = 0; i < size; i++) {
            if (variables[i] == v) return;
        }
        if (size >= variables.length) {
            variables = Arrays.copyOf(variables, variables.length * 2);
        }
        variables[size] = v;
        size++;
    }
    /**
     * Removes only the first match and shifts later entries left, keeping their order; an absent
     * Variable leaves the list unchanged.
     */
    public final void removeVariable(Variable v){
        for (int i = 0; i < size; i++) {
            if (variables[i] == v) {
                for (int j = 0, shiftCount = size - i - 1; j < shiftCount; j++) {
                    variables[i + j] = variables[i + j + 1];
                }
                size--;
                break;
            }
        }
    }
    public final void removeAllFor(Variable excluded){
        // The count is read once before the loop, so each entry present at the start is passed to
        // its owner's removeConstraint even if those calls change size.
        for (int i = 0, count = size; i < count; i++) {
            variables[i].owner.removeConstraint(variables[i], excluded,false);
        }
        size = 0;
    }
    public void reset()
    {
        name = null;
        type = ValueType.UNKNOWN;
        flags = 0;
        index = -1;
        lastIndex = -1;
        weight = 0;
        size = 0;
        slackCount = 0;
    }
    public void setType(ValueType type, String name) {
        this.type = type;
    }
    @Override
    public String toString() {
        return "" + name;
    }
}
