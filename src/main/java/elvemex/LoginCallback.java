package elvemex;

/**
 * log receives a success flag along with a message.
 */
public interface LoginCallback {
    void onError();

    void log(boolean success, String msg);
}
