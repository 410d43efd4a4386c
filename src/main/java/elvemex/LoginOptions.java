/*
 * An immutable pair of flags made through the nested Builder. Both flags are false unless set, and
 * each setter returns the builder, so calls chain before build copies the values.
 */
package elvemex;

/**
 * How a finished login is taken over: enabled (a third-party login) or auto-login (a phone login
 * that keeps the session).
 */
public class LoginOptions {
    private final boolean enabled;
    private final boolean autoLogin;

    private LoginOptions(Builder builder) {
        this.enabled = builder.enabled;
        this.autoLogin = builder.autoLogin;
    }

    public static class Builder {
        private boolean enabled;
        private boolean autoLogin;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public LoginOptions build() {
            return new LoginOptions(this);
        }
    }
}
