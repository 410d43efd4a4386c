/*
 * Mutable holder pairing a float and a string, settable directly or through setters.
 */
package elvemex;

public class MixedValue {

    public float floatValue;
    public String stringValue;

    public void setFloatValue(float value) {
        this.floatValue = value;
    }

    public void setStringValue(String value) {
        this.stringValue = value;
    }
}
