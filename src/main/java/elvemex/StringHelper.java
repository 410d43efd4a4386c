/*
 * Static helpers for loose string handling: classifying URLs by prefix or suffix, lenient number
 * parsing that falls back to a default, joining a query onto a URL, relative time labels, and
 * extracting or coloring #topic#, @mention and keyword text. Many helpers first check input with
 * isEmptyOrNull. Topic and mention extraction, tag stripping and keyword highlighting catch
 * exceptions and return whatever they had built before the failure.
 */
package elvemex;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {


    /**
     * null || emply || "null"
     */
    public static boolean isEmptyOrNull(String string) {
        // Besides null and "", the four-character text "null" also counts as empty.
        return TextUtils.isEmpty(string) || "null".equals(string);
    }


    public static boolean isSvga(String url) {
        if(isEmptyOrNull(url)) {
            return false;
        }else{
            // Suffix checks are case-sensitive and look at the very end, so "a.SVGA" or
            // "a.svga?x=1" give false.
            return url.endsWith(".svga");
        }
    }

    public static boolean isMp4(String url) {
        if(isEmptyOrNull(url)) {
            return false;
        }else{
            return url.endsWith(".mp4");
        }
    }

    public static boolean isWebp(String url) {
        if(isEmptyOrNull(url)) {
            return false;
        }else{
            return url.endsWith(".webp");
        }
    }

    public static boolean isGif(String url) {
        if(isEmptyOrNull(url)) {
            return false;
        }else{
            return url.endsWith(".gif");
        }
    }

    public static boolean isImage(String url) {
        if(isEmptyOrNull(url)) {
            return false;
        }else{
            return url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg");
        }
    }


    public static boolean isHttpUrl(String body) {
        return !isEmptyOrNull(body) && (body.startsWith("http") || body.startsWith("https"));
    }



    public static int parseIntOrZero(String string) {
        return parseIntOrDefault(string, 0);
    }


    public static int toIntOrZero(Object object) {
        return toIntOrDefault(object, 0);
    }

    public static int toIntOrDefault(Object object, int defaultValue) {
        if(object == null) {
            return defaultValue;
        }
        try {
            // Going through toString lets Integer, Double or String inputs share one path;
            // surrounding whitespace is trimmed first.
            String temp = object.toString().trim();
            if(isEmptyOrNull(temp)) {
                return 0;
            }
            if(temp.contains(".")) {
                // Decimal text is truncated by cutting at the last dot: "12.7" gives 12, while
                // "1.2.3" leaves "1.2", which fails to parse and falls through to defaultValue.
                return Integer.valueOf(temp.substring(0, temp.lastIndexOf(".")));
            }else{
                return Integer.valueOf(temp);
            }

        }catch (Exception e) {
        }
        return defaultValue;
    }

    public static int parseIntOrDefault(String string, int defaultValue) {
        try{
            if(isEmptyOrNull(string)) {
                return defaultValue;
            }
            // Decimal text such as "12.5" is not truncated here; it throws, the stack trace is
            // printed and defaultValue is returned.
            return  Integer.parseInt(string);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }




    public static long parseLongOrZero(String string) {
        return parseLongOrDefault(string, 0);
    }

    public static long parseLongOrDefault(String string, int defaultValue) {
        try{
            if(isEmptyOrNull(string)) {
                return defaultValue;
            }
            return  Long.parseLong(string);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }




    public static String appendQuery(String url, String queryString) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }

        if(TextUtils.isEmpty(queryString)) {
            return url;
        }

        // The joiner depends on the URL's current state: "a" plus "x=1" gives "a?x=1", "a?" gives
        // "a?x=1", and "a?y=2" gives "a?y=2&x=1".
        if(!url.contains("?")) {
            return url + "?" + queryString;
        }

        if(url.endsWith("?")) {
            return url + queryString;
        }

        return url + "&" + queryString;
    }






    /**
     * eg, 2分钟前.  - 1天前
     */
    public static String formatTimeAgo(long timeStamp) {
        if(timeStamp <= 0) {
            return "未知";
        }

        long current = new Date().getTime();
        // Elapsed time is floored to whole minutes; a timestamp in the future gives a negative
        // count and so takes the under-five-minutes label.
        int minutes = (int)((current - timeStamp) / 60000L);

        if(minutes < 5) {
            return "刚刚";
        }else if(minutes < 60) {
            return minutes + "分钟前";
        }else{
            // Example: 90 minutes gives 1 hour and the hours label; 30 hours gives 1 day and the
            // days label; 200 hours gives 8 days and a calendar date.
            int hours = minutes / 60;
            if(hours >= 1 && hours < 24) {
                return hours + "小时前";
            }else{
                int days = hours / 24;
                if(days > 1 && days < 2) {
                    return "昨天";
                }else if(days <= 7) {
                    return days + "天前";
                }else {
                    SimpleDateFormat dateFormat = null;
                    if(TimeUtils.isThisYear(timeStamp)) {
                        dateFormat = new SimpleDateFormat("MM/dd");
                    }else{
                        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    }
                    return dateFormat.format(new Date(timeStamp));
                }
            }
        }

    }

    public static List<String> extractHashTopics(String text) {
        List<String> extract = new ArrayList<>();

        try{
            // The class excludes backslash, '#', '|' and '.', so "a #cats# b" yields "cats" while
            // "#a.b#" yields nothing. The whole match includes both '#' signs, which are stripped
            // before adding; a null text throws inside the try and leaves the list empty.
            Pattern pattern = Pattern.compile("#([^\\\\#|.]+)#");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String string = matcher.group();
                if(!TextUtils.isEmpty(string)) {
                    extract.add(string.replaceAll("#", ""));
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return extract;
    }




    public static List<String> extractMentions(String text){
        List<String> extract = new ArrayList<>();
        try{
            // A mention must be followed by a space and only '@' is removed, so the entry keeps
            // that space: "@bob hi" yields "bob ", and a mention at the very end of the text is
            // not found.
            Pattern pattern = Pattern.compile("@([^\\\\@|.]+) ");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String string = matcher.group();
                if(!TextUtils.isEmpty(string)) {
                    extract.add(string.replaceAll("@", ""));
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return extract;
    }



    public static String stripHtmlTags(String html) {
        String temp = html;
        try{
            Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(temp);
            // The matcher scans the original text while each found tag is removed from the copy
            // wherever it occurs, so "<b>a</b><b>c</b>" becomes "ac"; a null input returns null.
            while (matcher.find()) {
                String string = matcher.group();
                if(!isEmptyOrNull(string)) {
                    temp = temp.replace(string, "");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }



    /**
     * 给 #话题 标注颜色 去#
     */
    public static SpannableStringBuilder highlightHashTopics(String text, int color) {
        List<String> topicString = extractHashTopics(text);

        // All '#' characters are removed before coloring, so offsets refer to the stripped text:
        // "go #cats# now" becomes "go cats now" with "cats" colored from 3 to 7. Only the first
        // occurrence of each topic is colored, and text must not be null.
        String originString = text.replaceAll("#", "");

        SpannableStringBuilder spanString = new SpannableStringBuilder(originString);
        for (int i = 0; i < topicString.size(); i++) {
            String topic = topicString.get(i);

            int start = originString.indexOf(topic);
            int end = start + topic.length();

            if(start >= 0 && (end <= originString.length())) {
                spanString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spanString;

    }



    /**
     * 关键字
     */
    public static SpannableStringBuilder highlightKeywords(String text, String keywords, int color) {

        SpannableStringBuilder spanString = new SpannableStringBuilder(text);

        try{

            if(isEmptyOrNull(keywords)) {
                return spanString;
            }

            // Keys are split on commas without trimming, so "a, b" searches for " b" with its
            // leading space; only the first occurrence of each key is colored.
            String[] splits = keywords.split(",");

            for(String key : splits) {
                int start = text.indexOf(key);
                int end = start + key.length();

                if(start >= 0 && (end <= text.length())) {
                    spanString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return spanString;

    }



    /**
     * key1, key2, key3, key4
     */
    public static SpannableStringBuilder highlightInBuilder(SpannableStringBuilder text, String keywords, int color) {

        try{

            if(isEmptyOrNull(keywords)) {
                return text;
            }

            String[] splits = keywords.split(",");

            for(String key : splits) {
                // Searches the builder's current text and adds spans to that same builder, so its
                // existing spans stay and the same object is returned.
                int start = text.toString().indexOf(key);
                int end = start + key.length();

                if(start >= 0 && (end <= text.toString().length())) {
                    text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return text;

    }




}
