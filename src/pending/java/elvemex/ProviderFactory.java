/*
 * Each call returns a new DefaultResultProvider typed as ResultProvider.
 */
package elvemex;

public class ProviderFactory {
    /**
     * 创建一个Provider
     */
    public static ResultProvider create() {
        return new DefaultResultProvider();
    }
}
