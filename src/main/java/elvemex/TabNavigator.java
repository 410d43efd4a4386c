/*
 * Adds nothing to CommonNavigator; it only passes the context up.
 */
package elvemex;

import android.content.Context;

/**
 * {@link CommonNavigator} under the name that some pages use.
 */
public class TabNavigator extends CommonNavigator {
    public TabNavigator(Context context) {
        super(context);
    }
}
