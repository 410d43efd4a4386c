/*
 * Single-method interface; implementers return the identifying text through getErrorMessage.
 */
package elvemex;

/**
 * A screen that names what it shows (the room or chat id), so a jump to the same place can be
 * told apart and an error report can carry it.
 */
public interface ErrorProvider {
    String getErrorMessage();
}
