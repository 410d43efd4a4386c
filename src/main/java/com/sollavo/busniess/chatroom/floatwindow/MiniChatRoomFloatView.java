/*
 * Overlay that shows a draggable mini chat-room card while room info is set and hides it when
 * there is none. It intercepts every touch and starts a drag only when the press lands inside the
 * card's on-screen rectangle. Once the finger passes the touch slop, the card moves under the
 * finger, and on release it snaps to the nearer side edge. A press released without moving becomes
 * a tap, which goes to the listener as a close click or a room click depending on where it hit.
 * hide() clears the room info and listener and also runs on detach, so both must be set again
 * after a re-attach.
 */
package com.sollavo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import elvemex.AppContext;
import elvemex.ClickGuard;
import elvemex.DensityUtils;
import elvemex.ScreenUtils;
import elvemex.StringHelper;

public class MiniChatRoomFloatView extends RelativeLayout {

    private float downX;
    private float downY;
    private float downViewX;
    private float downViewY;
    private int touchSlop;
    private boolean dragging;
    private boolean moved;
    private float viewWidth;
    private float viewHeight;
    private int screenWidth;
    private int screenHeight;
    private float moveX;
    private float moveY;
    /**
     * Vertical band for the finger, in this view's coordinates. Its bottom stays 0 until the first
     * press on the card fills it in.
     */
    private Rect dragBounds = new Rect();
    private Context context;
    private WoWoMiniChatRoomView chatRoomView;
    private FrameLayout floatContainer;
    private WoWoMiniChatRoomView.Listener listener;
    private MiniChatRoomBean roomInfo;
    /**
     * When true, moves are ignored, but a press followed by a release still counts as a tap.
     */
    private boolean touchDisabled;

    public MiniChatRoomFloatView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.f_, this);
        setVisibility(GONE);
        chatRoomView = findViewById(R.id.bu);
        floatContainer = findViewById(R.id.ig);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Pixels a finger must travel on either axis before a press becomes a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragBounds.left = 0;
        dragBounds.right = screenWidth;
        // The 75 dp top keeps the card's centre from being dragged into the top strip.
        dragBounds.top = DensityUtils.dpToPx(75);
    }

    public void setRoomInfo(MiniChatRoomBean roomInfo) {
        this.roomInfo = roomInfo;
        updateVisibility();
        chatRoomView.setRoomInfo(roomInfo);
    }

    public void setMiniChatRoomCallback(WoWoMiniChatRoomView.Listener callback) {
        this.listener = callback;
    }

    public void setBottomMargin(int bottomDp){
        // The value is applied as a pixel bottom margin exactly as given. Zero, negative values
        // and values of at least the screen height are ignored.
        if (bottomDp > 0 && bottomDp < ScreenUtils.getScreenHeight(AppContext.getContext())) {
            RelativeLayout.LayoutParams params = (LayoutParams) floatContainer.getLayoutParams();
            params.bottomMargin = bottomDp;
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    /**
     * With the listener cleared, later taps reach no callback until setMiniChatRoomCallback is
     * called again.
     */
    public void hide() {
        setVisibility(GONE);
        chatRoomView.reset();
        roomInfo = null;
        listener = null;
    }

    public void setDisableTouch(boolean disabled) {
        this.touchDisabled = disabled;
    }

    private void updateVisibility() {
        if (roomInfo != null) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to onTouchEvent here, so child views never receive
        // touches directly; taps are resolved by handleTap instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // hitTest compares raw screen coordinates with the card's global visible rect. A
                // press outside the card falls through to super.onTouchEvent.
                if (hitTest(floatContainer, event)) {
                    // 重置状态
                    moved = false;
                    // 获取当前坐标
                    downY = event.getY();
                    downX = event.getX();
                    downViewX = floatContainer.getX();
                    downViewY = floatContainer.getY();
                    viewWidth = floatContainer.getWidth();
                    viewHeight = floatContainer.getHeight();
                    dragging = true;
                    // Filled only on the first press, when the view already has a height after
                    // layout. Later size changes keep this first value.
                    if (dragBounds.bottom == 0) {
                        dragBounds.bottom = getHeight() - DensityUtils.dpToPx(35);
                    }
                    return true;
                } else {
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (dragging && !touchDisabled) {
                    float y = event.getY();
                    float x = event.getX();
                    int offsetY = (int) (y - downY);
                    int offsetX = (int) (event.getX() - downX);
                    // Once either axis exceeds the slop, moved stays true for the rest of the
                    // gesture.
                    if (!moved && (Math.abs(offsetY) > touchSlop || Math.abs(offsetX) > touchSlop)) {
                        moved = true;
                    }
                    if (moved) {
                        this.moveX = x;
                        // The card is centred on the finger. X follows freely, but Y updates only
                        // while the finger is strictly inside the band, so outside it the card
                        // keeps its last Y.
                        floatContainer.setX(moveX - viewWidth / 2);
                        if (y > dragBounds.top && y < dragBounds.bottom) {
                            moveY = y;
                            floatContainer.setY(moveY - viewHeight / 2);
                        }
                    }

                    return true;
                } else {
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only gestures that began on the card are finished here; all others go to super.
                if (dragging) {
                    if (moved) {
                        // 松手后贴靠到左右边缘
                        if (moveX < screenWidth / 2) {
                            // Example on a 1080 px wide screen: a release at x 400 is left of 540,
                            // so the card parks 5 dp from the left edge. At x 700, a 200 px wide
                            // card lands at 1080 − 200 − 10 dp.
                            moveX = 0 + DensityUtils.dpToPx(5);
                        } else {
                            moveX = screenWidth - viewWidth - DensityUtils.dpToPx(10);
                        }
                        floatContainer.setX(moveX);
                        // This uses half the height, as during the drag, so the view settles where
                        // it sat during the drag.
                        floatContainer.setY(moveY - viewHeight / 2);
                    } else {
                        // A press that never exceeded the slop is a tap at this view's local
                        // coordinates.
                        handleTap(event.getX(), event.getY());
                    }

                    dragging = false;
                    moved = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleTap(float x, float y) {
        // Taps that ClickGuard rejects are dropped before either callback runs.
        if (!ClickGuard.isAllowed()) return;
        // 判断是否点击到右边的x按钮
        if (x - floatContainer.getX() >= floatContainer.getWidth() - chatRoomView.getCloseClickRange()
                && y - floatContainer.getY() <= chatRoomView.getCloseClickRange()) {
            // The close region is a square of side getCloseClickRange at the card's top-right
            // corner. With the card at x 100, width 300 and range 60, a tap at local x 340 or more
            // and no more than 60 px below the card's top closes. A room with an svga background
            // also clears the "from_audio_bg" parser cache first.
            if (roomInfo != null && !StringHelper.isEmptyOrNull(roomInfo.getSvgaBg())) {
                com.zalronix.parser.SharedParser.getInstance().clearCache("from_audio_bg");
            }
            if (listener != null) {
                listener.onCloseClick(roomInfo);
            }
        } else {
            if (listener != null) {
                // Any other tap on the card goes to onRoomClick, even when roomInfo is null.
                listener.onRoomClick(context ,roomInfo);
            }
        }
    }

    private boolean hitTest(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return containsRawPoint(rect, event);
    }

    private boolean containsRawPoint(Rect rect, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // The top, bottom and left edges are inclusive, but the right edge is exclusive.
        return rawY >= rect.top && rawY <= rect.bottom
                && rawX >= rect.left && rawX < rect.right;
    }
}
