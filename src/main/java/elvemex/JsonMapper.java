/*
 * Hands class-typed conversion to JsonUtils, and decodes a reflective Type with its own Gson.
 */
package elvemex;

/**
 * Instance form of JsonUtils, for callers that hold a mapper.
 */
public class JsonMapper {

    public String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return JsonUtils.fromJson(json, type);
    }

    /** A generic type, as a TypeReference gives it; null for text that does not parse. */
    public <T> T fromJson(String json, java.lang.reflect.Type type) {
        try {
            // Unlike JsonUtils, this path prints nothing on failure, and each call creates a new
            // Gson.
            return new com.google.gson.Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
