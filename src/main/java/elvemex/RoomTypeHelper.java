package elvemex;

import android.text.TextUtils;

/**
 * The room type that backgrounds, banners, settings and the voice check go by, from the live type
 * and its sub type: 1 standard, 2 standard with more seats, 3 three-person CP, 4 five-person CP,
 * 5 small dark room, 6 family room, 7 KTV. These follow the seat modes the room screen picks.
 */
public class RoomTypeHelper {

    public static int getRoomType(String liveType, int subLiveType) {
        if (TextUtils.equals("2", liveType)) {
            if (subLiveType == 3) {
                return 7;
            }
            return subLiveType == 1 ? 3 : 4;
        }
        if (TextUtils.equals("3", liveType)) {
            return subLiveType == 2 ? 7 : 5;
        }
        if (TextUtils.equals("4", liveType)) {
            return 6;
        }
        return subLiveType == 2 ? 2 : 1;
    }
}
