/*
 * Converts JSON text, or an already parsed value, to a requested Type by trying an ordered chain
 * of converter factories.
 */
package elvemex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonUtils2 {
    public static List<ConverterFactory> converters = new ArrayList<>();

    static {
        converters.add(new IdentityConverter());
        converters.add(new EnumJsonConverter());
        converters.add(new DateTypeAdapter());
        converters.add(new MapConverter());
        converters.add(new EnumConverter());
        converters.add(new CollectionAdapter());
        converters.add(new ArrayAdapter());
        converters.add(new NumberConverter());

    }

    /**
     * Factories are tried in list order, and the first that supports the raw class and returns
     * non-null wins. A factory returning null lets later ones try, and the method returns null
     * when none succeeds.
     */
    public static final <T> T convert(Object o, Type type) {
        for (ConverterFactory factroy : converters) {
            if (factroy.supports(TypeUtils.toRawClass(type))) {
                T rs = (T) factroy.convert(o, type);
                if (rs != null)
                    return rs;
            }
        }
        return null;
    }

    public static final Object fromJson(final String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        final String trim = json.trim();
        Object data = null;
        // Only the first and last characters of the trimmed text choose the wrapper. Anything not
        // bracketed is converted as the trimmed string itself.
        if (trim.startsWith("[") && trim.endsWith("]")) {
            data = new org.json.alipay.a(trim);
        } else if (trim.startsWith("{") && trim.endsWith("}")) {
            data = new org.json.alipay.b(trim);
        } else {
            data = trim;
        }
        return convert(data, type);
    }

}
