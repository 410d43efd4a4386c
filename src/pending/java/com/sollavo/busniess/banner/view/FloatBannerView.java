/*
 * An auto-scrolling banner carousel, paging every 4000 ms, with its own dot indicator; the pager's
 * built-in indicator is hidden. It records exposures when the list is set, for the first banner,
 * and the first time each banner id becomes the selected page. exposedIds remembers the ids
 * already reported until the view is detached from its window. A tap reaches openBanner, which
 * does nothing while setIsDrag(true) is in effect or the network is unavailable; otherwise it sets
 * the banner's family-id URL values, jumps, and records a click. currentPosition follows the page
 * listener so that getCurBanner can return the banner being shown.
 */
package com.sollavo.busniess.banner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sollavo.business.common.view.widget.cycleViewPager.CycleItemHolder;
import com.sollavo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.sollavo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.track.EventTracker;
import com.sollavo.busniess.banner.bean.BannerBean;
import com.sollavo.busniess.banner.jump.BannerJumper;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloatBannerView extends LinearLayout {
    private Context context;
    private List<BannerBean> banners = new ArrayList<>();
    private InitRecycleViewpager viewPager;
    private ImageCountView dotIndicator;
    private String source;
    /**
     * Last order received from the page listener, read by getCurBanner.
     */
    private int currentPosition;
    private boolean isDragging;
    /**
     * Used as a set of banner ids already reported as exposed; the value is always true.
     */
    private HashMap<String, Boolean> exposedIds = new HashMap<>();
    private String familyId;

    public FloatBannerView(Context context) {
        super(context);
        initView(context);
    }

    public FloatBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.float_banner_view, this);
        viewPager = findViewById(R.id.initRecycleView);
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        viewPager.setDisableTouch(false);
        dotIndicator = findViewById(R.id.im_dian);
        dotIndicator.setDotDrawables(R.drawable.banner_dot_selected, R.drawable.banner_dot_unselected);
        setVisibility(View.GONE);
        viewPager.setPageChangeListener(new InitRecycleViewpager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position, int order) {
                currentPosition = order;
                if (dotIndicator != null) {
                    dotIndicator.setSelectOrder(order);
                }
                // Guards the index before the list is read.
                if (order >= 0 && order < banners.size()) {
                    BannerBean bannerBean = banners.get(order);
                    if (!exposedIds.containsKey(bannerBean.getId())) {
                        EventTracker.expose(source, bannerBean.getId());
                        exposedIds.put(bannerBean.getId(), true);
                    }
                }
            }
        });
    }

    public void setBanners(List<BannerBean> banners, String source) {
        // A null list hides the view and leaves the previous list and source unchanged; an empty
        // list instead clears them and hides the view further down.
        if (banners == null) {
            setVisibility(View.GONE);
            return;
        }
        this.banners.clear();
        this.banners.addAll(banners);
        this.source = source;
        if (banners.size() > 0) {
            BannerBean bannerBean = this.banners.get(0);
            EventTracker.expose(this.source, bannerBean.getId());
        }
        viewPager.setData(R.layout.float_banner_item, this.banners, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bind(CycleItemHolder.ItemHolder itemHolder, View view, int i, int curViewRecycleId) {
                // Out-of-range indices leave the page unbound.
                if (i >= 0 && i < FloatBannerView.this.banners.size()) {
                    final BannerBean bannerBean = FloatBannerView.this.banners.get(i);
                    ImageView imageView = view.findViewById(R.id.iv_icon);
                    ImageLoader.loadImageCached(context, imageView, bannerBean.getImage());
                    // The listener sits on the whole item view and passes the index, so openBanner
                    // reads the list again at click time.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBanner(i);
                        }
                    });
                }
            }
        });
        // Resets the dots to the new count and to the first banner.
        dotIndicator.setCountNum(this.banners.size());
        dotIndicator.setSelectOrder(0);
        // Hides the pager's own indicator so that only dotIndicator is shown.
        viewPager.getIvDian().setVisibility(View.GONE);

        if (this.banners.size() > 0) {
            setVisibility(VISIBLE);
            // Dots appear only when there is more than one banner.
            if (this.banners.size() > 1) {
                dotIndicator.setVisibility(VISIBLE);
            } else {
                dotIndicator.setVisibility(GONE);
            }
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
            setVisibility(GONE);
            dotIndicator.setVisibility(GONE);
        }
    }

    private void openBanner(int i) {
        // Drag and offline cases return silently, with no jump and no click event.
        if (isDragging) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (i >= 0 && i < banners.size()) {
            BannerBean bannerBean = banners.get(i);
            if (TextUtils.isEmpty(familyId)) {
                // Changes the shared bean itself: with familyId 123 the values become
                // "&familyid=123", and null clears a value left from an earlier family.
                bannerBean.setUrlValues(null);
            } else {
                bannerBean.setUrlValues("&familyid=" + familyId);
            }
            // The jump receives an empty source, while click tracking uses the source field.
            BannerJumper.jump(getContext(), bannerBean, "");
            EventTracker.click(source, bannerBean.getId());
        }
    }

    public BannerBean getCurBanner() {
        // Returns null when the list is empty or the stored position is out of range.
        if (currentPosition >= 0 && currentPosition < banners.size()) {
            BannerBean bannerBean = banners.get(currentPosition);
            return bannerBean;
        }
        return null;
    }

    public void startScroll() {
        if (banners.size() > 0) {
            viewPager.startAutoScroll();
        }
    }

    public void stopScroll() {
        viewPager.stopAutoScroll();
    }

    public void setDotDrawables(int focus, int normal) {
        dotIndicator.setDotDrawables(focus, normal);
        // Also installs dotIndicator as the pager's indicator.
        viewPager.setIvDian(dotIndicator);
    }

    public void setIsDrag(boolean dragging) {
        isDragging = dragging;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach means that after reattachment every banner is reported again on first
        // selection.
        exposedIds.clear();
    }
}
