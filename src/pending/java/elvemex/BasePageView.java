package elvemex;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of a pager that is a plain view: its container tells it when it is checked (picked) and
 * when it becomes visible to the user, and when it is detached, destroyed or reset. Subclasses
 * override the hooks they need; shown to the user is reported as onPageVisible.
 */
public class BasePageView extends FrameLayout {
    private boolean checked;

    public BasePageView(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUserVisible(boolean visible) {
        onPageVisible(visible);
    }

    public void onPageVisible(boolean show) {
    }

    public void onDetach() {
    }

    public void onDestroyView() {
    }

    public void reset() {
    }
}
