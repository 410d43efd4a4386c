/*
 * Keeps the device's latest Wi-Fi SSID, BSSID and IPv4 address in a process-wide singleton.
 * register reads them once right away, then listens for connectivity broadcasts and rereads them
 * each time an active network is available; unregister stops listening. The values refresh only
 * while Wi-Fi is enabled and connection info is returned; otherwise they keep their previous
 * contents, which start as the literal text "null".
 */
package elvemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class NetworkInfoMonitor {

    /**
     * The application context, so the singleton holds no activity.
     */
    private Context appContext;
    private static NetworkInfoMonitor instance;

    String ssid = "null";
    String bssid = "null";
    String ipAddress = "null";

    /**
     * Ignores broadcasts with no active network or an unavailable one; otherwise refreshes through
     * the singleton.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        return;
                    }
                    getInstance(context).onNetworkAvailable();
                }
            }
        }
    };

    private NetworkInfoMonitor(final Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static NetworkInfoMonitor getInstance(final Context context) {
        if (instance == null) {
            synchronized (NetworkInfoMonitor.class) {
                if (instance == null) {
                    instance = new NetworkInfoMonitor(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        refreshWifiInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(networkReceiver, filter);
    }

    /**
     * Must follow register on this instance; Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public void unregister() {
        appContext.unregisterReceiver(networkReceiver);
    }

    private void refreshWifiInfo() {
        WifiManager wifiMgr = null;
        try {
            wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null && wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    // The platform reports a named SSID wrapped in double quotes, and one quote is
                    // removed from each end, e.g. "Home" including its quotes becomes Home.
                    ssid = stripDelimiter(wifiInfo.getSSID(), "\"");
                    bssid = wifiInfo.getBSSID();
                    ipAddress = intToIp(wifiInfo.getIpAddress());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onNetworkAvailable() {
        refreshWifiInfo();
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Removes at most one delimiter from the start and one from the end; null or empty input is
     * returned unchanged.
     */
    private String stripDelimiter(final String str, final String delimiter) {
        if (!TextUtils.isEmpty(str)) {
            String val = str;
            if (val.startsWith(delimiter)) {
                val = val.substring(delimiter.length());
            }
            if (val.endsWith(delimiter)) {
                val = val.substring(0, val.length() - delimiter.length());
            }
            return val;
        }
        return str;
    }

    /**
     * The first octet sits in the low byte, so bytes are read from low to high: 0x0100A8C0 gives
     * 192.168.0.1.
     */
    public static String intToIp(final int ip) {
        return new StringBuilder("")
                .append((ip >>> 0) & 0xFF)
                .append(".")
                .append((ip >>> 8) & 0xFF)
                .append(".")
                .append((ip >>> 16) & 0xFF)
                .append(".")
                .append((ip >>> 24) & 0xFF).toString();
    }
}
