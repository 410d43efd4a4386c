/*
 * Builds a JSON array of the package names the package manager returns, or "[]" when no
 * application context is available.
 */
package elvemex;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

/**
 * The installed packages, for the risk-control parameters: a JSON array of package names.
 */
public class AppInfoCollector {

    public static String getAppInfoList() {
        Context context = AppContext.getContext();
        JSONArray names = new JSONArray();
        if (context != null) {
            // Flag 0 asks for no extra package details; only packageName is read.
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.put(info.packageName);
            }
        }
        return names.toString();
    }
}
