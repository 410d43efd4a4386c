/*
 * Shows a list of JumpInfo banners as an auto-scrolling image pager whose height comes from an XML
 * attribute or setBannerHeight, and defaults to 95dp. setData copies the list and hands it to the
 * pager with a binder. The binder loads each image, routes taps through JumpRouter, and logs shows
 * and clicks when a stat page id is set. setData then either shows the view and starts scrolling,
 * or hides it and stops. Visibility is paired with the container height: hidden means height 0,
 * shown means bannerHeight.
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

import com.sollavo.business.common.view.widget.cycleViewPager.ItemPagerAdapter;
import com.sollavo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.sollavo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.DensityUtils;
import elvemex.JumpInfo;
import elvemex.JumpRouter;
import elvemex.StringHelper;

public class WoWoBannerView extends LinearLayout {
    private Context context;
    private RelativeLayout container;
    private ImageCountView indicatorView;
    private InitRecycleViewpager viewPager;
    private List<JumpInfo> bannerList = new ArrayList<>();
    private String statPageId = "";

    /**
     * 95dp in pixels; also the fallback when the XML attribute is absent.
     */
    private int defaultHeight = DensityUtils.dpToPx(95);
    /**
     * Float because TypedArray.getDimension returns a float; it is converted to int only when
     * applied to the container.
     */
    private float bannerHeight = defaultHeight;

    public WoWoBannerView(Context context) {
        super(context);
        init(context);
    }

    public WoWoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            // Only the height is read; other attributes of the BannerView styleable are ignored.
            bannerHeight = a.getDimension(R.styleable.BannerView_banner_view_height, defaultHeight);
            a.recycle();
        }
    }

    private void init(final Context context) {
        this.context = context;
        inflate(context, R.layout.view_wowo_banner, this);
        container = findViewById(im.zego.lyricview.R.id.container);
        viewPager = findViewById(R.id.banner_viewpager);
        // The pager advances every 4000 ms once auto scroll starts.
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        indicatorView = findViewById(R.id.indicatorView);
        // Must come after the container lookup, because setVisibility(false) writes the
        // container's layout height; the view starts hidden until setData supplies banners.
        setVisibility(false);
        viewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int position, int offsetPixels) {
                if (indicatorView != null) {
                    // Keeps the indicator dot in step with the pager's current page.
                    indicatorView.setSelectOrder(position);
                }
            }

        });
    }

    public void setData(final List<JumpInfo> bannerList, final String source) {
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);
        // Only this source sets a stat page id, and nothing resets it, so once set it stays for
        // later setData calls with any source. While the id is empty, no show or click events are
        // logged.
        if (TextUtils.equals("from_main_mine_banner", source)) {
            statPageId = "100000305";
        }
        viewPager.setData(R.layout.item_wowo_banner, this.bannerList, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindView(ItemPagerAdapter.ViewHolderItem vh, View view, int realPosition, int position) {
                // Reads this.bannerList rather than the parameter, so realPosition must index the
                // copy passed to setup.
                final JumpInfo jumpInfo = WoWoBannerView.this.bannerList.get(realPosition);
                ImageView imageView = view.findViewById(R.id.image);
                ImageLoader.load(context, imageView, jumpInfo.getImage());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpRouter.dispatchJump(context, jumpInfo, source);
                        if (!TextUtils.isEmpty(statPageId)) {
                            ActivityLogger2.logClick(statPageId, jumpInfo.getId());
                        }


                    }
                });

                // Returning true consumes the long press, so releasing after a long press does not
                // also fire the click jump.
                imageView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                // Runs on every bind, so a page that is bound again as the pager cycles is logged
                // again.
                if (!TextUtils.isEmpty(statPageId)) {
                    ActivityLogger2.logShow(statPageId, jumpInfo.getId());
                }
            }
        });
        // With an empty list, scrolling stops and the view collapses to height 0 and GONE.
        if (this.bannerList.size() > 0) {
            setVisibility(true);
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
            setVisibility(false);
        }
    }

    public void startAutoScroll() {
        // Guarded so an empty banner set never starts the pager's timer.
        if (bannerList.size() > 0) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    /**
     * Sets this component to be visible or gone.
     *
     * @param visible true to make component visible; false to be gone.
     */
    public void setVisibility(boolean visible) {

        if (visible) {
            // The height is applied on each show, so a value from setBannerHeight takes effect at
            // the next setData with a non-empty list.
            container.getLayoutParams().height = StringHelper.toIntOrZero(bannerHeight);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            container.getLayoutParams().height = 0;
        }
    }

    /**
     * Only stored here; setVisibility(true) is where it is applied.
     */
    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setCornerSize(float cornerSize) {
        // Ignored unless the inflated container is a RoundCornerRelativeLayout.
        if (container instanceof RoundCornerRelativeLayout) {
            ((RoundCornerRelativeLayout) container).setCornerSize(cornerSize);
        }
    }

    public void setIndicatorDrawables(int indicatorSelector, int indicatorUnselectOne) {
        // Forwards the two indicator resources to the indicator view owned by the pager, not to
        // the indicatorView field.
        viewPager.getIvDian().setIndicatorColors(indicatorSelector, indicatorUnselectOne);
    }

}
