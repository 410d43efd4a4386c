/*
 * Supplies a ViewPager with one page per banner item: each page is inflated from a layout, its
 * image view is filled from the item's image URL, and the view is wired to one shared click
 * callback. Pages are added to the container when created and removed when destroyed, and the page
 * view itself is the key the pager tracks.
 */
package elvemex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter{


    private Activity activity;

    private LayoutInflater inflater;

    private List<BannerItem2> items;

    private OnBannerClickListener onBannerClickListener;

    public BannerPagerAdapter(Activity activity, List<BannerItem2> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after
        // notifyDataSetChanged, so changed items show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so the key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View viewLayout = inflater.inflate(R.layout.ih, container, false);
        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.mz);

        String url = items.get(position).getImage();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after the pages exist still
                // receives clicks.
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick();
                }
            }
        });

        ImageLoader.loadImage(activity, imageView, url);
        container.addView(viewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public interface OnBannerClickListener {
        void onBannerClick();
    }
}
