/*
 * Builds a Glide key that pairs the app-version key from AppVersionSignature with the current
 * night-mode bits. Images cached under the light and dark themes therefore get separate memory and
 * disk cache entries. Equality, hashing and the disk digest all use both parts.
 */
package elvemex;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class NightModeKey implements com.bumptech.glide.load.Key {
    private final int nightMode;
    private final com.bumptech.glide.load.Key wrappedKey;

    public static com.bumptech.glide.load.Key create(Context context) {
        com.bumptech.glide.load.Key key = AppVersionSignature.getVersionKey(context);
        // Masking keeps only the night bits of uiMode, so other mode flags, such as the device
        // type bits, do not split the cache.
        int current = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new NightModeKey(current, key);
    }

    private NightModeKey(int nightMode, com.bumptech.glide.load.Key wrappedKey) {
        this.nightMode = nightMode;
        this.wrappedKey = wrappedKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NightModeKey) {
            NightModeKey other = (NightModeKey) o;
            return nightMode == other.nightMode
                    && wrappedKey.equals(other.wrappedKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return com.bumptech.glide.util.Util.hashCode(wrappedKey, nightMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrappedKey.updateDiskCacheKey(messageDigest);
        // Appends the night value as four big-endian bytes after the wrapped key's bytes, so the
        // digest differs when only the theme changes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(nightMode).array());
    }
}
