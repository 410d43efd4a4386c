package elvemex;

import android.content.Context;

/**
 * Every method always returns null, so callers must handle a null id or channel.
 */
public class DeviceInfoProvider {
    public static String getDeviceId(Context c) {
        return null;
    }

    public static String getChannelName(Context c) {
        return null;
    }

    public static String getDyqId(Context c) {
        return null;
    }
}
