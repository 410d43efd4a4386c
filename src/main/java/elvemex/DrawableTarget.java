/*
 * Glide target that shows a loaded Drawable in its ImageView by routing each result through
 * setDrawable, which calls setImageDrawable on the view.
 */
package elvemex;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class DrawableTarget extends ImageViewTarget<Drawable> {
    @Override
    protected void setResource(Drawable resource) {
        this.setDrawable(resource);
    }

    public DrawableTarget(ImageView view) {
        super(view);
    }

    public void setDrawable(Drawable drawable) {
        this.view.setImageDrawable(drawable);
    }
}
