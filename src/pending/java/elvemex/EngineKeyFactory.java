/*
 * Package-private factory that builds EngineKey objects for the image loading engine.
 */
package elvemex;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;

import java.util.Map;

class EngineKeyFactory {

    /**
     * Passes every argument unchanged to the EngineKey constructor, so each call yields a new key
     * object.
     */
    EngineKey build(Object obj, Key signature, int width, int height, Map<Class<?>, Transformation<?>> transformations, Class<?> resourceClass, Class<?> transcodeClass, Options options) {
        return new EngineKey(obj, signature, width, height, transformations, resourceClass, transcodeClass, options);
    }
}
