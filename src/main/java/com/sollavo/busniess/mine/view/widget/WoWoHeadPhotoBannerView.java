/*
 * Shows an auto-scrolling photo pager with a horizontal indicator list underneath. The pager and
 * the BannerAdapter share one items list, and the checked flag on each item marks the current
 * page. When the pager changes page, the checked flags are updated, the indicator list is
 * refreshed, and it scrolls to that page. Tapping an indicator updates the flags and moves the
 * pager. Taps on a page image go to the external OnItemClickListener. setItems fills both views
 * and starts auto-scroll only when the list is not empty.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.sollavo.business.common.view.widget.cycleViewPager.ItemPagerAdapter;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.BannerAdapter;
import elvemex.BannerItem2;
import elvemex.DisplayUtils;
import elvemex.SpaceItemDecoration;

public class WoWoHeadPhotoBannerView extends LinearLayout {
    private Context context;
    private InitRecycleViewpager viewPager;
    private RecyclerView indicatorView;

    private OnItemClickListener itemClickListener;
    /**
     * This same list instance is given to the adapter and to the pager. It is changed in place
     * with clear/addAll rather than replaced, so both keep seeing the current data.
     */
    private List<BannerItem2> items = new ArrayList<>();
    private BannerAdapter adapter;

    public WoWoHeadPhotoBannerView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoHeadPhotoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.bi, this);
        viewPager = findViewById(R.id.na);
        indicatorView = findViewById(R.id.a7p);

        /*设置viewpager当item变化的时候，indicator随着变化*/
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);

        // The position reported by the pager is used directly as an index into items for the
        // checked flag and the indicator scroll.
        viewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int oldPosition, int position) {
                setCheckedPosition(position);
                adapter.notifyDataSetChanged();
                indicatorView.scrollToPosition(position);
            }
        });


        //适配器
        adapter = new BannerAdapter(context, items);

        //小标的
        indicatorView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Puts 5dp of space between indicator items.
        indicatorView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(5)));
        indicatorView.setAdapter(adapter);


        //设置部分的点击事件
        adapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setCheckedPosition(position);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentPosition(position);
            }
        });

    }

    /**
     * 设置图片列表
     *
     * @param list
     */
    public void setItems(List<BannerItem2> list) {
        // The first item is marked checked before the copy, so the indicator highlights it before
        // any page change.
        if (list != null && list.size() > 0) {
            list.get(0).setChecked(true);
        }
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        //轮播每页的布局
        viewPager.setData(R.layout.head_photo_banner_item, items, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindView(ItemPagerAdapter.ViewHolderItem holder, View itemView, int position, int index) {

                BannerItem2 item = items.get(position);
                ImageView ivItem = itemView.findViewById(R.id.r6);
                ImageLoader.loadImage(context, ivItem, item.getImage());
                ivItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(position);
                                }
                            }
                        }
                );
            }
        });
        // Auto-scroll runs only when there is at least one item. An empty list stops it.
        if (items.size() > 0) {
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
        }
    }

    public void setSmallShow(boolean show) {
        indicatorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves exactly one item checked. A position outside 0..size-1 leaves none checked.
     */
    private void setCheckedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            BannerItem2 bannerItem2 = items.get(i);
            if (position == i) {
                bannerItem2.setChecked(true);
            } else {
                bannerItem2.setChecked(false);
            }
        }
    }

    public void startAutoScroll() {
        // The guard makes this do nothing until setItems has supplied at least one item.
        if (items.size() > 0) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public interface OnItemClickListener {
        /**
         * position is the index into the list given to setItems.
         */
        public void onItemClick(int position);
    }
}
