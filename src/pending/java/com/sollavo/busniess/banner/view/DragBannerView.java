/*
 * Hosts a FloatBannerView inside moveFrame and lets the user drag that frame up and down. On
 * ACTION_DOWN, onInterceptTouchEvent calls onTouchEvent only to record whether the press landed on
 * the frame, then still lets the child receive the event. On the first MOVE after such a press,
 * intercept returns true unless touch is disabled, so the parent takes over the gesture. Once
 * movement passes the touch slop, the frame is centred vertically on the finger within dragBounds.
 * During the drag the nested banner is flagged so that taps do not open a banner, and its
 * auto-scroll is paused until UP or CANCEL. Banner data, scrolling, dots and family id are
 * forwarded to the nested banner.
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

import com.sollavo.business.AppContext;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.banner.bean.BannerBean;
import com.sollavo.lib.common.utils.ScreenUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class DragBannerView extends RelativeLayout {
    private FloatBannerView floatBanner;

    private float frameStartX;
    private float frameStartY;
    private float frameWidth;
    private float frameHeight;
    private int screenWidth;
    private int screenHeight;

    private float touchStartX;
    private float touchStartY;

    private boolean pressedOnFrame;// 记录第一次Touch事件落点，判断是否落在moveFrame上
    private boolean isDragging;
    private String familyId;
    private String source;

    private FrameLayout moveFrame;

    private int touchSlop;
    /**
     * Left is a third of the screen width and top is 75dp; bottom stays 0 until the view's height
     * is known. Only top and bottom are checked while dragging.
     */
    private Rect dragBounds = new Rect();
    /**
     * 60dp in pixels kept clear at the bottom; for example, a height of 1800px at density 3 gives
     * a bottom bound of 1800 - 180 = 1620.
     */
    private int bottomOffset = DensityUtils.dp(60);

    private List<BannerBean> banners = new ArrayList<>();
    private boolean disableTouch;
    private float dragY;

    public DragBannerView(Context context) {
        super(context);
        initView(context);
    }

    public DragBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.drag_banner_view, this);
        setVisibility(View.GONE);
        floatBanner = findViewById(R.id.banner_view);
        moveFrame = findViewById(R.id.frg_move);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        dragBounds.left = screenWidth / 3;
        dragBounds.top = DensityUtils.dp(75);
    }

    public void setBottomMargin(int bottomMarginPx) {
        // Only values strictly between 0 and the screen height are applied; any other value leaves
        // the margin unchanged.
        if (bottomMarginPx > 0 && bottomMarginPx < ScreenUtils.getScreenHeight(AppContext.getContext())) {
            LayoutParams params = (LayoutParams) moveFrame.getLayoutParams();
            params.bottomMargin = bottomMarginPx;
            postInvalidate();
        }
    }

    public void setBanners(List<BannerBean> banners, String from) {
        this.source = from;
        this.banners.clear();
        this.banners.addAll(banners);
        // Visibility is updated before the nested banner receives the list.
        updateVisibility();
        floatBanner.setBanners(this.banners, from);
    }

    public void startScroll() {
        floatBanner.startScroll();
    }

    public void stopScroll() {
        floatBanner.stopScroll();
    }

    private void updateVisibility() {
        if (banners.size() > 0) {
            setVisibility(VISIBLE);
            // A bottom of 0 means it has not been computed yet. getHeight() is still 0 before
            // layout, so the computation waits for the next global layout.
            if (dragBounds.bottom == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so that it runs once. It checks again
                        // because an ACTION_DOWN may already have filled in the bound.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (dragBounds.bottom == 0) {
                            dragBounds.bottom = getHeight() - bottomOffset;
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
        switch (ev.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN: {
                // The result is ignored and false is returned, so the child still gets the down
                // event and can handle a plain tap; this call only records where the press
                // started.
                onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A true result intercepts the gesture: the child receives CANCEL and later events
                // go to this view's onTouchEvent.
                return onTouchEvent(ev);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN: {
                // Reset on every down, so a press outside the frame can never drag it.
                pressedOnFrame = false;
                // Compares the raw screen coordinates with the frame's global visible rectangle.
                if (isTouchInView(moveFrame, event)) {
                    isDragging = false;
                    touchStartY = event.getY();
                    touchStartX = event.getX();
                    frameStartX = moveFrame.getX();
                    frameStartY = moveFrame.getY();

                    frameWidth = moveFrame.getWidth();
                    frameHeight = moveFrame.getHeight();
                    pressedOnFrame = true;
                    // Fallback for when the layout listener has not yet run.
                    if (dragBounds.bottom == 0) {
                        dragBounds.bottom = getHeight() - bottomOffset;
                    }
                    // Clears the nested banner's drag flag so that a new tap can open a banner.
                    floatBanner.setIsDrag(false);
                    // Returning true on down keeps the later events of this gesture coming to this
                    // view whenever it is the touch target.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pressedOnFrame && !disableTouch) {
                    float touchY = event.getY();
                    float dragX = event.getX();
                    int ty = (int) (touchY - touchStartY);
                    int tx = (int) (dragX - touchStartX);
                    // The deltas are truncated to int; movement on either axis past the slop
                    // starts the drag. For example, with a slop of 24, a dy of 30 starts it.
                    if (!isDragging && (Math.abs(ty) > touchSlop || Math.abs(tx) > touchSlop)) {
                        isDragging = true;
                        floatBanner.setIsDrag(true);
                    }
                    // Uses view-local Y, which must lie strictly between top and bottom; outside
                    // that range the frame stays where it last was. The last condition uses the
                    // current height, because the stored bottom is fixed once computed.
                    if (isDragging && touchY > dragBounds.top && touchY < dragBounds.bottom && touchY < getHeight() - bottomOffset) {
                        dragY = touchY;
                        // Centres the frame on the finger, for example touchY 800 and frameHeight
                        // 200 give Y 700; X is never changed.
                        moveFrame.setY(touchY - frameHeight / 2);
                        floatBanner.stopScroll();
                    }
                    // Returns true as soon as the press was on the frame, even before the slop is
                    // passed, and this is what makes intercept take over.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // UP and CANCEL both restart auto-scroll whether or not a drag happened; the
                // nested banner's drag flag keeps its value until the next press on the frame.
                floatBanner.startScroll();
                pressedOnFrame = false;
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                floatBanner.startScroll();
                pressedOnFrame = false;
                isDragging = false;
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchInView(View view, MotionEvent event) {
        Rect outRect = new Rect();
        view.getGlobalVisibleRect(outRect);
        return isTouchInRect(outRect, event);
    }

    private boolean isTouchInRect(Rect rect, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // Top, bottom and left edges count as inside, but the right edge does not.
        return rawY >= rect.top && rawY <= rect.bottom && rawX >= rect.left && rawX < rect.right;
    }

    public void setDotDrawables(int focus, int normal) {
        floatBanner.setDotDrawables(focus, normal);
    }

    public void setDisableTouch(boolean disable) {
        // Blocks only the MOVE branch; a down on the frame is still recorded.
        disableTouch = disable;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
        // The nested banner uses it when building the URL of a banner it opens.
        floatBanner.setFamilyId(familyId);
    }
}
