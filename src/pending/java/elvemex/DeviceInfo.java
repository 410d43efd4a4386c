/*
 * Collects device details: the Wi-Fi MAC address read through NetworkUtils in the Context
 * constructor, plus identifier, hardware, channel, creation-time and checksum fields set from
 * outside. getInstance creates a shared instance lazily. Two static helpers report the current
 * locale string and the network type without touching any instance.
 */
package elvemex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Holds the Wi-Fi MAC address read once at construction, or the device fields that
 * DeviceInfoCache sets on one made without a Context.
 */
public class DeviceInfo {
    /**
     * This field is public and mutable, so code can replace or clear the shared instance directly.
     * getInstance creates one only when it is null.
     */
    public static DeviceInfo instance;
    public String macAddress;
    public String deviceId = "000000000000000";
    public String hardwareId;
    public long createTime;
    public String channel;
    public long checksum;

    public DeviceInfo() {
    }

    /**
     * Any exception from the MAC lookup is reported and swallowed, including the one thrown when
     * getWifiInfo returns null. The finally block then replaces a null or empty result with a
     * fixed fallback, so macAddress is not left empty.
     */
    public DeviceInfo(Context context) {
        try {
            macAddress = NetworkUtils.getWifiInfo(null, context).getMacAddress();
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if(TextUtils.isEmpty(macAddress)){
                macAddress = "00:00:00:00:00:00";
            }
        }
    }

    /**
     * Only the first call's Context is used. Later calls return the same object and ignore their
     * argument.
     */
    public static DeviceInfo getInstance(Context context) {

        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Returns a fixed string and reads neither deviceId nor any device state.
     */
    public String getImei() {
        return "000000000000000";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMac() {
        return macAddress;
    }

    public void setMac(String mac) {
        this.macAddress = mac;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    /**
     * Returns the same field as getMac.
     */
    public String getMacAddress2() {
        return macAddress;
    }

    //获取当前语言环境
    public static String getLocale(Context context) {

        if (context == null) {
            return "";
        }
        try {
            // Locale.toString gives a form such as zh_CN. Any failure, such as missing resources,
            // falls through to the empty string below.
            Locale locale = context.getResources().getConfiguration().locale;
            String locale_str = locale.toString();
            return locale_str;
        } catch (Throwable e) {

        }
        return "";
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(null, context);
            // Mobile connections are mapped by subtype through NetworkType.fromSubtype, and Wi-Fi
            // maps to WIFI. No active network, any other type, or an exception gives NONE.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subtype = networkInfo.getSubtype();
                return NetworkType.fromSubtype(subtype);
            } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else {
                return NetworkType.NONE;
            }
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }
}
