/*
 * Builds and caches, keyed by package name, a Glide key made from the installed app's versionCode.
 * getVersionKey looks in the concurrent map and, on a miss, builds a key through createKey,
 * fetchPackageInfo and versionOf, keeping whichever key wins the putIfAbsent race. When package
 * info can't be read, a random UUID is used instead.
 */
package elvemex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
    private static final ConcurrentMap<String, com.bumptech.glide.load.Key> keyCache = new ConcurrentHashMap<>();

    public static com.bumptech.glide.load.Key getVersionKey(Context context) {
        String packageName = context.getPackageName();
        com.bumptech.glide.load.Key key = keyCache.get(packageName);
        if (key == null) {
            key = createKey(context);
            // putIfAbsent settles concurrent misses: if another thread stored a key first, that
            // key is returned, so all callers share one instance per package.
            com.bumptech.glide.load.Key existingKey = keyCache.putIfAbsent(packageName, key);
            if (existingKey != null)
                return existingKey;
        }
        return key;
    }

    private static com.bumptech.glide.load.Key createKey(Context context) {
        String version = versionOf(fetchPackageInfo(context));
        return new ObjectKey(version);
    }

    private static String versionOf(PackageInfo packageInfo) {
        if (packageInfo != null)
            return String.valueOf(packageInfo.versionCode);
        // Because getVersionKey caches the result, this random value stays fixed for as long as
        // the static map lives.
        return UUID.randomUUID().toString();
    }

    private static PackageInfo fetchPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            // Returning null sends versionOf down its UUID fallback.
            return null;
        }
    }
}
