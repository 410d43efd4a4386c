package elvemex;

import android.content.Intent;

/**
 * Receives the next activity result of a {@link BaseActivity}.
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
