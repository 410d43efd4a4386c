// Stand-in for the phone maker's open-id SDK that OuidHelper asks for the device's OUID (a device
// service that no registry serves): this device has no such service, so it is not supported and
// gives no id.
package elvemex;

import android.content.Context;

public class OuidSdk {
    public static class Holder {
        public static final OuidSdk INSTANCE = new OuidSdk();
    }

    public boolean isSupported(Context context) {
        return false;
    }

    public String getId(Context context, String idType) {
        return null;
    }
}
