/*
 * Finds the name of the process the code runs in, and tells whether it is the main app process by
 * comparing that name with the package name. The name comes from the first source that works: the
 * platform call from API 28, then a reflective call on ActivityThread, then the process's cmdline
 * file, and last the package name itself.
 */
package elvemex;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessChecker {

  /**
   * 获取进程名字
   *
   * @param context   the context
   * @return the process name
   */
  public static String getProcessName(Context context) {
    if (Build.VERSION.SDK_INT >= 28) {
      return Application.getProcessName();
    }
    try {
      Class<?> activityThread = Class.forName("android.app.ActivityThread");
      String methodName = "currentProcessName";
      // Below API 18 the reflective call reads the package name instead of the process name.
      if (Build.VERSION.SDK_INT < 18) {
        methodName = "currentPackageName";
      }
      Method getProcessName = activityThread.getDeclaredMethod(methodName);
      return (String) getProcessName.invoke(null);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Fall back to /proc/<pid>/cmdline
    BufferedReader cmdlineReader = null;
    try {
      cmdlineReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
      // Only the first line is read; trim also strips the NUL bytes that end the arguments in this
      // file.
      String processName = cmdlineReader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (cmdlineReader != null) {
          cmdlineReader.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Reached only when both the reflective call and the file read threw, so isMainProcess then
    // returns true.
    return context.getPackageName();
  }

  /**
   * 判断是否为主进程
   *
   * @param context the context
   * @return true, if is main process
   */
  public static boolean isMainProcess(Context context) {
    String processName = getProcessName(context);
    // A null name, which the reflective call can return, counts as not the main process.
    return processName != null && processName.equals(context.getPackageName());
  }
}
