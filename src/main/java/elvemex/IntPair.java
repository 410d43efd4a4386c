/*
 * Holds two int values set through the constructor; the no-argument constructor leaves both at
 * zero.
 */
package elvemex;

public class IntPair {
    private int first;
    private int second;

    public IntPair() {}

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
