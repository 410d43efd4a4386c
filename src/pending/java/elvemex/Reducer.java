/*
 * Selects from an array of Element values, giving a Picker that returns one Element.
 */
package elvemex;

public interface Reducer {

    interface Picker {
        Element pick();
    }

    Picker select(Element[] elements);
}
