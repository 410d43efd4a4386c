/*
 * Builds the CP tag's label as "CP Lv." plus the level, so 3 gives "CP Lv.3"; the background
 * drawable is the same for every level.
 */
package elvemex;

import com.xyz.wowokaihei.R;

/**
 * How a CP (couple) level shows on a user card's CP tag: its label and its background.
 */
public class CpLevelUtils {

    public static String getCpName(int level) {
        return "CP Lv." + level;
    }

    public static int getCpBackgroundRes(int level) {
        return R.drawable.cp_level_bg;
    }
}
