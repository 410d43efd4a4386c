/*
 * Turns a gift type string and a position into a type number, falling back to 1 for every
 * combination not listed.
 */
package elvemex;

import android.text.TextUtils;

/**
 * 礼物类型映射工具类
 */
public class GiftTypeMapper {
    
    /**
     * 根据礼物类型和位置获取类型编号
     * @param giftType 礼物类型
     * @param position 位置
     * @return 类型编号
     */
    public static int mapGiftType(String giftType, int position) {
        // Table: type "2" positions 1, 2, 3 give 3, 4, 7; type "3" positions 1, 2 give 5, 7; type
        // "4" position 1 gives 6; any other type, null included, gives 2 at position 2. E.g. ("3",
        // 3) reaches no branch and returns 1.
        if (TextUtils.equals("2", giftType)) {
            if (position == 1) {
                return 3;
            } else if (position == 2) {
                return 4;
            } else if (position == 3) {
                return 7;
            }
        } else if (TextUtils.equals("3", giftType)) {
            if (position == 1) {
                return 5;
            } else if (position == 2) {
                return 7;
            }
        } else if (TextUtils.equals("4", giftType)) {
            if (position == 1) {
                return 6;
            }
        } else {
            if (position == 2) {
                return 2;
            }
        }
        return 1;
    }
}
