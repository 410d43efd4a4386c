package elvemex;

/**
 * Callback for changes to a MediaSelection.
 */
public interface SelectionListener {

    void onSelectionChanged(MediaSelection selection);

    void onSelectionCleared(MediaSelection selection);
}
