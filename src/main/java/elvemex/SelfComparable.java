/*
 * Marks types comparable to their own kind, binding T to the implementing type.
 */
package elvemex;

public interface SelfComparable<T extends SelfComparable<T>> extends Comparable<T> {
}
