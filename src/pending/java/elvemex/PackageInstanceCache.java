/*
 * Caches one instance per package name, each wrapping a PackageDelegate, and returns it under a
 * lock so that concurrent callers share the same object.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageInstanceCache extends DeprecatedBase {
    private static final Map<String, DeprecatedBase> instances = new HashMap<>();
    private static final Object lock = new Object();
    private static String packageName;
    private PackageDelegate delegate;

    private PackageInstanceCache(Context context, String packageName) {
        delegate = PackageDelegate.create(context, packageName);
    }

    public static DeprecatedBase getInstance(Context context) {
        // Prefers the application context, so the cached delegate is built with it when one
        // exists.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        // The static packageName is overwritten on every call, so it holds the most recent
        // caller's package.
        PackageInstanceCache.packageName = context.getPackageName();
        return getInstance(context, PackageInstanceCache.packageName);
    }

    public static DeprecatedBase getInstance(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("packageName can not be empty");
        }
        // Lookup and insert happen under one lock, so two threads asking for the same name get one
        // instance. An empty or null name throws before the lock is taken.
        synchronized (lock) {
            DeprecatedBase result = instances.get(packageName);
            if (result == null) {
                PackageInstanceCache instanceCache = new PackageInstanceCache(context, packageName);
                instances.put(packageName, instanceCache);
                result = instanceCache;
            }
            return result;
        }
    }
}
