package elvemex;

/**
 * Takes the message (extMsg) that a WeChat mini program the app launched hands back on return.
 * Nothing in the app reads it, so it is only kept until the WeChat entry screen is destroyed.
 */
public class WxExtMsgHandler {
    private static WxExtMsgHandler instance;
    private String extMsg;

    public static synchronized WxExtMsgHandler getInstance() {
        if (instance == null) {
            instance = new WxExtMsgHandler();
        }
        return instance;
    }

    public void handle(String extMsg) {
        this.extMsg = extMsg;
    }

    public void release() {
        extMsg = null;
    }
}
