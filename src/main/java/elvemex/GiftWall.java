/*
 * Both counts are kept as strings and can only be read here; the class has no way to set them.
 */
package elvemex;

import java.io.Serializable;

/** A user's gift wall in short: how many gifts it holds and how many of them are lit. */
public class GiftWall implements Serializable {
    private String total;
    private String lighted;

    public String getTotal() {
        return total;
    }

    public String getLighted() {
        return lighted;
    }
}
