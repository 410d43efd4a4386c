/*
 * Wraps an OUID SDK in static calls sharing two flags in OuidState. init must run first: it
 * records whether the device is supported and marks initialization done. getOuid and isEnabled
 * throw a RuntimeException before that, and getOuid never checks the supported flag.
 */
package elvemex;

import android.content.Context;

/**
 * 获取OUID
 */

public class OuidHelper {

    /**
     * 初始化SDK，记录设备是否支持OUID
     * @param context 上下文
     */
    public static void init(Context context) {
        OuidState.supported = ((OuidSdk.Holder) null).INSTANCE.isSupported(context.getApplicationContext());
        OuidState.initialized = true;
    }

    /**
     * 获取OUID，未初始化时抛出异常
     * @param context 上下文
     */
    public static String getOuid(Context context) {
        if (!OuidState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return ((OuidSdk.Holder) null).INSTANCE.getId(context.getApplicationContext(), "OUID");
    }

    /**
     * 获取是否支持OUID，未初始化时抛出异常
     */
    public static boolean isEnabled() {
        if (!OuidState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OuidState.supported;
    }
}
