/*
 * Serves an already built list of views to a ViewPager: each page's key object is the view itself,
 * added to the pager when instantiated and removed when destroyed, with titles taken from a
 * parallel list by position.
 */
package elvemex;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Shows a fixed list of page views in a ViewPager, each with its tab title (the elvemex pages'
 * counterpart of {@link com.sollavo.common.adapter.BasePagerAdapter}).
 */
public class PageAdapter extends PagerAdapter {
    private final List<? extends View> pages;
    private final List<String> titles;

    public PageAdapter(List<? extends View> pages) {
        this(pages, null);
    }

    public PageAdapter(List<? extends View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null page list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // The same view objects are reused, so one still held by another parent is detached first;
        // addView would otherwise throw.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing list or one shorter than the pages gives null, e.g. three pages with two
        // titles leave the third tab untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
