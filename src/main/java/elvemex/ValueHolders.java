/*
 * Mutable single-field boxes for a boolean, an int and any object type, each Serializable and
 * printing its value. Code can keep a final reference to a holder yet still change its element,
 * for example from an anonymous class.
 */
package elvemex;

import java.io.Serializable;

public class ValueHolders {

    public static final class BooleanHolder implements Serializable {
        public boolean element;
        @Override
        public String toString() { return String.valueOf(element); }
    }

    public static final class IntegerHolder implements Serializable {
        public int element;
        @Override
        public String toString() { return String.valueOf(element); }
    }

    public static final class GenericHolder<T> implements Serializable {
        /**
         * toString gives "null" while element is unset.
         */
        public T element;
        @Override
        public String toString() { return String.valueOf(element); }
    }
}
