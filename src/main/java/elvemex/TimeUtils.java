/*
 * Date and duration helpers for display: same-day and same-year checks, age from a yyyy-MM-dd
 * birthday, clock-style duration strings, and relative "ago" or "remaining" labels with Chinese
 * unit suffixes. Each call builds its own Time, Calendar or formatter in the device's default time
 * zone, so the methods share no mutable state.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    private static final String[] constellationArr={"水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","魔羯座"};
    private static final int[] constellationEdgeDay={20,19,21,21,21,22,23,23,23,24,23,22};

    public static boolean isToday(long time) {
        // Zero counts as having no timestamp, so it is never today.
        if (time == 0) {
            return false;
        }
        Time nowTime = new Time();
        nowTime.setToNow();
        Time thenTime = new Time();
        thenTime.set(time);
        return thenTime.year == nowTime.year && thenTime.month == nowTime.month && thenTime.monthDay == nowTime.monthDay;
    }

    public static int getAge(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date bir = format.parse(birthday);
            Calendar cal = Calendar.getInstance();
            // A birthday after now gives 0 instead of a negative age.
            if (cal.getTime().before(bir)) {
                return 0;
            }
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(bir);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
            int age = yearNow - yearBirth;
            // Subtracts a year when this year's birthday has not come yet. For someone born
            // 2000-06-15, 2024-06-14 gives 24-1=23 and 2024-06-15 gives 24.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age--;
                } else {
                    age--;
                }
            }
            return age;
        } catch (Exception e) {
            // Unparseable text gives 0 after the trace is printed.
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isSameDay(Date date1,Date date2){
        Calendar calendar1=Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2=Calendar.getInstance();
        calendar2.setTime(date2);

        boolean sameYear=calendar1.get(Calendar.YEAR)==calendar2.get(Calendar.YEAR);
        // The && chain compares month only when the years match, and day only when the months
        // match too.
        boolean sameMonth=sameYear&&calendar1.get(Calendar.MONTH)==calendar2.get(Calendar.MONTH);
        boolean sameDate=sameMonth&&calendar1.get(Calendar.DAY_OF_MONTH)==calendar2.get(Calendar.DAY_OF_MONTH);

        return sameDate;
    }

    public static String daysAgo(long time) {
        // Integer division truncates the day count, and abs makes it unsigned: 36 hours ago and 36
        // hours ahead both give "1天".
        long days = (((System.currentTimeMillis() - time)) / (1000 * 60 * 60 * 24));
        days = Math.abs((long) Math.ceil(days));
        return String.valueOf(days) + "天";
    }

    public static String formatHms(int duration) {
        if (duration == 0) {
            return "00:00:00";
        }
        String text;
        int hh = duration / 3600;
        // Hours are capped at 24: 3725 gives "01:02:05", while 90061 (25 h 1 m 1 s) gives
        // "24:01:01".
        if (hh > 24) hh = 24;
        text = hh > 9 ? "" + hh : "0" + hh;
        int m = (duration % 3600) / 60;
        if (m > 60) m = 60;
        text += ":";
        text += m > 9 ? m : "0" + m;
        int ss = duration % 60;
        if (ss > 60) ss = 60;
        text += ":";
        text += ss > 9 ? ss : "0" + ss;
        return text;
    }

    public static String formatDuration(int duration) {
        if (duration == 0) {
            return "00:00";
        }
        String text = "";
        int hh = duration / 3600;
        if (hh > 24) {
            hh = 24;
        }
        // Drops the hour part when it is zero: 125 gives "02:05", 3725 gives "01:02:05".
        if (hh > 9) {
            text = hh + ":";
        } else if (hh > 0) {
            text = "0" + hh + ":";
        }
        int m = (duration % 3600) / 60;
        if (m > 60) {
            m = 60;
        }
        text += (m > 9 ? String.valueOf(m) : "0" + m) + ":";
        int ss = duration % 60;
        if (ss > 60) {
            ss = 60;
        }
        text += ss > 9 ? String.valueOf(ss) : "0" + ss;
        return text;
    }

    public static String formatDateTime(long createTime) {
        // Zero gives an empty string. Other values show month-day and 24-hour time, with no year.
        if (createTime == 0) return "";
        Date date = new Date();
        date.setTime(createTime);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(date);
    }

    public static boolean isThisYear(long createTime) {
        Time nowTime = new Time();
        nowTime.setToNow();
        Time thenTime = new Time();
        thenTime.set(createTime);
        // Only the year fields are compared, both in the default time zone.
        return thenTime.year == nowTime.year;
    }

    public static String formatMinutesSeconds(int seconds) {
        // Minutes do not roll over into hours: 3725 gives "62:05".
        DecimalFormat format = new DecimalFormat("00");
        String minutes = format.format(seconds / 60);
        String second = format.format(seconds % 60);
        return new String(minutes + ":" + second);
    }

    public static String formatTimeAgo(long timestamp) {
        String timestampStr = "";
        long diff = System.currentTimeMillis() - timestamp;
        // Each unit uses whole-number long division, and abs lets future timestamps count the same
        // way as past ones.
        long minutes = Math.abs((long) Math.ceil(diff / (60 * 1000)));
        long hours = Math.abs((long) Math.ceil(diff / (60 * 60 * 1000)));
        long days = Math.abs((long) Math.ceil(diff / (24 * 60 * 60 * 1000)));
        // The largest unit that reaches 1 wins, and days stop at 7. For example, 90 minutes ago
        // gives "1小时前活跃", and anything under a minute gives "1分钟前活跃".
        if (days >= 1) {
            if (days > 7) {
                timestampStr = "7天前活跃";
            } else {
                timestampStr = days + "天前活跃";
            }
        } else {
            if (hours >= 1) {
                timestampStr = hours + "小时前活跃";
            } else {
                if (minutes >= 1) {
                    timestampStr = minutes + "分钟前活跃";
                } else {
                    timestampStr = "1分钟前活跃";
                }
            }
        }
        return timestampStr;
    }

    /**
     * The time left until the given moment (ms), in days and hours, hours and minutes, or minutes:
     * for example, 26 hours and 5 minutes away gives "1天2小时".
     */
    public static String formatRemaining(long untilMillis) {
        long minutes = Math.max(0, untilMillis - System.currentTimeMillis()) / 60000L;
        long hours = minutes / 60;
        if (hours >= 24) {
            return hours / 24 + "天" + hours % 24 + "小时";
        }
        // 90 minutes away gives "1小时30分钟".
        if (hours > 0) {
            return hours + "小时" + minutes % 60 + "分钟";
        }
        // Past moments clamp to 0 and anything under a minute shows as 1, so the shortest label is
        // "1分钟".
        return Math.max(1, minutes) + "分钟";
    }
}
