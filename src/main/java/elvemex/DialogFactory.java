/*
 * Returns new builders for CommonDialog and CommonDialog2 with the given context already applied,
 * so callers only chain the remaining options.
 */
package elvemex;

import android.content.Context;

public class DialogFactory {

    public static CommonDialog.Builder createBuilder(Context context) {
        return new CommonDialog.Builder().context(context);
    }

    public static CommonDialog2.Builder createSimpleBuilder(Context context) {
        return new CommonDialog2.Builder().setContext(context);
    }

}
