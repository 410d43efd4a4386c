/*
 * Builds an edit script that turns one character array into another, with one code per step: 0
 * keep or replace, 1 add, 2 delete. computeEdits walks both arrays with two cursors, pairing plain
 * characters one to one and emitting an add or a delete when only one side sits on a separator
 * character. When both sides reach separators, the separator runs starting there go to editDiff.
 * It runs an edit-distance table over just those runs and appends the backtracked steps in forward
 * order. Leftover characters on either side end the script as all adds or all deletes.
 */
package com.sollavo.busniess.gift.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EditScriptDiff {

    /**
     * 采用动态规划的方法，得到prevText变成currText需要的步骤，即0=修改，1=添加，2=删除
     *
     * @param prevText       之前的展示
     * @param currText       当前的展示
     * @param lyricSegments  分割
     */
    public static int[] computeEdits(char[] prevText, char[] currText, Set<Character> lyricSegments) {
        List<Integer> editType = new ArrayList<>();

        int prevTextIndex = 0, currTextIndex = 0;
        // Worked case with separators {' '}: prev "a b" and curr "ab" give 0 for 'a'. Next comes
        // 1, because only prev is on a separator and curr moves to its end. Then 2, 2 follow for
        // prev's remaining " b", so the result is [0, 1, 2, 2].
        while (prevTextIndex != prevText.length || currTextIndex != currText.length) {
            if (prevTextIndex == prevText.length) {
                // 将currText的剩余字符添加到editType列表中。
                addEditType(editType, currText.length - currTextIndex, 1);
                break;
            }
            if (currTextIndex == currText.length) {
                // 将prevText的剩余字符添加到editType列表中。
                addEditType(editType, prevText.length - prevTextIndex, 2);
                break;
            }
            boolean isLyricSegSep1 = lyricSegments.contains(prevText[prevTextIndex]);
            boolean isLyricSegSep2 = lyricSegments.contains(currText[currTextIndex]);
            if (isLyricSegSep1 && isLyricSegSep2) {
                // Each range starts at the shared separator and ends before the next
                // non-separator. Both ranges are therefore at least one long and contain only
                // separators.
                int next0 = skipSegSep(prevText, prevTextIndex + 1, lyricSegments);
                int next1 = skipSegSep(currText, currTextIndex + 1, lyricSegments);
                editDiff(editType, prevText, currText, prevTextIndex, next0, currTextIndex, next1);
                prevTextIndex = next0;
                currTextIndex = next1;
            } else if (isLyricSegSep1) {
                // prevText 停在分隔处，currText 多出的字符记为添加
                editType.add(1);
                ++currTextIndex;
            } else if (isLyricSegSep2) {
                // currText 停在分隔处，prevText 多出的字符记为删除
                editType.add(2);
                ++prevTextIndex;
            } else {
                // Two non-separators always pair as 0, even when they differ, so 'x' against 'y'
                // counts as a replacement rather than a delete plus an add.
                editType.add(0);
                ++prevTextIndex;
                ++currTextIndex;
            }
        }
        int[] result = new int[editType.size()];
        for (int i = 0; i < editType.size(); i++) {
            result[i] = editType.get(i);
        }

        return result;
    }

    /**
     * 跳过分隔
     */
    private static int skipSegSep(char[] prevText, int index, Set<Character> lyricSegments) {
        // Returns the first index at or after index whose char is not a separator, or the array
        // length if the rest are all separators.
        while(index < prevText.length) {
            if (!lyricSegments.contains(prevText[index])) {
                return index;
            }
            index++;
        }

        return prevText.length;
    }

    /**
     * 添加长度大小
     */
    private static void addEditType(List<Integer> list, int length, int itemType) {
        for (int t = 0; t < length; t++) {
            list.add(itemType);
        }
    }

    /**
     * 通过动态规划方法，得到最短编辑操作
     */
    private static void editDiff(List<Integer> editTypes,
                                char[] prevText0S, char[] prevText1S,
                                int prevStart   , int prevEnd   ,
                                int currStart   , int currEnd     ) {
        int prevLen = prevEnd - prevStart;
        int currLen = currEnd - currStart;
        int maxLen = Math.max(prevLen, currLen);
        // Equal-length runs are aligned position by position without building the table, emitting
        // only 0s.
        if (prevLen == currLen) {
            addEditType(editTypes, maxLen, 0);
        } else {
            int newLen = prevLen + 1;
            int cLen = currLen + 1;
            // dp[r][c] holds the fewest steps that turn the first r chars of the prev range into
            // the first c chars of the curr range. Row 0 and column 0 are pure inserts or pure
            // deletes.
            int[][] dp = new int[newLen][cLen];
            // 构造矩阵
            for (int row = 0; row < prevLen + 1; row++) {
                dp[row][0] = row;
            }
            for (int col1 = 0; col1 < cLen; col1++) {
                dp[0][col1] = col1;
            }
            for (int row = 1; row < newLen; row++) {
                for (int col = 1; col < cLen; col++) {
                    // 比较两个字符
                    int charNotEqFlag = prevText0S[row + prevStart - 1] == prevText1S[col + currStart - 1] ? 0 : 1;
                    dp[row][col] = minThree(
                        dp[row - 1][col] + 1,                       // 删除
                        dp[row][col - 1] + 1,                       // 插入
                        dp[row - 1][col - 1] + charNotEqFlag);   // 替换
                }
            }

            List<Integer> result = new ArrayList<>(maxLen * 2);

            int row = newLen - 1;
            int col = cLen - 1;

            // Backtracks from the bottom-right cell. Insert is taken only when its cell is
            // strictly smaller than both others, and delete only when it is strictly smaller than
            // the diagonal. Ties fall to the diagonal, which emits 0 for both a match and a
            // replacement. For prev " " and curr "  ", the walk gives 1 then 0.
            while (row > 0 || col > 0) {
                if (row == 0) {
                    result.add(1);      // 插入
                    col--;
                } else if (col == 0) {
                    result.add(2);      // 删除
                    row--;
                } else {
                    int left = dp[row][col - 1];
                    int up = dp[row - 1][col];
                    int diag = dp[row - 1][col - 1];
                    if (left < up && left < diag) {
                        result.add(1);      // 插入
                        col--;
                    } else if (up < diag) {
                        result.add(2);      // 删除
                        row--;
                    } else {
                        result.add(0);      // 替换
                        row--;
                        col--;
                    }
                }
            }
            // Steps were collected end first, so they are appended in reverse to read from start
            // to end; the example above becomes 0, 1.
            for (int i = result.size() - 1; i >= 0; i--) {
                editTypes.add(result.get(i));
            }
        }
    }

    /**
     * 取最小值
     */
    private static int minThree(int num0, int num1, int num2) {
        return Math.min(num0, Math.min(num1, num2));
    }

}
