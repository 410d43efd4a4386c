/*
 * Creates Android Typeface objects from font resources, font files and downloadable font requests.
 * The static initializer picks an implementation class for the running API level once. Typefaces
 * made from resources or files go into a 16-entry BoundedCache keyed by package, resource id and
 * style, which getCachedTypeface reads. Provider families go to FontRequestWorker and local
 * families to the selected implementation.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

@SuppressLint("NewApi")
public class TypefaceCompatHelper {
    private static TypefaceImpl implementation;
    static {
        if (Build.VERSION.SDK_INT >= 29) {
            implementation = new TypefaceImplApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            implementation = new TypefaceImplApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            implementation = new TypefaceImplApi26();
        } else if (Build.VERSION.SDK_INT >= 24 && TypefaceImplApi24.isSupported()) {
            implementation = new TypefaceImplApi24();
        } else if (Build.VERSION.SDK_INT >= 21) {
            implementation = new TypefaceImplApi21();
        } else {
            implementation = new TypefaceImpl();
        }
    }
    private static final BoundedCache<String, Typeface> typefaceCache = new BoundedCache<>(16);

    /**
     * Obtain typeface from cache.
     *
     * @param resources The resources being loaded from.
     * @param id The resource id of the font.
     * @param style The expected Typeface style.
     * @return Typeface if cache hit. Otherwise returns null if cache miss.
     */
    public static Typeface getCachedTypeface(Resources resources, int id, int style) {
        return typefaceCache.get(createCacheKey(resources, id, style));
    }

    private static String createCacheKey(Resources resources, int id, int style) {
        // Package name, id and style joined by dashes: id 7 with style 1 in package p gives
        // "p-7-1", so the same font in another style is a separate entry.
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface createFromFontInfo(
            Context context,
            FontResourceParser.FontFamilyResult fontFamilyResult,
            Resources resources,
            int id,
            int style,
            FontResourceLoader.TypefaceCallback fontCallback,
            Handler handler,
            boolean isBlocking) {
        Typeface typeface;
        if (fontFamilyResult instanceof FontResourceParser.ProviderFamily) {
            FontResourceParser.ProviderFamily providerFamily =
                    (FontResourceParser.ProviderFamily) fontFamilyResult;
            final boolean isBlockingFetch;
            final int timeout;
            if (isBlocking) {
                // Fetch strategy 0 requests a blocking fetch.
                isBlockingFetch = providerFamily.getFetchStrategy() == 0;
                // Blocking callers wait up to the family's own timeout.
                timeout = providerFamily.getFetchTimeout();
            } else {
                // For the non blocking API font requests.
                isBlockingFetch = fontCallback == null;
                // Without a callback the fetch is made blocking, and -1 is passed as the timeout
                // on this path.
                timeout = -1;
            }
            typeface = FontRequestWorker.requestFont(
                    context,
                    providerFamily.getRequest(),
                    fontCallback,
                    handler,
                    isBlockingFetch,
                    timeout, style);
        } else {
            // Local families are built synchronously. Any callback hears the outcome before this
            // returns: the typeface on success, failure code -3 on null.
            typeface = implementation.createFromFamily(
                    context, (FontResourceParser.FontFamily) fontFamilyResult, resources, style);
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.onTypefaceResult(typeface, handler);
                } else {
                    fontCallback.onTypefaceRequestFailed(-3,
                            handler);
                }
            }
        }
        // Only successful results are cached, so a failed load is tried again next time.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromFile(
            Context context, Resources resources, int id, String path, int style) {
        Typeface typeface = implementation.createFromFile(context, resources, id, path, style);
        if (typeface != null) {
            String cacheKey = createCacheKey(resources, id, style);
            typefaceCache.put(cacheKey, typeface);
        }
        return typeface;
    }

    public static Typeface createFromFontFamily(
            Context context,
            CancellationSignal cancellationSignal,
            FontRequestWorker.FontInfo[] fonts,
            int variantStyle) {
        // Results here are not cached, since there is no resource id to key them by.
        return implementation.createFromFontFamily(context, cancellationSignal, fonts,
                variantStyle);
    }

    private static Typeface createFromTypefaceFamily(
            Context context, Typeface baseFamily, int style) {
        // Returns null when the implementation cannot map the typeface to a family, which lets
        // create fall back.
        FontResourceParser.FontFamily family = implementation.findFontFamily(baseFamily);
        if (family == null) {
            return null;
        }
        return implementation.createFromFamily(
                context, family, context.getResources(), style);
    }

    public static Typeface create(Context context, Typeface family, int style) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Below API 21 the implementation's family lookup is tried first. A null result, and every
        // call from API 21 on, goes to the platform Typeface.create.
        if (Build.VERSION.SDK_INT < 21) {
            Typeface result = createFromTypefaceFamily(context, family, style);
            if (result != null) return result;
        }
        return Typeface.create(family, style);
    }
}
