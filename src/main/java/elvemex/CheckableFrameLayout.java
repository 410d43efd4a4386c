/*
 * Frame layout carrying a protected checked flag that callers set, clear or reset; every instance
 * gets the same view id when built, and onAttach and onDetach are empty hooks for subclasses.
 */
package elvemex;

import android.content.Context;
import android.widget.FrameLayout;

import com.xyz.wowokaihei.R;

public class CheckableFrameLayout extends FrameLayout {
    protected boolean checked;


    public CheckableFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setId(R.id.bx);
    }


    public void setChecked(boolean checked) {
        this.checked = true;
    }


    public void setUnchecked(boolean checked) {
        this.checked = false;
    }

    public void reset() {
        this.checked = false;
    }

    public void onAttach() {

    }


    public void onDetach() {

    }
}
