package elvemex;

import java.util.Objects;

public final class SafeReleaser extends BaseConfig {

    @Override
    public void release() {
        // fails fast when no owner is set
        Objects.requireNonNull(anchorOwner);
        super.release();
    }
}
