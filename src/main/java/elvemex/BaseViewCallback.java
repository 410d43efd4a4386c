package elvemex;

/**
 * The base of the callbacks a view gives its children's layout to, such as ViewLayoutCallback.
 */
public interface BaseViewCallback {
}
