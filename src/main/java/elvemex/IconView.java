/*
 * Icon container that inflates a layout holding one ImageView. As a size-change listener, it shows
 * a light grey rounded background with a 30dp radius when a size change starts, and makes it
 * transparent once the size is applied. The animated callbacks do nothing. setIcon takes either a
 * drawable resource id, set directly, or a string, loaded through ImageLoader.
 */
package elvemex;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

public class IconView extends RelativeLayout implements SizeChangeListener {
    private ImageView imageView;

    public IconView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.fc, this);
        imageView = findViewById(R.id.r6);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        imageView.setBackground(DrawableUtils.createRoundedDrawable(ResourceUtils.parseColor("#F6F7F8"), DisplayUtils.dpToPx(30)));
    }

    @Override
    public void onSizeApplied(int width, int height) {
        imageView.setBackgroundResource(im.zego.lyricview.R.color.transparent);
    }

    @Override
    public void onSizeAnimated(int width, int height, float ratio, boolean animate) {
    }

    @Override
    public void onSizeApplied(int width, int height, float ratio, boolean animate) {
    }

    public void setIcon(int res){
        imageView.setImageResource(res);
    }
    /**
     * Loads asynchronously, showing R.drawable.mm as the placeholder, with no listener.
     */
    public void setIcon(String res){
        ImageLoader.loadImageWithPlaceholderListener(getContext(), imageView, res, R.drawable.mm, null);
    }

}
