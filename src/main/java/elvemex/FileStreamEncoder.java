/*
 * Copies an InputStream into a file as a Glide Encoder. encode borrows a 65536-byte array from the
 * ArrayPool, writes it chunk by chunk, and returns true only when the copy and the close both
 * succeed. An IOException is logged at debug level and yields false. The finally block returns the
 * buffer to the pool, and the input stream is left open for the caller.
 */
package elvemex;

import android.util.Log;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamEncoder implements Encoder<InputStream> {
  private static final String TAG = "StreamEncoder";

  private final ArrayPool arrayPool;

  public FileStreamEncoder(ArrayPool arrayPool) {
    this.arrayPool = arrayPool;
  }

  @Override
  public boolean encode(InputStream data, File file, Options options) {
    byte[] buffer = arrayPool.get(65536, byte[].class);
    boolean success = false;
    OutputStream os = null;
    try {
      os = new FileOutputStream(file);
      int read;
      while ((read = data.read(buffer)) != -1) {
        os.write(buffer, 0, read);
      }
      os.close();
      success = true;
    } catch (IOException e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Failed to encode data onto the OutputStream", e);
      }
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // Do nothing.
        }
      }
      arrayPool.put(buffer);
    }
    return success;

  }
}
