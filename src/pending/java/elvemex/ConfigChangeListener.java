package elvemex;

public interface ConfigChangeListener extends MediaSelection {
    interface Callback {
        void onResult(boolean isValid);
    }
}
