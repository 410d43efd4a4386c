package elvemex;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableTarget extends ImageViewResourceTarget<Drawable> {
    /**
     * Routes through setDrawable, so a subclass can change how the drawable is applied by
     * overriding one method.
     */
    @Override
    protected void setResource(Drawable resource) {
        this.setDrawable(resource);
    }

    public DrawableTarget(ImageView view) {
        super(view);
    }

    protected void setDrawable(Drawable drawable) {
        this.view.setImageDrawable(drawable);
    }
}
