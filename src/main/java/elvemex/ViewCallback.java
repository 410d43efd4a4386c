/*
 * Pairs bind and unbind hooks for a view of type T.
 */
package elvemex;

import android.view.View;

public interface ViewCallback<T extends View> {
    public void bindView(T view);

    public void unbindView(T view);
}
