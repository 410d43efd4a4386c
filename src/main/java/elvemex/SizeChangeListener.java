/*
 * Callback contract for size events: plain change and applied sizes, plus animated and applied
 * variants carrying a percentage and a top-left start flag.
 */
package elvemex;

public interface SizeChangeListener {
    void onSizeChanged(int newWidth, int newHeight);
    void onSizeApplied(int width, int height);
    void onSizeAnimated(int newWidth, int newHeight, float percentage, boolean startFromLeftTop);
    void onSizeApplied(int width, int height, float percentage, boolean startFromLeftTop);
}
