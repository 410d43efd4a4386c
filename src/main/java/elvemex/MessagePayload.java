package elvemex;

/**
 * A structured message that a MessageListener is handed instead of plain text.
 */
public class MessagePayload {
}
