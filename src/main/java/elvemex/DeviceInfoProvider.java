package elvemex;

import android.content.Context;

/**
 * Every method always returns null, so callers must handle a null id or channel.
 */
public class DeviceInfoProvider {
    public static String getDeviceId(Context context) {
        return null;
    }

    public static String getChannelName(Context context) {
        return null;
    }

    public static String getDyqId(Context context) {
        return null;
    }
}
