/*
 * Supplies File-to-ByteBuffer loading for Glide's fetch pipeline. buildLoadData pairs a cache key
 * made from the file with a fetcher that reads the whole file through ByteBufferUtil. The fetcher
 * reports either the buffer or the IOException through the callback. Factory creates a new loader
 * each time it is asked.
 */
package elvemex;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferModelLoader implements ModelLoader<File, ByteBuffer> {

    @Override
    public boolean handles(File model) {
        // Accepts every File, with no check on whether it exists or can be read.
        return true;
    }

    @Override
    public LoadData<ByteBuffer> buildLoadData(File model, int width, int height, Options options) {
        // The key depends only on the file, so requests at any width or height share it; options
        // are ignored.
        return new LoadData<>(new ObjectKey(model), new FileByteBufferFetcher(model));
    }


    private static final class FileByteBufferFetcher implements DataFetcher<ByteBuffer> {

        private final File file;

        FileByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(Priority priority,
                             DataFetcher.DataCallback<? super ByteBuffer> dataCallback) {
            try {
                // The file is read synchronously on whatever thread calls loadData.
                dataCallback.onDataReady(ByteBufferUtil.toByteBuffer(file));
            } catch (IOException e) {
                // Logs only when the tag's debug level is enabled; the failure reaches the
                // callback either way.
                if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }

                dataCallback.onLoadFailed(e);
            }
        }

        @Override
        public void bacbc() {}

        @Override
        public void dcddd0accc() {}

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            // Reported as a local source because the bytes come from a file on the device.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(ModelLoaderRegistry2 multiFactory) {
            // multiFactory is not used; every call returns a new loader, which holds no fields.
            return new ByteBufferModelLoader();
        }
    }
}
