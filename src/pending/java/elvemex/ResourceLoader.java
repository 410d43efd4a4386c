/*
 * Lets Glide load an Android resource id by turning it into an android.resource Uri and handing
 * that Uri to a loader for the same data type. toUri looks up the resource's package, type and
 * entry names, and buildLoadData returns null when the id cannot be resolved, so no load is built
 * for it. Each nested factory binds the data type: the stream, AssetFileDescriptor and
 * ParcelFileDescriptor factories fetch the matching Uri loader from the registry, while the Uri
 * factory uses UriLoaders.create().
 */
package elvemex;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class ResourceLoader<Data> implements ModelLoader<Integer, Data> {
    /**
     * Builds the actual load once the id has become a Uri.
     */
    private final ModelLoader<Uri, Data> uriLoader;
    private final Resources resources;

    public ResourceLoader(Resources resources, ModelLoader<Uri, Data> loader) {
        this.resources = resources;
        this.uriLoader = loader;
    }

    @Override
    public LoadData<Data> buildLoadData(Integer num, int i, int i2, Options options) {
        Uri uri = toUri(num);
        if (uri == null) {
            return null;
        }
        return this.uriLoader.buildLoadData(uri, i, i2, options);
    }

    private Uri toUri(Integer resId) {
        try {
            return Uri.parse("android.resource://" + this.resources.getResourcePackageName(resId.intValue()) + '/' + this.resources.getResourceTypeName(resId.intValue()) + '/' + this.resources.getResourceEntryName(resId.intValue()));
        } catch (Resources.NotFoundException e) {
            // Level 5 is Log.WARN, so the warning is written only when that tag allows warnings.
            if (Log.isLoggable("ResourceLoader", 5)) {
                Log.w("ResourceLoader", "Received invalid resource id: " + resId, e);
            }
            return null;
        }
    }

    @Override
    public boolean handles(Integer num) {
        // Every Integer is accepted here; invalid ids are filtered out later, when buildLoadData
        // gets a null Uri.
        return true;
    }

    public static class StreamFactory implements ModelLoaderFactory<Integer, InputStream> {
        private final Resources resources;

        public StreamFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, InputStream> build(ModelLoaderRegistry2 modelLoaderRegistry) {
            return new ResourceLoader<>(this.resources, modelLoaderRegistry.getLoader(Uri.class, InputStream.class));
        }
    }

    public static class UriFactory implements ModelLoaderFactory<Integer, Uri> {
        private final Resources resources;

        public UriFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, Uri> build(ModelLoaderRegistry2 modelLoaderRegistry) {
            // Unlike the other factories, this one ignores the registry.
            return new ResourceLoader<>(this.resources, UriLoaders.create());
        }
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
        private final Resources resources;

        public AssetFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, AssetFileDescriptor> build(ModelLoaderRegistry2 modelLoaderRegistry) {
            return new ResourceLoader<>(this.resources, modelLoaderRegistry.getLoader(Uri.class, AssetFileDescriptor.class));
        }
    }

    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        private final Resources resources;

        public ParcelFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(ModelLoaderRegistry2 modelLoaderRegistry) {
            return new ResourceLoader<>(this.resources, modelLoaderRegistry.getLoader(Uri.class, ParcelFileDescriptor.class));
        }
    }
}
