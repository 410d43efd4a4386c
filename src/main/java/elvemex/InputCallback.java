/*
 * Two callbacks with no arguments, so an implementer learns only which event happened.
 */
package elvemex;

/**
 * Told when the input dialog goes away through its own dismiss, and when its face panel opens.
 */
public interface InputCallback {

    void onDismiss();

    void onFacePanelOpened();
}
