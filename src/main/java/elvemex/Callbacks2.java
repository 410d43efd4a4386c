/*
 * Declares a callback that reports whether an operation succeeded, along with an error message.
 */
package elvemex;

public interface Callbacks2 {

    interface ResultListener {

        void onResult(boolean isSuccess, String errorMessage);
    }
}
