/*
 * Read-only holder with no setters, filled when the server reply is parsed; it is Serializable, so
 * it can travel in an Intent or a Bundle.
 */
package elvemex;

import java.io.Serializable;

/**
 * A male invitor offered by the game circle's quick match, as the server sends it.
 */
public class BoyInvitorInfo implements Serializable {
    private String accid;
    private String nickName;
    private String headImage;

    public String getAccid() {
        return accid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
