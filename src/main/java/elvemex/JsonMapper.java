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
}
