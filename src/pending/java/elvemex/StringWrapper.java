/*
 * Delegates wrap to Encoder.encode and returns what that call returns.
 */
package elvemex;

public class StringWrapper {

    public String wrap(String value) {
        return Encoder.encode(value);
    }
}
