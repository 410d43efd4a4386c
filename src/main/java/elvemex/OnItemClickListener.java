package elvemex;

/**
 * Callback receiving a position and its item.
 *
 * @param <T> item type
 */
public interface OnItemClickListener<T> {
    /**
     * Receives the item's position along with the item.
     */
    void accept(int position, T data);
}
