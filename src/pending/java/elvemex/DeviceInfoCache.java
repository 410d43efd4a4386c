/*
 * Builds a DeviceInfo record from the stored MAC value, the device id and the channel, then stamps
 * it with an Adler-32 checksum over its fields. getCachedInfo keeps the first successful result
 * for the life of the process. buildInfo reads the store while holding a shared lock.
 */
package elvemex;

import android.content.Context;

import java.util.zip.Adler32;

public class DeviceInfoCache {

    public static DeviceInfo cachedInfo = null;
    public static final Object lock = new Object();

    public static DeviceInfo buildInfo(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (lock) {
            DeviceIdStore reader = DeviceIdStore.getInstance(context);
            String mac = reader.read();
            // With no stored value no record is built, and because the cache stays null,
            // getCachedInfo tries again on its next call.
            if (StrUtils.isEmpty(mac)) {
                return null;
            }
            // Drops one trailing newline so it is kept out of both the record and its checksum.
            if (mac.endsWith("\n")) {
                mac = mac.substring(0, mac.length() - 1);
            }
            DeviceInfo info = new DeviceInfo();
            long now = System.currentTimeMillis();
            String deviceId = DeviceUtils.getDeviceId(context);
            String channel = DeviceUtils.getChannel(context);
            info.setDeviceId(deviceId);
            info.setHardwareId(deviceId);
            info.setCreateTime(now);
            info.setChannel(channel);
            info.setMac(mac);
            info.setChecksum(computeChecksum(info));
            return info;
        }
    }

    public static long computeChecksum(DeviceInfo info) {
        if (info == null) {
            return 0;
        }
        // Joins mac, device id, creation time, channel and hardware id in that order, with null
        // fields written as "null". Changing the order or format changes every checksum.
        String raw = String.format("%s%s%s%s%s", info.getMac(), info.getDeviceId(), info.getCreateTime(),
                info.getChannel(), info.getHardwareId());
        if (StrUtils.isEmpty(raw)) {
            return 0;
        }
        Adler32 adler32 = new Adler32();
        adler32.reset();
        adler32.update(raw.getBytes());
        return adler32.getValue();
    }

    public static synchronized DeviceInfo getCachedInfo(Context context) {
        // Once a record is cached, later calls return it without rebuilding, even when context is
        // null.
        if (cachedInfo != null) {
            return cachedInfo;
        }
        if (context != null) {
            cachedInfo = buildInfo(context);
            return cachedInfo;
        }
        return null;
    }
}
