package elvemex;

/**
 * 回调接口
 *
 */

public interface ChatListener {
    /**
     * Callbacks for connection status codes, incoming events, messages, sessions, plain text and
     * close.
     */
    public void onStatusCode(int statusCode);
    public void onEvent(com.solrarix.client.lib.dcac0dbaa  message);
    public void onMessage(com.solrarix.client.lib.bdacb0dbbb.dcddd0accc message);
    public void onSession(BaseMessage message);
    public void onText(String message);
    public void onClosed(String message);

}
