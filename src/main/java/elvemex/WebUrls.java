/*
 * A relative path, which WebNavigator.open prefixes with the web page base URL.
 */
package elvemex;

/**
 * H5 pages that room screens open.
 */
public class WebUrls {
    public static final String ROOM_ACTIVITY_URL = "/h5/room/activity";
}
