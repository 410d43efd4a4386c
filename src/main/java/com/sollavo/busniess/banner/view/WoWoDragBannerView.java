/*
 * Wraps a WoWoFloatBannerView in a frame that the user can drag up and down over this layout. A
 * touch that starts inside the frame is tracked. Once it moves past the system touch slop, the
 * float banner is told a drag is under way so it ignores clicks, and the frame's Y follows the
 * finger within dragBounds while auto scroll pauses. Lifting or cancelling restarts auto scroll.
 * The lower drag bound is computed lazily from this view's height, on the first layout after
 * banners arrive or on the first touch.
 */
package com.sollavo.busniess.banner.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.AppContext;
import elvemex.DensityUtils;
import elvemex.JumpInfo;
import elvemex.ScreenUtils;

/**
 * 支持拖动的banner
 */
public class WoWoDragBannerView extends RelativeLayout {
    private FrameLayout dragView;//拖动的view的banner
    private WoWoFloatBannerView floatBanner;

    /**
     * Only top and bottom are checked while dragging; top is 75dp, and bottom stays 0 until it is
     * set to height minus bottomSafeMargin.
     */
    private Rect dragBounds = new Rect();//可拖动区域

    private float downX;
    private float downY;
    private float originX;
    private float originY;
    private float dragWidth;
    private float dragHeight;
    private float touchY;

    private int screenWidth;
    private int screenHeight;
    private List<JumpInfo> banners = new ArrayList<>();//banner数据
    private String sourcePage;
    private boolean disableTouch;//禁止拖动
    private boolean tracking;//正在追踪事件
    private boolean dragging;//正在拖动
    private int touchSlop;//区别tap和move
    private int bottomSafeMargin = DensityUtils.dpToPx(60);
    private String familyId;


    public WoWoDragBannerView(Context context) {
        super(context);
        init(context);
    }

    public WoWoDragBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_wowo_drag_banner, this);
        setVisibility(GONE);
        floatBanner = findViewById(R.id.floatBanner);
        dragView = findViewById(R.id.dragView);

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        dragBounds.left = screenWidth / 3;
        dragBounds.top = DensityUtils.dpToPx(75);
    }

    public void setBottomMargin(int bottomMargin) {
        // Values outside the open range (0, screen height) are ignored, so passing 0 cannot clear
        // an earlier margin.
        if (bottomMargin > 0 && bottomMargin < ScreenUtils.getScreenHeight(AppContext.getContext())) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) dragView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            postInvalidate();
        }
    }

    /**
     * Visibility is decided before the float banner gets the data; the float banner copies banners
     * into its own list.
     */
    public void setData(List<JumpInfo> bannerList, String sourcePage) {
        this.sourcePage = sourcePage;
        this.banners.clear();
        this.banners.addAll(bannerList);
        updateVisibility();
        floatBanner.setData(banners, sourcePage);
    }

    public void startAutoScroll() {
        floatBanner.startAutoScroll();
    }

    public void stopAutoScroll() {
        floatBanner.stopAutoScroll();
    }

    private void updateVisibility() {
        if (banners.size() > 0) {
            setVisibility(VISIBLE);
            // Registers a one-shot layout listener that removes itself on its first callback. It
            // re-checks bottom because a touch may already have set it.
            if (dragBounds.bottom == 0) {
                getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        if (dragBounds.bottom == 0) {
                                            dragBounds.bottom = getHeight() - bottomSafeMargin;
                                        }
                                    }
                                });
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On DOWN the start point is recorded but false is returned, so the child pager still gets
        // the gesture. On MOVE, onTouchEvent returns true for any tracked, enabled move, so the
        // first such move is intercepted and the children receive a cancel.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return onTouchEvent(ev);
        }

        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = false;

                if (isTouchInView(dragView, event)) {
                    dragging = false;
                    downY = event.getY();
                    downX = event.getX();
                    originX = dragView.getX();
                    originY = dragView.getY();
                    dragWidth = dragView.getWidth();
                    dragHeight = dragView.getHeight();
                    tracking = true;
                    // Fallback for when no layout pass has filled in the bottom bound yet.
                    if (dragBounds.bottom == 0) {
                        dragBounds.bottom = getHeight() - bottomSafeMargin;
                    }
                    // Clears the drag flag left set by a previous drag, so taps are allowed again.
                    floatBanner.setIsDrag(false);  //重置状态
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With touch disabled, or no tracked DOWN, moves fall through to super and the
                // frame does not move.
                if (!tracking || disableTouch) {
                    break;
                }
                float y = event.getY();
                float totalDeltaY = y - downY;
                float totalDeltaX = event.getX() - downX;
                int ty = (int) totalDeltaY;
                int tx = (int) totalDeltaX;
                // Slop is tested on the truncated distance along either axis; with a slop of 8, a
                // vertical move of 8.9px truncates to 8 and does not yet count as a drag.
                if (!dragging && (Math.abs(ty) > touchSlop || (Math.abs(tx) > touchSlop))) {
                    dragging = true;
                    floatBanner.setIsDrag(true);
                }
                // y is in this view's coordinates. Moves outside the bounds are dropped and the
                // frame keeps its last position. Only Y changes; horizontal motion counts only
                // toward the slop.
                if (dragging
                        && y > dragBounds.top
                        && y < dragBounds.bottom
                        && y < getHeight() - bottomSafeMargin) {
                    touchY = y;
                    // Centres the frame on the finger: a dragHeight of 200 at y 500 gives a top of
                    // 400.
                    dragView.setY(y - (dragHeight / 2.0f));
                    floatBanner.stopAutoScroll();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every release, including taps with no drag. The float banner's drag flag
                // is not cleared here and stays true until the next DOWN inside the frame.
                floatBanner.startAutoScroll();//打开自动滚动
                tracking = false;
                dragging = false;
                break;
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchInView(View v, MotionEvent ev) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        // Compares raw screen coordinates with the frame's global visible rectangle; the right
        // edge is exclusive, the other edges inclusive.
        return isTouchInRect(bounds, ev);
    }

    private boolean isTouchInRect(Rect rect, MotionEvent ev) {
        float touchX = ev.getRawX();
        float touchY = ev.getRawY();
        return touchY >= rect.top && touchY <= rect.bottom && touchX >= rect.left && touchX < rect.right;
    }

    public void setIndicatorDrawables(int indicatorSelected, int indicatorUnselected) {
        floatBanner.setIndicatorDrawables(indicatorSelected, indicatorUnselected);
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
        // The float banner adds this id to the jump URL when a banner is clicked.
        floatBanner.setFamilyId(familyId);
    }
}
