/*
 * A fragment that inflates R.layout.fo and relays the results of activities it started to a
 * ValueCallback2. Request 1012 passes on the first path from the "selectItems" extra, and request
 * 1 passes an empty string; any other request code, or a result other than RESULT_OK, produces no
 * callback.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.xyz.wowokaihei.R;

import java.util.List;

public class PickerResultFragment extends Fragment {

    /**
     * The arguments Bundle is empty; the fragment keeps no settings in it.
     */
    public static PickerResultFragment newInstance() {
        PickerResultFragment fragment = new PickerResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    protected int getLayoutResId() {
        return R.layout.fo;
    }

    /**
     * Not saved with the fragment's state, so it must be set again after the fragment is
     * recreated.
     */
    private ValueCallback2<String> callback;

    public void setCallback(ValueCallback2<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1012) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            List<String> files = data.getStringArrayListExtra("selectItems");
            // Only the first selected item is used; a missing or empty list produces no callback
            // at all.
            if (files != null && files.size() > 0) {
                String file = files.get(0);
                if (callback != null) {
                    callback.onValue(file);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (callback != null) {
                // The empty string only tells the callback that request 1 finished successfully;
                // no value comes with it.
                callback.onValue("");
            }
        }
    }
}
