/*
 * A single instance made on first use; getInstance is synchronized so racing first calls still
 * share one object, and handle and release do nothing.
 */
package elvemex;

/**
 * Takes the message (extMsg) that a WeChat mini program the app launched hands back on return.
 * Nothing in the app reads it, so it is not kept.
 */
public class WxExtMsgHandler {
    private static WxExtMsgHandler instance;

    public static synchronized WxExtMsgHandler getInstance() {
        if (instance == null) {
            instance = new WxExtMsgHandler();
        }
        return instance;
    }

    public void handle(String extMsg) {
    }

    public void release() {
    }
}
