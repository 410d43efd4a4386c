/*
 * Singleton ConfigProvider whose getConfig always returns DefaultAppConfig.INSTANCE; the private
 * constructor keeps INSTANCE the only instance.
 */
package elvemex;

public final class DefaultConfigProvider implements ConfigProvider {
   public static final ConfigProvider INSTANCE = new DefaultConfigProvider();

   private DefaultConfigProvider() {
   }

   @Override
   public AppConfig getConfig() {
      return DefaultAppConfig.INSTANCE;
   }
}
