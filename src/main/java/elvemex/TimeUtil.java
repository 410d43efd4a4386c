/*
 * Formats timestamps as compact Chinese-locale strings relative to now. formatTimestamp turns a
 * millisecond value into a "yyyy-MM-dd HH:mm:ss" string, treating 0 as the current time, and
 * formatRelativeTime parses it back to decide how much to show. A time in an earlier year shows
 * the full date, an earlier day this year shows month and day, and today shows only hours and
 * minutes. onlyDate drops the time unless the moment is today.
 */
package elvemex;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    public static String formatTimestamp(long timestamp, boolean onlyDate) {
        // The round trip through a seconds-precision string drops the milliseconds before the
        // relative formatting.
        String dateString = formatDateTime( 0 == timestamp ? currentTimeMillis() : timestamp);
        return formatRelativeTime(dateString, onlyDate);
    }

    public static String formatRelativeTime(String dateString, boolean onlyDate) {
        SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        // 检查空值
        if (dateString == null) {
            return dateString;
        }
        Date currentDate;
        try {
            currentDate = defaultSdf.parse(dateString);
        } catch (ParseException e) {
            currentDate = null;
            e.printStackTrace();
        }
        // 转换失败时，默认返回传入的时间字符串
        if (currentDate == null) {
            return dateString;
        }
        Calendar currentCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        // 考虑的所有时间都晚于当前时间，都返回当前时间
        if (currentCalendar.compareTo(todayCalendar) > 0) {
            currentCalendar = todayCalendar;
        }
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentDayOfYear = currentCalendar.get(Calendar.DAY_OF_YEAR);
        int todayYear = todayCalendar.get(Calendar.YEAR);
        int todayDayOfYear = todayCalendar.get(Calendar.DAY_OF_YEAR);
        boolean dayFormatted = true;
        String simpleFormat = "";
        if (currentYear < todayYear) {
            simpleFormat = "yyyy-MM-dd";
        } else {
            // Any earlier day of the same year takes this branch. For example, day 100 against
            // today's day 101 gives "MM-dd".
            if (currentDayOfYear + 1 <= todayDayOfYear) {
                simpleFormat = "MM-dd";
            } else {
                // Today has no date prefix, so even with onlyDate the result is "HH:mm".
                dayFormatted = false;
            }
        }
        if (onlyDate && dayFormatted) {
            SimpleDateFormat result = new SimpleDateFormat(simpleFormat, Locale.SIMPLIFIED_CHINESE);
            return result.format(currentCalendar.getTime());
        } else {
            // A time from yesterday at 14:05 with onlyDate false gives "MM-dd 14:05". A time from
            // today gives just "14:05".
            simpleFormat += (dayFormatted ? " " : "");
            simpleFormat += "HH:mm";
            SimpleDateFormat result = new SimpleDateFormat(simpleFormat, Locale.SIMPLIFIED_CHINESE);
            return result.format(currentCalendar.getTime());
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime( long timestamp) {
        Date dt = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt);
    }
}
