/*
 * Supplies a label string that is resolved with an Android Context.
 */
package elvemex;

import android.content.Context;

public interface StringProvider {
    String getLabel(Context ctx);
}
