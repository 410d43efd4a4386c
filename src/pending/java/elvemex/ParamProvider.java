/*
 * Supplies string key-value parameters; EMPTY returns an immutable empty map, and DEFAULT is built
 * by ConfigHub.ConfigBuilder.
 */
package elvemex;

import java.util.Collections;
import java.util.Map;

/**
 * 键值参数提供者
 */
public interface ParamProvider {
    /**
     * 获得参数
     * @return 参数
     */
    Map<String, String> getParams();

    /**
     * 空参数
     */
    @Deprecated
    ParamProvider EMPTY = new ParamProvider() {
        @Override
        public Map<String, String> getParams() {
            return Collections.emptyMap();
        }
    };

    /**
     * 默认参数
     */
    ParamProvider DEFAULT = new ConfigHub.ConfigBuilder().build();
}
