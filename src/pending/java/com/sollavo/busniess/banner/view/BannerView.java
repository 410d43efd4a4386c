/*
 * A horizontal image carousel built on InitRecycleViewpager, which auto-advances every 4000 ms and
 * drives a dot indicator through its page listener. setBanners copies the given list and rebinds
 * every page so that it loads its image and opens the banner when tapped. It then shows or hides
 * the whole view depending on whether any banners remain. Showing and hiding go through
 * setVisibility(boolean), which also sets the container's layout height to bannerHeight or to 0.
 * bannerHeight comes from the first styleable attribute when the view is inflated from XML, or
 * from setBannerHeight, and is applied only at the next setVisibility(true).
 */
package com.sollavo.busniess.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sollavo.business.common.view.widget.cycleViewPager.CycleItemHolder;
import com.sollavo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.sollavo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.track.EventTracker;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.banner.bean.BannerBean;
import com.sollavo.busniess.banner.jump.BannerJumper;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import com.sollavo.lib.common.utils.NumberUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {

    private List<BannerBean> banners = new ArrayList<>();
    private InitRecycleViewpager viewPager;
    private ImageCountView indicatorView;
    private Context context;
    /**
     * Expose and click tracking below run only while this is non-empty.
     */
    private String trackSource = "";
    private RelativeLayout containerLayout;
    /**
     * 95dp converted to pixels, used both as the initial height and as the fallback when the XML
     * attribute is absent.
     */
    private int defaultHeight = DensityUtils.dp(95);
    /**
     * Kept as a float because TypedArray.getDimension returns one; NumberUtils.toInt converts it
     * when it is applied to the container.
     */
    private float bannerHeight = defaultHeight;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
        initView(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            // Index 0 is the first attribute of the BannerView styleable array.
            bannerHeight = ta.getDimension(0, defaultHeight);
            ta.recycle();
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.layout_banner_view, this);
        containerLayout = findViewById(com.xyz.lib.R.id.container);
        viewPager = findViewById(R.id.initRecycleView);
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        indicatorView = findViewById(R.id.im_dian);
        // Starts hidden with a zero-height container until setBanners supplies at least one
        // banner.
        setVisibility(false);
        viewPager.setPageChangeListener(new InitRecycleViewpager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position, int order) {
                if (indicatorView != null) {
                    indicatorView.setSelectOrder(order);
                }
            }
        });
    }

    public void setBanners(List<BannerBean> banners, final String source) {
        // The banners are copied into this view's own list, so later changes to the caller's list
        // do not reach the binder; a null argument makes addAll throw.
        this.banners.clear();
        this.banners.addAll(banners);
        if (TextUtils.equals("from_main_mine_banner", source)) {
            trackSource = "";
        }
        viewPager.setData(R.layout.item_banner_view, this.banners, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bind(CycleItemHolder.ItemHolder itemHolder, View view, int i, int curViewRecycleId) {
                // i is used directly as an index into this view's copied list.
                final BannerBean bannerBean = BannerView.this.banners.get(i);
                ImageView imageView = view.findViewById(R.id.iv_icon);
                ImageLoader.loadImageCached(context, imageView, bannerBean.getImage());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the source passed to setBanners, captured as a final parameter, not
                        // trackSource.
                        BannerJumper.jump(context, bannerBean, source);
                        if (!TextUtils.isEmpty(trackSource)) {
                            EventTracker.click(trackSource, bannerBean.getId());
                        }
                    }
                });
                // Returning true marks the long press as handled, so releasing the finger
                // afterwards does not also fire the click.
                imageView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                // Sends an exposure each time bind runs for a page, as long as trackSource is set.
                if (!TextUtils.isEmpty(trackSource)) {
                    EventTracker.expose(trackSource, bannerBean.getId());
                }
            }
        });

        // The empty case stops auto-scroll before hiding, so an invisible carousel is not left
        // paging.
        if (this.banners.size() > 0) {
            setVisibility(true);
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
            setVisibility(false);
        }
    }

    public void startScroll() {
        // Guarded so that an empty carousel is never started.
        if (banners.size() > 0) {
            viewPager.startAutoScroll();
        }
    }

    public void stopScroll() {
        viewPager.stopAutoScroll();
    }

    /**
     * Overloads View.setVisibility(int) with a boolean form. The height is set before VISIBLE so
     * that the first layout uses it; when hiding, GONE plus a zero height keeps the view from
     * taking up space.
     */
    public void setVisibility(boolean show) {
        if (show) {
            containerLayout.getLayoutParams().height = NumberUtils.toInt(bannerHeight);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            containerLayout.getLayoutParams().height = 0;
        }
    }

    /**
     * Only stores the value; it reaches the container at the next setVisibility(true), for example
     * from a setBanners call with a non-empty list.
     */
    public void setBannerHeight(int heightPx) {
        bannerHeight = heightPx;
    }

    public void setCornerSize(float cornerSize) {
        // Has no effect unless the inflated container is a RoundCornerRelativeLayout.
        if (containerLayout instanceof RoundCornerRelativeLayout) {
            ((RoundCornerRelativeLayout) containerLayout).setCornerSize(cornerSize);
        }
    }

    public void setDotDrawables(int focus, int normal) {
        // Applies to the indicator returned by the pager's getIvDian.
        viewPager.getIvDian().setDotDrawables(focus, normal);
    }
}
