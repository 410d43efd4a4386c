package elvemex;

import android.net.Uri;

public final class MediaUriUtils {

    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    private static boolean hasVideoPathSegment(Uri uri) {
        return uri.getPathSegments().contains("video");
    }


    public static boolean isVideoUri(Uri uri) {
        return isMediaUri(uri) && hasVideoPathSegment(uri);
    }


    public static boolean isImageUri(Uri uri) {
        return isMediaUri(uri) && !hasVideoPathSegment(uri);
    }


    /**
     * Integer.MIN_VALUE marks an unknown size and fails; otherwise 512x384 passes and 513x384
     * fails.
     */
    public static boolean isValidSize(int width, int height) {
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;
    }
}
