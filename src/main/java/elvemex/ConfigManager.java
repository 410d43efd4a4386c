/*
 * Lazily created singleton `ModuleStore` bound to the module name `AppConstants.CONFIG_MODULE`.
 * `getInstance` uses double-checked locking on the class so only one instance is built.
 */
package elvemex;

/**
 * 配置管理器
 */
public class ConfigManager extends ModuleStore {

    private static ConfigManager instance;

    /**
     * 获取 ConfigManager 单例实例
     *
     * @return ConfigManager 实例
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }

        return instance;
    }

    @Override
    protected String getModuleName() {
        return AppConstants.CONFIG_MODULE;
    }

}
