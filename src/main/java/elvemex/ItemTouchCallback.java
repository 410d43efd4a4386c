package elvemex;

/**
 * The base of a list's item touch callbacks, which DragCallback adds dragging to.
 */
public interface ItemTouchCallback {
}
