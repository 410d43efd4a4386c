/*
 * Lazily creates an OaidProvider on the first call with a non-null context and caches whether init
 * returned 1 as support. Later calls reuse that result and return the provider's OAID only when it
 * is supported and valid, otherwise null.
 */
package elvemex;

import android.content.Context;

public class OaidHelper implements StringProvider {

    public boolean initialized = false;
    public boolean supported = false;
    public OaidProvider provider;

    @Override
    public String getLabel(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            provider = new OaidProvider();
            int value = provider.init(context, null);
            supported = value == 1;
            initialized = true;
        }
        OpenIdLog.debug("getOAID", "isSupported", supported);
        if (supported && provider.isValid()) {
            return provider.getOaid();
        }
        return null;
    }
}
