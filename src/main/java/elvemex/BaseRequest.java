package elvemex;

/**
 * The base that RequestTarget names and adds nothing to; no file gives it members.
 */
public interface BaseRequest {
}
