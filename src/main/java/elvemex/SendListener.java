/*
 * Declares two sendMessage callbacks: one takes only a code and texts, the other also takes a
 * message object and a target.
 */
package elvemex;

public interface SendListener {
    void sendMessage(int code, String text, String extra);

    void sendMessage(MessageInfo message, String target, int code, String text, String extra);
}
