/*
 * Pairs an auto-scrolling photo banner with a horizontal strip of thumbnails, both driven by one
 * shared list of photo beans. The list is handed to the thumbnail adapter at construction and
 * later refilled in place by setData, so the adapter sees new content only through notify calls.
 * Each bean's checked flag marks the current page: a banner page change or a thumbnail tap moves
 * the flag, refreshes the strip and steers the other view to the same index. Taps on a banner
 * image go to the outer listener with the item's index.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.view.widget.cycleViewPager.CycleItemHolder;
import com.sollavo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.mine.bean.HeadPhotoBean;
import com.sollavo.busniess.mine.view.activity.adapter.HeadPhotoAdapter;
import com.sollavo.common.imagepicker.selection.SpaceItemDecoration;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class HeadPhotoBannerView extends LinearLayout {

    private InitRecycleViewpager bannerViewPager;
    private RecyclerView recyclerView;
    private HeadPhotoAdapter adapter;
    /**
     * Refilled in place and never reassigned, because the adapter holds this same list instance.
     */
    private List<HeadPhotoBean> photos = new ArrayList<>();
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        /**
         * Receives the index within photos of the tapped banner image.
         */
        void onItemClick(int itemClickListener);
    }

    public HeadPhotoBannerView(Context context) {
        super(context);
        initView(context);
    }

    public HeadPhotoBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.banner_head_photo_view,this);

        bannerViewPager = (InitRecycleViewpager) findViewById(R.id.initRecycleView);
        recyclerView = (RecyclerView)findViewById(R.id.rv_small);

        bannerViewPager.setAutoscroollTime(4000);
        bannerViewPager.setNeedReAutoScroll(true);
        bannerViewPager.setNeedJudgeOutSideWindow(true);
        bannerViewPager.setPageChangeListener(new InitRecycleViewpager.OnPageChangeListener() {
            @Override
            public void onPageChange(int oldPosition, int newPosition) {
                // The strip follows the banner: it marks the new page, redraws the thumbnails so
                // the checked state shows, then scrolls so the matching thumbnail is on screen.
                setCheckedPosition(newPosition);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(newPosition);
            }
        });

        adapter = new HeadPhotoAdapter(context, photos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(5)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HeadPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A thumbnail tap works the other way, moving the banner to the tapped index after
                // updating the checked flags.
                setCheckedPosition(position);
                adapter.notifyDataSetChanged();
                bannerViewPager.setCurrentPosition(position);
            }
        });
    }

    public void setData(List<HeadPhotoBean> list){
        // Only the first bean is marked checked before copying, so the first thumbnail starts
        // highlighted; the other beans keep whatever checked flag they already carry.
        if (list != null && list.size() > 0){
            HeadPhotoBean bean = list.get(0);
            bean.setChecked(true);
        }
        photos.clear();
        photos.addAll(list);
        adapter.notifyDataSetChanged();

        // The binder looks up photos by the data index i rather than adapterPosition, and the
        // click handler reports that same i.
        bannerViewPager.setItems(R.layout.item_head_photo_banner, photos, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bind(CycleItemHolder.ItemHolder itemHolder, View view, int i,int adapterPosition) {
                HeadPhotoBean bean = photos.get(i);
                ImageView view1 = (ImageView) view.findViewById(R.id.iv_icon);
                ImageLoader.loadImageCached(context, view1, bean.getImage());

                view1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null){
                            onItemClickListener.onItemClick(i);
                        }
                    }
                });
            }
        });


        // Auto scroll runs only when there is something to show; an empty list stops any scrolling
        // already in progress.
        if (photos.size() > 0){
            bannerViewPager.startAutoScroll();
        }else {
            bannerViewPager.stopAutoScroll();;
        }
    }

    public void setSmallShow(boolean isShow){
        recyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves exactly one bean checked when position is in range; a position outside the list
     * clears every flag. Callers refresh the adapter afterwards so the change appears.
     */
    private void setCheckedPosition(int position){
        for (int i=0; i< photos.size(); i++){
            HeadPhotoBean bean = photos.get(i);
            if (position == i){
                bean.setChecked(true);
            }else {
                bean.setChecked(false);
            }
        }
    }

    /**
     * Guarded the same way as setData, so an empty banner is never started.
     */
    public void startAutoScroll(){
        if(photos.size()>0){
            bannerViewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll(){
        bannerViewPager.stopAutoScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
