/*
 * Stores text per language code and resolves a requested code to its text, falling back to the
 * "default" entry.
 */
package elvemex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalizedStringMap implements Serializable {
    /**
     * Keys are language codes, and the "default" key is the fallback entry.
     */
    public Map<String, String> translations = new HashMap<>();

    // 返回当前语言字符串
    public String getString(String languageCode) {
        String str;
        if (languageCode == null) {
            str = translations.get("default");
            if (str != null) {
                return str;
            }
        }
        str = translations.get(languageCode);
        if (str != null) {
            return str;
        }
        str = translations.get("default");
        if (str != null) {
            return str;
        }
        // Returns an empty string when neither the code nor "default" has an entry, so the result
        // is never null.
        return "";
    }

}
