/*
 * Persists a privacy-policy acceptance flag as "1" or "0" in the app-private file
 * user_privacy_policy_status.txt. The setter writes through writeFile, and the readers go through
 * readFile and readStream. Any failure along the read path yields null, so isPrivacyPolicyAccepted
 * returns false when the file is missing or unreadable.
 */
package elvemex;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PrivacyPolicyStore {

    private static String readFile(Context context, String fileName) {
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                // Decodes with the platform default charset; if readStream returns null, the
                // String constructor throws, the catch below handles it, and null is returned.
                return new String(readStream(inputStream));
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeFile(Context context, String fileName, String content) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any earlier contents, so the file holds only the latest flag.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (outputStream != null) {
                outputStream.write(content.getBytes());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int count = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop and returns every byte
                // gathered so far.
                if (count <= 0) {
                    return outputStream.toByteArray();
                }
                outputStream.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setPrivacyPolicyAccepted(Context context, boolean accepted) {
        writeFile(context, "user_privacy_policy_status.txt", accepted ? "1" : "0");
    }

    public static boolean isPrivacyPolicyAccepted(Context context) {
        return "1".equals(readFile(context, "user_privacy_policy_status.txt"));
    }

    /**
     * Returns the raw stored text: null if the flag was never written or can't be read.
     */
    public static String readPrivacyPolicyStatus(Context context) {
        return readFile(context, "user_privacy_policy_status.txt");
    }
}
