package elvemex;

/**
 * Gets the text the user sends from an input dialog.
 */
public interface OnSendTextListener {

    void onSend(String text);
}
