/*
 * Each build makes a new immutable Config that copies logEnabled. logEnabled starts false and
 * nothing here changes it.
 */
package elvemex;

/**
 * Builds the config that SdkRegistrar registers with; the default one asks for no log output.
 */
public class RegisterConfigBuilder {

    private boolean logEnabled;

    public Config build() {
        return new Config(logEnabled);
    }

    public static class Config {
        public final boolean logEnabled;

        Config(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }
    }
}
