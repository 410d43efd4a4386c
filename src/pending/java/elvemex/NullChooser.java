/*
 * An ItemChooser whose choose returns null whatever the input; EMPTY is a shared raw-typed
 * instance.
 */
package elvemex;

import java.util.List;

public class NullChooser<T> implements ItemChooser<T> {
    public static NullChooser EMPTY = new NullChooser();

    @Override
    public T choose(List<T> items, CameraOpenInfo stats) {
        return null;
    }
}
