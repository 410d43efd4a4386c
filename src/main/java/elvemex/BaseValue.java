package elvemex;

/**
 * The base of the values a ValueProvider gives.
 */
public interface BaseValue {
}
