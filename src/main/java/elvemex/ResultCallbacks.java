/*
 * Holds a nested listener reporting a success flag with a result string.
 */
package elvemex;

public interface ResultCallbacks {

    public interface ResultListener {
        public void onResult(boolean success, String result);
    }
}
