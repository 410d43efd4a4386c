// Stand-in for the SUD mini-game SDK's package helper: the key a downloaded package is kept under.
package elvemex;

public class PackageUtils {
    public static String resolvePackageKey(ResponseData.ItemInfo itemInfo, String downloadUrl) {
        return itemInfo.packageHash != null ? itemInfo.packageHash : String.valueOf(downloadUrl.hashCode());
    }
}
