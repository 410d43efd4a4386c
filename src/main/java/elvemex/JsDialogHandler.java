/*
 * Callbacks that a page host forwards from its chrome client; a dialog method that returns true
 * owns the JsResult and must confirm or cancel it.
 */
package elvemex;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * What an H5 screen may add to its page's chrome client: it hears the load progress and may take
 * over the page's alert and confirm dialogs (returning true when it did).
 */
public interface JsDialogHandler {

    /**
     * newProgress runs from 0 to 100.
     */
    void onProgress(WebView view, int newProgress);

    boolean handleJsAlert(WebView view, String url, String message, JsResult result);

    boolean handleJsConfirm(WebView view, String url, String message, JsResult result);

    /** The page's console output; most handlers ignore it. */
    default void onConsoleMessage(ConsoleMessage consoleMessage) {
    }
}
