/*
 * Supplies an int from one call that may throw any checked exception.
 */
package elvemex;

public interface ThrowingIntSupplier {
  int get() throws Exception;
}
