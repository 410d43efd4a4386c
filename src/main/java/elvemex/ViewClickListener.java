/*
 * Single-method listener that receives the View that was clicked.
 */
package elvemex;

import android.view.View;

public interface ViewClickListener {

    void onClick(View view);
}
