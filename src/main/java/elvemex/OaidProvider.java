package elvemex;

import android.content.Context;

public class OaidProvider implements StringProvider {

    /**
     * Public and not synchronized, so two threads calling at once may both run OuidHelper.init.
     */
    public boolean initialized = false;

    @Override
    public String getLabel(Context context) {
        if (null == context) {
            return null;
        }

        // OuidHelper.init runs only once per provider; a null context returns before it, so it
        // doesn't count.
        if(!initialized) {
            OuidHelper.init(context);
            initialized = true;
        }

        boolean isSupported = OuidHelper.isEnabled();
        OpenIdLog.debug("getOAID", "isSupported", isSupported);

        if (!isSupported) {
            return null;
        }

        return OuidHelper.getOuid(context);
    }

    private String oaid;

    /**
     * Reads the id once; 1 when the device gives one, else 0.
     */
    public int init(Context context, Object listener) {
        oaid = getLabel(context);
        return oaid != null ? 1 : 0;
    }

    public boolean isValid() {
        return oaid != null;
    }

    public String getOaid() {
        return oaid;
    }
}
