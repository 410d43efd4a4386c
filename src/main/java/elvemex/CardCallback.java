/*
 * Declares an empty interface with no methods.
 */
package elvemex;

public interface CardCallback {}
