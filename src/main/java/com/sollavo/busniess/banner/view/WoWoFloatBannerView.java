/*
 * Shows banners in an auto-scrolling pager with its own dot indicator and hides the pager's
 * built-in one. setData copies the list, logs a show for the first banner, binds images and click
 * handlers, and shows or hides the view. Page changes update the indicator and log a show once per
 * banner id until the view is detached. A click opens the banner's jump unless the outer drag view
 * has marked a drag or ClickGuard refuses; when a family id is set, it is added to the URL.
 */
package com.sollavo.busniess.banner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollavo.business.common.view.widget.cycleViewPager.ItemPagerAdapter;
import com.sollavo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.sollavo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.ClickGuard;
import elvemex.JumpInfo;
import elvemex.JumpRouter;

public class WoWoFloatBannerView extends LinearLayout {
    private Context context;

    private InitRecycleViewpager viewPager;
    private ImageCountView indicator;
    private List<JumpInfo> banners = new ArrayList<>();
    private String sourcePage;
    /**
     * Updated on every page change and not reset by setData; read by getCurBanner.
     */
    private int currentPosition;//当前位置
    /**
     * Banner ids already logged as shown by the page listener.
     */
    private HashMap<String, Boolean> reportedBanners = new HashMap<>();
    /**
     * Set by the drag container; clicks are ignored while it is true.
     */
    private boolean isDragging;//是否正在拖动
    private String familyId;

    public WoWoFloatBannerView(Context context) {
        super(context);
        init(context);
    }

    public WoWoFloatBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_wowo_float_banner, this);
        viewPager = findViewById(R.id.banner_viewpager);
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        viewPager.setDisableTouch(false);
        indicator = findViewById(R.id.indicatorView);
        // Default indicator images, which setIndicatorDrawables can replace.
        indicator.setIndicatorColors(R.drawable.indicator_selected, R.drawable.indicator_unselected);
        setVisibility(GONE);

        viewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int position, int offsetPixels) {
                currentPosition = position;
                if (indicator != null) {
                    indicator.setSelectOrder(position);
                }
                // position is used directly as an index into banners, so it is range-checked
                // first.
                if (position >= 0 && position < banners.size()) {
                    JumpInfo jumpInfo = banners.get(position);
                    if (!reportedBanners.containsKey(jumpInfo.getId())) {
                        ActivityLogger2.logShow(sourcePage, jumpInfo.getId());
                        reportedBanners.put(jumpInfo.getId(), true);
                    }
                }
            }
        });
    }

    public void setData(List<JumpInfo> bannerList, String sourcePage) {
        // A null list only hides the view; the previous banners stay and the pager keeps its data.
        if (bannerList == null) {
            setVisibility(View.GONE);
            return;
        }
        banners.clear();
        banners.addAll(bannerList);
        this.sourcePage = sourcePage;
        if (bannerList.size() > 0) {
            // This show is logged without recording the id in reportedBanners.
            JumpInfo jumpInfo = banners.get(0);
            ActivityLogger2.logShow(this.sourcePage, jumpInfo.getId());
        }
        viewPager.setData(R.layout.item_wowo_float_banner, banners, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindView(final ItemPagerAdapter.ViewHolderItem vh, View view, int realPosition, int position) {
                // Same range check as the page listener; an out-of-range position leaves the item
                // unbound.
                if (realPosition >= 0 && realPosition < banners.size()) {
                    final JumpInfo banner = banners.get(realPosition);
                    ImageView imageView = view.findViewById(R.id.image);
                    ImageLoader.load(context, imageView, banner.getImage());
                    // The listener sits on the whole item view, not just the image.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBannerClick(realPosition);
                        }
                    });

                }

            }
        });

        indicator.setCountNum(banners.size());
        indicator.setSelectOrder(0);
        // Hides the pager's own indicator so only this view's indicator is visible.
        viewPager.getIvDian().setVisibility(GONE);
        if (banners.size() > 0) {
            setVisibility(View.VISIBLE);
            // A single banner gets no indicator.
            if (banners.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
            setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * banner点击时响应
     */
    private void onBannerClick(int index) {
        if (isDragging) {
            return;
        }
        if (!ClickGuard.isAllowed()) {
            return;
        }

        if (index >= 0 && index < banners.size()) {
            JumpInfo jumpInfo = banners.get(index);
            if (TextUtils.isEmpty(familyId)) {
                // Also changes the JumpInfo in the caller's list, since the copy shares the same
                // objects. Passing null clears a family id set by an earlier click.
                jumpInfo.setUrlValues(null);
            } else {
                jumpInfo.setUrlValues("&familyid=" + familyId);
            }
            // The jump gets an empty source; sourcePage is used only for logging.
            JumpRouter.dispatchJump(getContext(), jumpInfo, "");
            ActivityLogger2.logClick(sourcePage, jumpInfo.getId());
        }
    }

    /**
     * 当前的Banner
     */
    public JumpInfo getCurBanner() {
        // Returns null when no banners are loaded or the last page index is beyond the current
        // list.
        if (currentPosition >= 0 && currentPosition < banners.size()) {
            JumpInfo jumpInfo = banners.get(currentPosition);
            return jumpInfo;
        }
        return null;
    }

    public void startAutoScroll() {
        if (banners.size() > 0) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    public void setIndicatorDrawables(int indicatorSelected, int indicatorUnselected) {
        indicator.setIndicatorColors(indicatorSelected, indicatorUnselected);
        // Also hands this indicator to the pager through setIvDian.
        viewPager.setIvDian(indicator);
    }

    public void setIsDrag(boolean isDraring) {
        this.isDragging = isDraring;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here lets each banner be logged as shown again after the view is reattached.
        reportedBanners.clear();
    }
}
