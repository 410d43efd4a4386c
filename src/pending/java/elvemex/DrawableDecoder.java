/*
 * Glide decoder that accepts every Drawable source and wraps it unchanged as a resource, ignoring
 * the requested size and options.
 */
package elvemex;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public boolean handles(Drawable source, Options options) {
        return true;
    }

    @Override
    public Resource2<Drawable> decode(Drawable source, int width, int height,
                                     Options options) {
        return DrawableResource.of(source);
    }
}
