/*
 * Blocking HTTP GET helpers. openStream opens a connection and returns its body stream;
 * downloadFile copies that stream to a file, and fetchText reads it into a UTF-8 string. Failures
 * are printed and turned into null or empty results rather than thrown.
 */
package elvemex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NetUtils {
  static final HostnameVerifier ALLOW_ALL_HOSTNAMES = new HostnameVerifier() {
    @Override
    public boolean verify(String hostname, SSLSession session) {
      return true;
    }
  };

  /**
   * Reads to the end of the stream and decodes it as UTF-8. Returns "" for null input or on a read
   * error.
   */
  private static String readStream(InputStream inputStream) {
    String result = "";
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int len = -1;
    byte[] buffer = new byte[1024];
    if (inputStream != null) {
      try {
        while ((len = inputStream.read(buffer)) != -1) {
          baos.write(buffer, 0, len);
        }
        result = new String(baos.toByteArray(), "UTF-8");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Returns the response body only for status 200. Any other status, a malformed URL or an I/O
   * error yields null. The caller owns and must close the returned stream.
   */
  public static InputStream openStream(String surl) {
    URL url;
    InputStream is = null;
    try {
      url = new URL(surl);
      HttpURLConnection connect;
      if (url.getProtocol().toLowerCase().equals("https")) {
        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
        connect = https;
      } else {
        connect = (HttpURLConnection) url.openConnection();
      }
      connect.setConnectTimeout(com.solrarix.client.lib.ClientConfig.connectTimeout);
      connect.setRequestMethod("GET");
      connect.setDoInput(true);
      // 连接服务器
      connect.connect();
      if (connect.getResponseCode() == 200) {
        is = connect.getInputStream();

      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return is;
  }
  
  public static void downloadFile(String surl, File file) {
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			is = openStream(surl);
			// A null stream means the request failed; returning here never creates or truncates
			// the target file.
			if (is == null) {
				return;
			}
			byte[] buffer = new byte[1024];
			int len = -1;
			// Opened only after a successful response, so an existing file is overwritten from the
			// start.
			fileOutputStream = new FileOutputStream(file);
			while ((len = is.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

  /**
   * Returns "" when the request fails, because readStream treats a null stream as empty.
   */
  public static String fetchText(String surl) {
    return readStream(openStream(surl));
  }
}
