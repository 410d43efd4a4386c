/*
 * Wraps an InfiniteViewPager and an ImageCountView dot indicator, both inflated from one layout,
 * into a looping banner. setData builds an ItemPagerAdapter over the caller's list and layout id,
 * leaves item binding to an ItemBinder, and sizes the indicator. The view listens to its own
 * pager, so each page selection moves the indicator and reaches the optional PageChangeListener.
 * Auto-scroll runs through the pager, and autoScrolling remembers the requested state so that,
 * when needJudgeOutSideWindow is set, scrolling pauses on detach and resumes on the next attach.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import elvemex.R;

/**
 * Desc ViewPager复用
 */
public class InitRecycleViewpager extends LinearLayout implements ViewPager.OnPageChangeListener
{
    private InfiniteViewPager infinitePager;
    private ImageCountView ivDian;
    private ItemPagerAdapter adapter;
    private PageChangeListener pageChangeListener;
    private Context context;
    /**
     * Interval handed to the pager by startAutoScroll; changing it later only takes effect on the
     * next start.
     */
    private int autoScrollTime = 3000;
    /**
     * Tracks whether scrolling was requested, not whether it is running: detaching stops the pager
     * but leaves this true, so the next attach can restart it.
     */
    private boolean autoScrolling = false;
    private boolean needJudgeOutSideWindow;
    /**
     * Guards onAttachedToWindow so a restart happens only after a detach, not on a repeated
     * attach.
     */
    private boolean attached;
    private boolean disableTouch;

    public InitRecycleViewpager(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public InitRecycleViewpager(Context context)
    {
        super(context);
        initView(context);
    }

    public InfiniteViewPager getInfinite_Pager()
    {
        return infinitePager;
    }

    private void initView(Context context)
    {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root and attach set to true makes the layout's views children of
        // this LinearLayout, so the findViewById calls below can find them.
        inflater.inflate(R.layout.recycle_view_item, this, true);
        infinitePager = (InfiniteViewPager) findViewById(R.id.infinite_Pager);
        ivDian = (ImageCountView) findViewById(R.id.image_dian);
    }

    public void startAutoScroll()
    {
        // With no data there is nothing to cycle, so the call is ignored and autoScrolling stays
        // as it was.
        if(dataList == null || dataList.size() == 0){
            return;
        }
        // Stopping first means a call made while already scrolling restarts with the current
        // autoScrollTime.
        stopAutoScroll();
        infinitePager.setAutoScrollTime(autoScrollTime);
        infinitePager.startAutoScroll();
        autoScrolling = true;
    }

    public void stopAutoScroll()
    {
        infinitePager.stopAutoScroll();
        autoScrolling = false;
    }

    public void setNeedReAutoScroll(boolean autoFlag)
    {
        infinitePager.setNeedReAutoScroll(autoFlag);
    }

    public void setAutoscroollTime(int time)
    {
        autoScrollTime = time;
    }

    public void setBannerHeight(int height){
        // Writes into the existing layout params, so the view must already have them, for example
        // after being added to a parent.
        getLayoutParams().height = height;
        invalidate();
    }

    private List dataList;
    public void setData(int viewId, List dataList, ItemBinder itemBinder)
    {
        this.dataList = dataList;
        // A null or empty list keeps the current adapter, which still holds the list it was built
        // with, and only notifies it; the indicator and listener are left untouched.
        if(dataList == null || dataList.size() == 0){
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Each non-empty call builds a fresh adapter; the listener is registered before the
        // adapter is set, and the indicator is reset to the first dot, hidden when there is only
        // one item.
        adapter = new ItemPagerAdapter(viewId, dataList, context);
        if (itemBinder != null)
        {
            adapter.setItemBinder(itemBinder);
        }
        infinitePager.setOnPageChangeListener(this);
        infinitePager.setAdapter(adapter);
        infinitePager.setDataNum(dataList.size());
        ivDian.setCountNum(dataList.size());
        ivDian.setSelectOrder(0);
        if (dataList.size() == 1)
        {
            ivDian.setVisibility(View.GONE);
        }
        else
        {
            ivDian.setVisibility(View.VISIBLE);
        }
    }

    public void setCurrentPosition(int current)
    {
        if(infinitePager!=null)
        infinitePager.setCurrentItem(current);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        if(ivDian!=null){
            // The indicator and the listener both receive the value
            // InfiniteViewPager.PositionHelper.getRealPosition returns for the looped position;
            // the listener also gets the raw position.
            ivDian.setSelectOrder(InfiniteViewPager.PositionHelper.getRealPosition(infinitePager, position));
        }
        if (infinitePager != null)
            infinitePager.setCurrentItem(position);

        if (pageChangeListener != null)
        {
            pageChangeListener.onPageChanged(InfiniteViewPager.PositionHelper.getRealPosition(infinitePager, position), position);
        }
    }

    public static interface PageChangeListener
    {
        public void onPageChanged(int realPosition, int position);
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener)
    {
        this.pageChangeListener = pageChangeListener;
    }

    public static interface ItemBinder
    {
        void bindView(ItemPagerAdapter.ViewHolderItem vh, View convertView, int realPosition, int position);
    }

    public ImageCountView getIvDian()
    {
        return ivDian;
    }

    public void setIvDian(ImageCountView ivDian)
    {
        this.ivDian = ivDian;
    }

    public void setNeedJudgeOutSideWindow(boolean flag)
    {
        needJudgeOutSideWindow = flag;
    }

    public void setContainDragView(boolean contain)
    {
        infinitePager.setContainDragView(contain);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Only the pager is stopped here; autoScrolling is not cleared, which is what lets
        // onAttachedToWindow resume.
        if (needJudgeOutSideWindow)
        {
            if (autoScrolling)
            {
                infinitePager.stopAutoScroll();
            }
        }
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (needJudgeOutSideWindow)
        {
            if (autoScrolling)
            {
                if (!attached)
                {
                    startAutoScroll();
                }
            }
        }
        attached = true;
    }

    /**
     * 禁用touch事件
     * @param disableTouch
     */
    public void setDisableTouch(boolean disableTouch)
    {
        this.disableTouch = disableTouch;
        getInfinite_Pager().setDisableTouch(this.disableTouch);
    }
}
