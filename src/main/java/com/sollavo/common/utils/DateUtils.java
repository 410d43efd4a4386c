/*
 * Date helpers built on Calendar and SimpleDateFormat. One formats the current day shifted by a
 * number of days, and the other counts whole days between two formatted date strings. Both catch
 * their errors and return a default.
 */
package com.sollavo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 获取当前时间推算某一时间的日期
     *
     * @param formatTo   返回的日期格式
     * @param dateOffset 偏移量，取偏移时间与当前时间的差，如偏移时间比当前时间往前，这偏移量取负值
     */
    public static String formatDateOffset(String formatTo, int dateOffset) {
        SimpleDateFormat sf;
        Date date = null;
        String time = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // Adding to DAY_OF_MONTH carries into other months and years, so an offset of -1 on
            // the first of a month gives the last day of the month before.
            calendar.add(Calendar.DAY_OF_MONTH, dateOffset);

            sf = new SimpleDateFormat(formatTo);
            date = calendar.getTime();
            time = sf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An invalid pattern leaves the result as an empty string.
        return time;
    }


    /**
     * 计算日期之间的间隔天数
     */
    public static long daysBetween(String startDay, String endDay, String formatIn) {
        long between = 0;
        try {
            SimpleDateFormat myFormatter = new SimpleDateFormat(formatIn);
            Date date = myFormatter.parse(endDay);
            long endTime = date.getTime();
            date = myFormatter.parse(startDay);
            long startTime = date.getTime();
            // Dividing by the milliseconds in a day truncates toward zero. A start at 00:00 and an
            // end 36 hours later gives 1, and swapping the two gives -1.
            between = (endTime - startTime) / 86400000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure returns 0, which looks the same as two times on the same day.
        return between;
    }
}
