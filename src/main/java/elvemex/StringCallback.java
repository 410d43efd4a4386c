package elvemex;

/**
 * Receives a response body as text ("" when the request failed): JsonResponseCallback under the
 * name that most callers use.
 */
public interface StringCallback extends JsonResponseCallback {
}
