package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The chat input's view-less fragment that starts the image picker or the camera for a result and
 * hands the picked path to the callback: the first of the picker's "selectItems", or null when the
 * result carries none (the camera writes to the path its caller chose).
 */
public class InputMoreFragment extends Fragment {
    private Consumer<String> resultCallback;

    public static InputMoreFragment newInstance() {
        InputMoreFragment fragment = new InputMoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setResultCallback(Consumer<String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void startIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || resultCallback == null) {
            return;
        }
        String path = null;
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("selectItems");
        if (paths != null && !paths.isEmpty()) {
            path = paths.get(0);
        }
        resultCallback.accept(path);
    }
}
