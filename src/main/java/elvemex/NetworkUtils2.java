/*
 * Reports the device's network state through ConnectivityManager and TelephonyManager.
 * getNetworkTypeCode classifies the active connection as a numeric code, refining mobile links by
 * radio generation, and getNetworkTypeName turns that code into a label. The two boolean checks
 * work independently and return false for a null context.
 */
package elvemex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils2 {
    /**
     * 获取网络类型字符串表示形式：wifi，2g，3g，4g，unknown，null
     */
    public static String getNetworkTypeName(Context context) {
        // Codes 0 (not connected) and 999 (other connected type) fall to the default and yield the
        // string "null", not a null reference.
        switch (getNetworkTypeCode(context)) {
            case 1:
                return "unknown";
            case 100:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            default:
                return "null";
        }
    }

    /**
     * 获取网络类型Code：wifi-100，2g-2，3g-3，4g-4，unknown-1，其他-999，none-0
     */
    public static int getNetworkTypeCode(Context context) {
        // context must be non-null here, as it and the connectivity service are dereferenced
        // directly.
        Context appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only a network that is both active and connected counts; anything else gives 0.
        if (networkInfo != null && networkInfo.isConnected()) {
            int connectionType = networkInfo.getType();
            if (connectionType == ConnectivityManager.TYPE_WIFI) {
                return 100;
            } else {
                // Connected types other than Wi-Fi and mobile, such as Ethernet, return 999.
                return connectionType == ConnectivityManager.TYPE_MOBILE ? getMobileNetworkGeneration(appContext) : 999;
            }
        } else {
            return 0;
        }
    }

    /**
     * Uses isAvailable on the active network, which does not require an established connection, so
     * it can be true where getNetworkTypeCode returns 0.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni !=   null) {
                    return ni.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * Checks the Wi-Fi network specifically, whether or not it is the active one.
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ni !=   null) {
                    result = ni.isConnected();
                }
            }
        }
        return result;
    }

    /**
     * Maps raw TelephonyManager network type values to generation 2, 3 or 4. Unknown (0) and any
     * unlisted value stay at 1.
     */
    private static int getMobileNetworkGeneration(Context context) {
        int result = 1;
        Context appContext = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case 1://GPRS
            case 2://EDGE
            case 4://CDMA
            case 7://1xRTT
            case 11://iDen
                result = 2;
                break;
            case 3://UMTS
            case 5://EvDo0
            case 6://EvDoA
            case 8://HSDPA
            case 9://HSUPA
            case 10://HSPA
            case 12://EvDoB
            case 14://eHRPD
            case 15://HSPA+
                result = 3;
                break;
            case 13://LTE
                result = 4;
                break;
        }

        return result;
    }
}
