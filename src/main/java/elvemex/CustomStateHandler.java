/*
 * Implementations get the state's data as a JSON string and answer through the given SudResponder.
 */
package elvemex;

/**
 * The app's own handling of one game or player state, which takes the place of the default.
 */
public interface CustomStateHandler {
    void handle(SudResponder responder, String dataJson);
}
