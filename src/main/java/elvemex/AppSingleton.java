/*
 * Holds one eagerly created instance; the private constructor prevents creating others.
 */
package elvemex;

public final class AppSingleton {
    
    /**
     * 单例实例
     */
    public static final AppSingleton INSTANCE = new AppSingleton();
    
    private AppSingleton() {
    }
}
