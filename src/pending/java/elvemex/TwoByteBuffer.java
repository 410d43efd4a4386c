/*
 * An AbstractBuffer whose value object is a TwoByteValue built with 25.
 */
package elvemex;

public class TwoByteBuffer extends AbstractBuffer {
    public TwoByteBuffer() {
        super(new TwoByteValue(25));
    }
}
