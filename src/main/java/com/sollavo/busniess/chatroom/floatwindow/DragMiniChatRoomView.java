/*
 * Shows a floating mini chat-room banner that the user can drag and that snaps to the nearer side
 * edge when released. Every touch is intercepted, so this view's onTouchEvent decides between a
 * drag and a tap. A tap is resolved by coordinates into a close or a room click, and either one is
 * passed to the listener. bindRoom with a non-null bean makes the view visible, and reset, also
 * run on detach, hides it again.
 */
package com.sollavo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import elvemex.AppContext;
import elvemex.DensityUtils;
import elvemex.ScreenUtils;
import elvemex.StringHelper;

public class DragMiniChatRoomView extends RelativeLayout {
  private WoWoMiniChatRoomView bannerView;
  private FrameLayout dragFrame;
  private Context context;
  private int screenWidth;
  private int screenHeight;
  private float downX;
  private float downY;
  /**
   * Drag limits: left is 0, right is the screen width and top is 75dp. Bottom stays 0 until the
   * first press sets it from the laid-out height.
   */
  private Rect bounds = new Rect();
  private float lastX;
  private float lastY;
  private int touchSlop;
  private float startViewX;
  private float startViewY;
  private float viewWidth;
  private float viewHeight;
  private boolean pressed;//是否按下
  private boolean moved;//是否滑动
  private boolean touchDisabled;//是否禁用触摸事件
  private MiniChatRoomBean roomBean;
  private WoWoMiniChatRoomView.Listener callback;

  public DragMiniChatRoomView(Context context) {
    super(context);
    this.context = context;
    init(context);
  }

  public DragMiniChatRoomView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.drag_mini_chat_room, this);
    setVisibility(View.GONE);
    bannerView = findViewById(R.id.banner_view);
    dragFrame = findViewById(R.id.frg_move);
    screenWidth = ScreenUtils.getScreenWidth(context);
    screenHeight = ScreenUtils.getScreenHeight(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    bounds.left = 0;
    bounds.right = screenWidth;
    bounds.top = DensityUtils.dp2px(75);
  }

  public void bindRoom(MiniChatRoomBean bean) {
    roomBean = bean;
    updateVisibility();
    bannerView.setRoomInfo(bean);
  }

  public void setMiniChatRoomCallback(WoWoMiniChatRoomView.Listener callback) {
    this.callback = callback;
  }

  public void setBottomMargin(int bottomMargin) {
    // Margins outside the open range from zero to the screen height are ignored, so a zero margin
    // never overwrites the layout's value.
    if (bottomMargin > 0 && bottomMargin < ScreenUtils.getScreenHeight(AppContext.getContext())) {
      ((LayoutParams) dragFrame.getLayoutParams()).bottomMargin = bottomMargin;
      postInvalidate();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercepting always sends every gesture here, so children such as the banner never receive
    // touches themselves, and handleTap decodes taps on them.
    return true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Detaching drops the bean and the listener, so a view that is attached again stays hidden
    // until bindRoom and setMiniChatRoomCallback are called again.
    reset();
  }

  //清楚所有内容
  public void reset() {
    setVisibility(View.GONE);
    bannerView.reset();
    roomBean = null;
    callback = null;
  }

  public void setDisableTouch(boolean isDisable) {
    touchDisabled = isDisable;
  }

  private void updateVisibility() {
    if (roomBean != null) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Only a press inside the frame's on-screen rect starts a gesture; a press elsewhere falls
        // through to default handling.
        if (isTouchInView(dragFrame, ev)) {
          moved = false;
          downY = ev.getY();
          downX = ev.getX();
          startViewX = dragFrame.getX();
          startViewY = dragFrame.getY();
          viewWidth = dragFrame.getWidth();
          viewHeight = dragFrame.getHeight();
          pressed = true;
          // The height is zero before layout, so the bottom limit is filled in on the first press,
          // 35dp above this view's bottom edge.
          if (bounds.bottom == 0) {
            bounds.bottom = getHeight() - DensityUtils.dp2px(35);
          }
          return true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (pressed) {
          if (moved) {
            // Snaps to the nearer side. On a 1080px-wide screen, a release at x=400 is below 540,
            // so the frame goes 5dp from the left. At x=700, the frame's right edge lands 10dp
            // from the right.
            if (lastX < bounds.right / 2) {
              lastX = 0 + DensityUtils.dp2px(5);
            } else {
              lastX = bounds.right - viewWidth - DensityUtils.dp2px(10);
            }
            dragFrame.setX(lastX);
            // The vertical position is the last finger y seen inside the drag band, with the frame
            // centred on it.
            dragFrame.setY(lastY - viewHeight / 2);
          } else {
            //点击事件
            handleTap(ev.getX(), ev.getY());
          }
          pressed = false;
          moved = false;
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Disabling touch blocks only dragging; a press and release still reach handleTap.
        if (pressed && !touchDisabled) {
          float y = ev.getY();
          float x = ev.getX();
          int dy = (int) (y - downY);
          int dx = (int) (ev.getX() - downX);
          //第一次进入，需要判断是否需要消费事件，如果只是稍微移动一点手指，我们认为用户不是想去拖动，而是想去点击，所以只是消费这个Move事件
          if (!moved && (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop)) {
            moved = true;
          }
          if (moved) {

            lastX = x;
            // The frame is centred on the finger horizontally on every move, but it follows
            // vertically only while the finger is strictly between bounds.top and bounds.bottom.
            dragFrame.setX(lastX - viewWidth / 2);

            if (y > bounds.top && y < bounds.bottom) {
              lastY = y;
              dragFrame.setY(lastY - viewHeight / 2);
            }
          }
          return true;
        }
        break;
      default:
        return super.onTouchEvent(ev);
    }
    return super.onTouchEvent(ev);
  }

  private void handleTap(float tapX, float tapY) {
    // Without a network, a tap does nothing, including close.
    if (!NetworkUtils.isNetworkAvailable()) {
      return;
    }
    // The close area is a square of side getCloseClickRange at the frame's top-right corner. For a
    // frame at x=100 with width 200 and range 40, a tap needs x of at least 260 and must be no
    // more than 40 below the frame's top.
    if ((tapX - dragFrame.getX()) >= dragFrame.getWidth() - bannerView.getCloseClickRange() && (tapY - dragFrame.getY()) <= bannerView.getCloseClickRange()) {
      //点击了关闭按钮
      if (roomBean != null && !StringHelper.isEmptyOrNull(roomBean.getSvgaBg())) {
        com.zalronix.parser.SharedParser.getInstance().clearCache("from_audio_bg");
      }
      if (callback != null) {
        callback.onCloseClick(roomBean);
      }
    } else {
      if (callback != null) {
        callback.onRoomClick(context, roomBean);
      }
    }
  }

  private boolean isTouchInView(View view, MotionEvent v) {
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    return isTouchInRect(rect, v);
  }

  private boolean isTouchInRect(Rect rect, MotionEvent v) {
    float x = v.getRawX();
    float y = v.getRawY();

    return y >= rect.top && y <= rect.bottom && x >= rect.left && x < rect.right;
  }
}
