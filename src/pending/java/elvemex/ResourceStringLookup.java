/*
 * Looks up a string resource whose name is derived from a key, and falls back to a default when no
 * such resource exists.
 */
package elvemex;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceStringLookup implements StringLookup {
    private final Context context;
    private final String packageName;

    ResourceStringLookup(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * The name is "agc_" plus the hex of the key's SHA-256 digest, so keys with any characters map
     * to a fixed-length resource name. Either checked exception yields an empty name, which
     * getString3 treats as a miss.
     */
    private static String buildResourceKey(String str) {
        try {
            return "agc_" + HexUtils.toHexString(sha256(str.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static byte[] sha256(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] digest = messageDigest.digest(bytes);
        return digest;
    }

    @Override
    public String getString3(String str, String str2) {
        String buildResourceKey = buildResourceKey(str);
        if (TextUtils.isEmpty(buildResourceKey)) {
            return str2;
        }
        // getIdentifier returns 0 when packageName has no string with this name, in which case
        // str2 is returned.
        int identifier = this.context.getResources().getIdentifier(buildResourceKey, "string", this.packageName);
        if (identifier == 0) {
            return str2;
        }
        String value;
        try {
            value = this.context.getResources().getString(identifier);
        } catch (Resources.NotFoundException e) {
            value = str2;
        }
        return value;
    }
}
