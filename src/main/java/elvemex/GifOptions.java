/*
 * Declares two in-memory Glide options, a decode format defaulting to DecodeFormat.DEFAULT and an
 * animation-off flag defaulting to false, each keyed by a fixed string.
 */
package elvemex;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

public final class GifOptions {
    public static final Option<DecodeFormat> decodeFormat = Option.memory(
            "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    public static final Option<Boolean> disableAnimation = Option.memory(
            "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
