/*
 * Converts between JSON text and Java objects through one shared Gson and swallows parse errors:
 * single objects come back as null and lists come back empty. parseObject, parseArray and
 * fromJsonList are aliases, and every list read goes through parseList.
 */
package elvemex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from beans with Gson. Text that does not parse gives null (a list: an empty list).
 */
public class JsonUtils {

    /**
     * One instance serves all calls; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        // A null object becomes the text "null".
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        try {
            // The element type is built at run time because List<T> alone would erase T; Gson
            // returns null for null or empty input, which falls through to the empty list below.
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static ArrayList<String> parseStringList(String json) {
        // Copied into a new ArrayList so that the declared return type holds for whatever List
        // Gson built.
        return new ArrayList<>(parseList(json, String.class));
    }

    public static <T> List<T> parseArray(String json, Class<T> type) {
        return parseList(json, type);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        return parseList(json, type);
    }
}
