/*
 * Lets Glide load http and https Uris by turning each one into a GlideUrl and handing it to the
 * loader registered for GlideUrl. The Factory looks up that delegate in the registry when it
 * builds the loader.
 */
package elvemex;

import android.net.Uri;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"http", "https"})));
    private final ModelLoader<GlideUrl, Data> urlLoader;

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 multiFactory) {
            return new HttpUriLoader<>(multiFactory.getLoader(GlideUrl.class, InputStream.class));
        }
    }

    public HttpUriLoader(ModelLoader<GlideUrl, Data> uriLoader) {
        this.urlLoader = uriLoader;
    }

    @Override
    public boolean handles(Uri model) {
        // The scheme match is exact and case-sensitive. A Uri without a scheme yields null, which
        // the set does not contain.
        return SCHEMES.contains(model.getScheme());
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        // Width, height and options pass through unchanged; only the model type changes.
        return this.urlLoader.buildLoadData(new GlideUrl(model.toString()), width, height, options);
    }
}
