/*
 * Four package kinds with typeIds 1 to 4. isLoadType is true only for the two Load constants, and
 * false for the Preload ones and for null.
 */
package elvemex;

public enum PackageType {
    LoadMGPackageCore(1),
    LoadMGPackageGamePackage(2),

    PreloadPackageCore(3),
    PreloadPackageGamePackage(4);

    public final int typeId;

    PackageType(int typeId) {
        this.typeId = typeId;
    }

    public static boolean isLoadType(PackageType type) {
        return type == LoadMGPackageCore || type == LoadMGPackageGamePackage;
    }
}
