/*
 * Reads the Android SDK level once, at class initialization, through reflection on
 * android.os.Build$VERSION, and exposes it with a flag that is false when the read failed and gave
 * 0.
 */
package elvemex;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Utility methods and constants used to read the SDK version.
 */
public final class SdkVersion {

  private static final int sdkInt = readSdkInt();
  private static final boolean sdkValid = sdkInt != 0;

  public static boolean isSdkValid() {
    return sdkValid;
  }

  public static int getSdkInt() {
    return sdkInt;
  }

  private static int readSdkInt() {
    try {
      Class<?> buildVersionClass =
          Class.forName("android.os.Build$VERSION", true, getClassLoader());
      Field sdkIntField = buildVersionClass.getField("SDK_INT");
      // Any failure, such as the class being absent outside Android, yields 0.
      return (Integer) sdkIntField.get(null);
    } catch (Exception e) {
      return 0;
    }
  }

  static ClassLoader getClassLoader() {
    // Uses the system class loader directly, or through doPrivileged when a security manager is
    // installed.
    if (System.getSecurityManager() == null) {
      return ClassLoader.getSystemClassLoader();
    } else {
      return AccessController.doPrivileged(
          new PrivilegedAction<ClassLoader>() {
            @Override
            public ClassLoader run() {
              return getSystemLoader();
            }

            public ClassLoader getSystemLoader() {
              return ClassLoader.getSystemClassLoader();
            }
          });
    }
  }

}
