package elvemex;

/**
 * Receives the new width and height after a size change.
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int width, int height);
}
