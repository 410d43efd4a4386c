/*
 * Offers one eagerly created instance through getInstance; the private constructor prevents
 * creating others.
 */
package elvemex;

final class DefaultHolder extends BaseHolder {

    private static final DefaultHolder INSTANCE = new DefaultHolder();

    private DefaultHolder() {}

    public static BaseHolder getInstance() {
        return INSTANCE;
    }

}
