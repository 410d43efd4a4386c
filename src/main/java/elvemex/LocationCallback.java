/*
 * Receives a latitude and longitude together with a Context.
 */
package elvemex;

import android.content.Context;

public interface LocationCallback {
    void onLocation(Context context, double latitude, double longitude);
}
