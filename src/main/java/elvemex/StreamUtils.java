/*
 * Closes streams while swallowing and logging IOException; a null argument is ignored.
 */
package elvemex;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安全流关闭工具类
 */
public abstract class StreamUtils {

  /**
   * 安全关闭输入流
   */
  public static void closeQuietly(InputStream is) {
    // The cast selects the Closeable overload; without it this call would pick itself and recurse.
    closeQuietly((Closeable)is);
  }

  /**
   * 安全关闭输出流
   */
  public static void closeQuietly(OutputStream os) {
    closeQuietly((Closeable)os);
  }

  /**
   * 安全关闭可关闭流
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ioe) {
      // Only IOException is caught; runtime exceptions from close propagate.
      SecurityLog.logError("IOUtil", "closeSecure IOException");
    }
  }

}
