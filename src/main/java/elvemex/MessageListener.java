/*
 * Listener that receives a message either as a String or as a MessagePayload, through two
 * onMessage overloads.
 */
package elvemex;

public interface MessageListener {
    void onMessage(String message);

    void onMessage(MessagePayload data);
}
