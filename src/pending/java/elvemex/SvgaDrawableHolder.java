/*
 * Adapts an AnimatedGifDrawable to the holder and lifecycle interfaces, forwarding frame count,
 * stop-and-release and bitmap preparation to the wrapped drawable.
 */
package elvemex;

public class SvgaDrawableHolder extends DrawableHolder<AnimatedGifDrawable> implements DrawableLifecycle {

    public SvgaDrawableHolder(AnimatedGifDrawable animatedGifDrawable) {
        super(animatedGifDrawable);
    }

    @Override
    public Class<AnimatedGifDrawable> getDrawableClass() {
        return AnimatedGifDrawable.class;
    }

    @Override
    public int getFrameCount() {
        return drawable.getFrameCount();
    }

    @Override
    public void stopAndRelease() {
        // The drawable is stopped before it is recycled, so it does not keep drawing frames from
        // released memory.
        drawable.stop();
        drawable.recycle();
    }

    @Override
    public void prepareBitmap() {
        drawable.getBitmap().prepareToDraw();
    }
}
