// Stand-in for the SVGA animation player that the app carries under the package com.zalronix; its
// classes are not in the first commit. Written from the app's callers: it reads an animation's
// bytes and plays it through with no frames drawn.
// Decoding reads the whole file; an empty or unreadable one is an error. URL loads run on a
// worker thread; every result is delivered on the main thread.
package com.zalronix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import elvemex.AppContext;

public class SVGAParser {
    public static final Companion Companion = new Companion();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError(Exception e, String msg);
    }

    public static class Companion {
        private SVGAParser shared;

        public synchronized SVGAParser shareParser() {
            if (shared == null) {
                shared = new SVGAParser();
            }
            return shared;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, SVGAVideoEntity> cache = new ConcurrentHashMap<>();

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void deliver(byte[] data, String source, ParseCompletion callback) {
        if (data == null || data.length == 0) {
            handler.post(() -> callback.onError(new IOException("empty animation"), source));
            return;
        }
        // Any non-empty bytes count as an animation here: nothing is parsed, so corrupt data
        // reaches onComplete, where a real SVGA parser would fail to decode it and report an
        // error.
        SVGAVideoEntity entity = new SVGAVideoEntity(data);
        handler.post(() -> callback.onComplete(entity));
    }

    private void fail(Exception e, String source, ParseCompletion callback) {
        handler.post(() -> callback.onError(e, source));
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        try {
            deliver(readAll(inputStream), cacheKey, callback);
        } catch (IOException e) {
            fail(e, cacheKey, callback);
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        Context context = AppContext.getContext();
        try (InputStream in = context.getAssets().open(name)) {
            deliver(readAll(in), name, callback);
        } catch (IOException | RuntimeException e) {
            fail(e, name, callback);
        }
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURLWithCache(url, callback, null, null);
    }

    public void decodeFromURLWithCache(URL url, ParseCompletion callback, SVGACache.Type type, String cacheFileName) {
        final String key = url.toString();
        final SVGAVideoEntity cached = type == null ? null : cache.get(key);
        if (cached != null) {
            handler.post(() -> callback.onComplete(cached));
            return;
        }
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                byte[] data = readAll(in);
                if (type != null && data.length > 0) {
                    cache.put(key, new SVGAVideoEntity(data));
                }
                deliver(data, key, callback);
            } catch (IOException | RuntimeException e) {
                fail(e, key, callback);
            }
        }, "svga-load").start();
    }
}
