/*
 * Maps a CP type to its display label and its tag background.
 */
package elvemex;

/**
 * The display name of a CP relation type. No type has a name of its own (only types 2 to 5 have
 * tags of their own), so every type shows as "CP".
 */
public class CpTypes {

    public static String getDescription(int cpType) {
        return "CP";
    }

    /** The tag background of types 2 to 5; 0 (no background) for any other type. */
    public static int getRoleIconRes(int cpType) {
        switch (cpType) {
            case 2:
                return com.xyz.wowokaihei.R.drawable.cp_tag2;
            case 3:
                return com.xyz.wowokaihei.R.drawable.cp_tag3;
            case 4:
                return com.xyz.wowokaihei.R.drawable.cp_tag4;
            case 5:
                return com.xyz.wowokaihei.R.drawable.cp_tag5;
            default:
                // 0 is never a valid Android resource id, so callers can test for it before
                // setting a background.
                return 0;
        }
    }
}
