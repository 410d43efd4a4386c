/*
 * Contract for a collection that reports its validity and size, whose add returns an
 * ItemCollection so calls can be chained.
 */
package elvemex;

public interface ItemCollection {

    boolean isValid();

    ItemCollection add(Object item);

    int size();
}
