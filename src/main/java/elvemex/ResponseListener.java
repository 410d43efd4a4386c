package elvemex;

/**
 * Receives a response body as text: JsonResponseCallback under the name that some callers use.
 */
public interface ResponseListener extends JsonResponseCallback {
}
