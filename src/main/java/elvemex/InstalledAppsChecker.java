/*
 * Reports which packages from a requested list are installed on the device. checkInstalledApps
 * reads names from the "package_list_and" array of the input and checks each against the
 * PackageManager's installed packages. It returns an object whose "and" key holds one
 * {package_name, status} entry per requested name. A missing array yields an empty "and" list, and
 * an exception while building leaves the result without the "and" key.
 */
package elvemex;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledAppsChecker {
    public JSONObject checkInstalledApps(JSONObject checks) {
        List<String> packages = new ArrayList<>();

        JSONArray packageArray = checks.optJSONArray("package_list_and");
        if (packageArray != null) {
            for (int i = 0; i < packageArray.length(); i++) {
                // optString never returns null, so every index adds an entry, possibly an empty
                // string.
                packages.add(packageArray.optString(i));
            }
        }

        // Fetched once up front, then searched linearly for each requested name.
        List<String> allInstalls = getInstalledPackageNames();
        JSONArray installInfos = new JSONArray();

        JSONObject results = new JSONObject();
        try {
            for (String packageName : packages) {
                // Duplicate names in the request produce duplicate entries in the output.
                boolean flag = allInstalls.contains(packageName);
                JSONObject installInfo = new JSONObject();
                installInfo.put("package_name", packageName);
                installInfo.put("status", flag);
                installInfos.put(installInfo);
            }
            results.put("and", installInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    private List<String> getInstalledPackageNames() {
        List<String> packageNames = new ArrayList<>();

        // Flag 0 requests basic PackageInfo only; on newer Android versions the list is limited by
        // package visibility rules.
        List<PackageInfo> packageInfos = AppContext.getContext().getPackageManager().getInstalledPackages(0);

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (packageInfo != null) {
                    packageNames.add(packageInfo.packageName);
                }
            }
        }
        return packageNames;
    }
}
