/*
 * Hosts the gift panel: it inflates its layout, embeds a GiftPanelView2 tab widget, animates the
 * panel in and out behind a clickable mask, and plays received gifts. Incoming gift events arrive
 * through update() as an EventBus observer. They are filtered by source and chat target, then
 * routed to the small-gift view, the big-gift view, or the gold luck effect. Outgoing gifts start
 * in the tab widget, which calls onGiftSent. That method picks one of three message builders by
 * source and sends the result with GiftApi. The chat and scene setters store state that both the
 * send builders and the receive filter read. destroy() deregisters the observer.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.gift.view.WoWoBigGiftView;
import com.sollavo.busniess.gift.view.WoWoSmallGiftParentView;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * class note：礼物面板组件。主要职责是：①响应接收礼物消息并播放礼物动画。②礼物面板对外提供交互接口等；
 */
public class GiftPanelView extends RelativeLayout
    implements View.OnClickListener, Observer, GiftPanelView2.OnGiftMenuListener {

  /**
   * Loaded lazily and cached by getShowAnimation/getHideAnimation; destroy cancels and nulls them,
   * so a later show loads them again.
   */
  private Animation showAnimation, hideAnimation;

  /**
   * panelRoot is the view that gets the show/hide animation, while panelLayout's visibility is
   * what show, hide and isShowing test.
   */
  private RelativeLayout panelRoot;

  private LinearLayout panelLayout;
  /**
   * 小礼物展示
   */
  private WoWoSmallGiftParentView smallGiftView;
  /**
   * 大礼物展示
   */
  private WoWoBigGiftView bigGiftView;
  /**
   * 幸运礼物（动画礼物）
   */
  private SVGAImageView svgaView;
  /**
   * A click on maskView (id dq) reaches onClick and hides the panel.
   */
  private View maskView, emptyView;

  /**
   * For sources that are neither dark nor group, update() only plays a gift whose target contains
   * this id.
   */
  private String chatId;
  /**
   * Compared with the event's target for dark and group sources, and sent as the target chat id by
   * the group and live builders.
   */
  private String chatTarget;
  private String userTag;
  private String tagName;
  /**
   * Stays -1 until setGiftParams sets it; setChatTarget forwards whatever value is current.
   */
  private int sceneType = -1;
  private String liveId;
  private String extraInfo;
  private String extraData;
  
  /**
   * While true, update() drops gift events entirely, so sendGiftStatusListener is not notified
   * either.
   */
  private boolean pauseReceive = false;
  /**
   * Set when the gold luck effect starts and cleared only by the SVGA onFinished callback, so
   * triggers during playback are ignored.
   */
  private boolean luckAnimating = false;

  /**
   * Created in initGiftPanel, and only when the context is an Activity.
   */
  private GiftPanelView2 giftTabWidget;

  private AudioPlayer audioPlayer;

  /**
   * Fixed at construction; it picks the background, the send builder, and which incoming events
   * are accepted (their gift source must equal it).
   */
  private int source;

  /**
   * Set through setVisibleAnimated or setAutoDismiss, and cleared on every hide().
   */
  private boolean autoDismiss;

  /**
   * source must be assigned before initViews, because initGiftPanel and updateGiftBackground read
   * it.
   */
  public GiftPanelView(Context context, int source) {
    super(context);
    this.source = source;
    initViews(context);
  }

  /**
   * 设置组聊类型
   */
  public void setGroupType(String type) {
    giftTabWidget.setGroupType(type);
  }

  /**
   * 设置社聊id
   */
  public void setChatId(String chatId) {
    this.chatId = chatId;
  }

  /**
   * 设置聊天目标
   */
  public void setChatTarget(String target) {
    this.chatTarget = target;
    // The live id is passed as empty, and the target fills both id slots of the backpack
    // receivers, with an empty name and count.
    giftTabWidget.setGiftTarget(target, "", this.sceneType);
    giftTabWidget.setBackpackReceivers(target, target, "", "");
  }

  public void setUserInfo(String target, String userTag, String tagName, String num) {
    // userTag and tagName are copied into outgoing group messages; the live builder copies only
    // userTag.
    this.userTag = userTag;
    this.tagName = tagName;
    giftTabWidget.setBackpackReceivers(target, userTag, tagName, num);
  }

  /**
   * 设置礼物参数
   */
  public void setGiftParams(
      String target, String liveId, int sceneType, String extraData, String extraInfo) {
    // This also overwrites chatTarget; sendLiveGiftMessage reads liveId, extraData and extraInfo
    // from what is stored here.
    this.chatTarget = target;
    this.liveId = liveId;
    this.sceneType = sceneType;
    this.extraData = extraData;
    this.extraInfo = extraInfo;
    giftTabWidget.setGiftTarget(target, liveId, this.sceneType);
  }

  private RelativeLayout contentContainer;
  private RelativeLayout topViewContainer;

  /** 初始化视图组件 */
  private void initViews(Context context) {
    // Inflates the layout with this view as the parent, so the lookups below search this view's
    // own children.
    inflate(context, R.layout.gh, this);
    panelRoot = (RelativeLayout) findViewById(R.id.ix);
    panelLayout = (LinearLayout) findViewById(R.id.iz);
    maskView = findViewById(R.id.dq);
    emptyView = findViewById(R.id.aqn);

    contentContainer = (RelativeLayout) findViewById(R.id.fj);
    // This container id comes from a different R class than the rest of the layout ids.
    topViewContainer = (RelativeLayout) findViewById(im.zego.lyricview.R.id.container);
    smallGiftView = (WoWoSmallGiftParentView) findViewById(R.id.a9l);
    bigGiftView = (WoWoBigGiftView) findViewById(R.id.c2);
    svgaView = (SVGAImageView) findViewById(R.id.a_g);
    // Each load into svgaView plays once and then reaches the onFinished callback set in
    // playLuckEffect.
    svgaView.setLoops(1);

    // initGiftPanel must run first, because updateGiftBackground calls into the giftTabWidget it
    // creates.
    initGiftPanel();
    registerObserver();
    setupLuckListener();
    updateGiftBackground();
    adjustTopMargin();
    GiftDataManager.load();
    maskView.setOnClickListener(this);
  }

  /**
   * 调整顶部间距
   */
  private void adjustTopMargin() {
    // Only on API 19 and above. The top margin is the status bar height plus 64dp; for example, a
    // 24px bar at density 3 gives 24 + 192 = 216px.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      ViewGroup.MarginLayoutParams params =
              (ViewGroup.MarginLayoutParams) smallGiftView.getLayoutParams();
      params.setMargins(
              0, ScreenUtils.getStatusBarHeight(getContext()) + DensityUtils.dpToPx(64), 0, 0);
      smallGiftView.setLayoutParams(params);
    }
  }

  /**
   * 根据来源设置礼物面板背景
   */
  private void updateGiftBackground() {
    // Dark sources get drawable f4, and every other source gets f3.
    if (SourceHelper.isDarkSource(getSource())) {
      giftTabWidget.setGiftBackground(R.drawable.f4);
    } else {
      giftTabWidget.setGiftBackground(R.drawable.f3);
    }
  }

  private Animation getShowAnimation() {
    if (showAnimation == null) {
      showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.aj);
    }
    return showAnimation;
  }

  private Animation getHideAnimation() {
    if (hideAnimation == null) {
      hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ak);
    }
    return hideAnimation;
  }

  public void setContentView(View contentView) {
    // Any previous content is removed, so the container holds at most the view added here.
    contentContainer.removeAllViews();
    contentContainer.addView(contentView);
  }

  public void removeContentView(View view) {
    contentContainer.removeView(view);
  }

  /** 注册观察者 */
  private void registerObserver() {
    EventBus.getDefault().addObserver(this);
  }

  /** 幸运礼物播放监听 */
  private void setupLuckListener() {
    // The count the small-gift view reports as times is passed on as the reward that
    // playLuckEffect compares with 500.
    smallGiftView.setOnGiftLuckAnimationListener(
            new GiftLuckListener() {
              @Override
              public void onLuckAnimation(int times) {
                playLuckEffect(times);
              }
            });
  }

  /** 发送礼物消息 */
  private void sendGiftMessage(GiftItem4 entity, int count, boolean isClick) {
    // Used for group sources. It carries the chat target, scene, user tag and tag name, but no
    // live data.
    GiftMessage msg = new GiftMessage();
    // Each send builds a new FourStrings from the receiver selected at send time.
    FourStrings current = giftTabWidget.getGiftReceiveUser();
    msg.setReceiveUser(FourStrings.create(current.first, current.second, current.third, current.fourth));
    msg.setGiftItem(entity);
    msg.setCount(count);
    msg.setTargetChatId(chatTarget);
    msg.setSceneType(sceneType);
    msg.setUserTag(userTag);
    msg.setTagName(tagName);
    msg.setSource(getSource());
    // The click flag goes into the message as its local-only flag.
    msg.setLocalOnly(isClick);
    GiftApi.sendGift(
            msg,
            new ResultCallback2<GiftMessage>() {
              @Override
              public void onSuccess(GiftMessage data) {}
              @Override
              public void onFailure(int code, String msg) {
                // Shows the server's message, then refreshAfterSend re-enables dismissal and
                // refreshes the backpack and CP selections.
                ToastUtils.show(msg);
                refreshAfterSend();
              }
            });
  }

  /** 发送直播间礼物消息 */
  private void sendLiveGiftMessage(GiftItem4 entity, int count, boolean isClick) {
    LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(liveId);
    // When no room is found for liveId, sub type 0 is sent.
    int subType = room != null ? room.getSubLiveType() : 0;
    GiftMessage msg = new GiftMessage();
    FourStrings current = giftTabWidget.getGiftReceiveUser();
    msg.setReceiveUser(FourStrings.create(current.first, current.second, current.third, current.fourth));
    msg.setGiftItem(entity);
    msg.setCount(count);
    msg.setLiveId(liveId);
    msg.setTargetChatId(chatTarget);
    msg.setSubLiveType(subType);
    msg.setSceneType(sceneType);
    // Unlike the group builder, this one adds the live id, sub type, extra data and extra info,
    // and leaves out tagName.
    msg.setExtraData(extraData);
    msg.setExtraInfo(extraInfo);
    msg.setUserTag(userTag);
    msg.setSource(getSource());
    msg.setLocalOnly(isClick);
    GiftApi.sendGift(
            msg,
            new ResultCallback2<GiftMessage>() {
              @Override
              public void onSuccess(GiftMessage data) {}
              @Override
              public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
                refreshAfterSend();
              }
            });
  }



  /**
   * Used for sources that are neither dark nor group; only the receiver, item, count, source and
   * local-only flag are set.
   */
  private void sendPlainGiftMessage(GiftItem4 entity, int count, boolean isClick) {
    GiftMessage msg = new GiftMessage();
    // getGiftReceiveUser is read four times, once for each field.
    msg.setReceiveUser(
            FourStrings.create(
                    giftTabWidget.getGiftReceiveUser().first,
                    giftTabWidget.getGiftReceiveUser().second,
                    giftTabWidget.getGiftReceiveUser().third,
                    giftTabWidget.getGiftReceiveUser().fourth));
    msg.setGiftItem(entity);
    msg.setCount(count);
    msg.setSource(getSource());
    msg.setLocalOnly(isClick);
    GiftApi.sendGift(
            msg,
            new ResultCallback2<GiftMessage>() {
              @Override
              public void onSuccess(GiftMessage data) {}
              @Override
              public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
                refreshAfterSend();
              }
            });
  }

  private void refreshAfterSend() {
    giftTabWidget.refreshBackpackSelection();
    giftTabWidget.refreshCpGiftSelection();
    giftTabWidget.setDismissGiftDialogEnabled(true);
  }

  private void addLuckMoney(int reward) {
    // A reward of zero or less changes nothing. Otherwise the count is raised and shown; for
    // example, a count of 1200 plus a reward of 300 stores and displays 1500.
    if (reward > 0) {
      int total = AirdropCounter.getInstance().getCount() + reward;
      AirdropCounter.getInstance().setCount(total);
      giftTabWidget.setTextMoney(total);
    }
  }

  public void setGiftReceiveUser(FourStrings user) {
    // A null user is ignored, so the previously selected receiver stays.
    if (user == null) return;
    giftTabWidget.setGiftReceiveUser(user);
  }

  public void refresh() {

    giftTabWidget.clearReceiveUsers();
  }

  public void setHideGiftGiveButton(boolean hide) {
    giftTabWidget.setHideGiftGiveButton(hide);
  }

  public void resetTabs() {
    giftTabWidget.refreshSendState();
  }

  public GiftPanelView2 getGiftTabWidgetPage() {
    return giftTabWidget;
  }

  public WoWoSmallGiftParentView getSmallGiftGroupView() {
    return smallGiftView;
  }

  public View getLayoutTopChildView() {

    return giftTabWidget.getLayoutTopChildView();
  }

  private void initGiftPanel() {
    // If the context is not an Activity, the panel is hidden and no tab widget is created.
    FragmentActivity activity = getActivity();
    if (activity == null) { // 异常容错，关闭
      hide();
      return;
    }
    // Clearing first means repeated calls leave exactly one tab widget in panelLayout.
    panelLayout.removeAllViews();
    giftTabWidget = new GiftPanelView2(getContext(), source);
    giftTabWidget.setOnGiftMenuListener(this);
    panelLayout.addView(giftTabWidget);
  }


  public void hideBigGiftView() {
    bigGiftView.setVisibility(View.INVISIBLE);
    bigGiftView.pause();
  }

  public void showBigGiftView() {
    bigGiftView.setVisibility(View.VISIBLE);
    bigGiftView.resume();
  }

  /**
   * Dismissal is always re-enabled. The animation, mask and data refreshes run only when
   * panelLayout is GONE, so calling this on a visible panel changes nothing else.
   */
  public void show() {
    giftTabWidget.setDismissGiftDialogEnabled(true);
    if (panelLayout.getVisibility() == View.GONE) {
      panelRoot.startAnimation(getShowAnimation());
      panelLayout.setVisibility(View.VISIBLE);
      maskView.setVisibility(View.VISIBLE);
      giftTabWidget.resetSeatSelection();
      giftTabWidget.refreshBalances();
      giftTabWidget.reportGiftPanelShown();
    }
  }

  public void hide() {
    // Every hide clears autoDismiss, so shouldKeepOpen returns false until it is set again.
    autoDismiss = false;
    giftTabWidget.setDismissGiftDialogEnabled(false);
    // The dismiss listener fires only on an actual visible-to-gone change; the dialog dismissal
    // and focus clearing below run in every case.
    if (panelLayout.getVisibility() == View.VISIBLE) {
      panelRoot.startAnimation(getHideAnimation());
      panelLayout.setVisibility(View.GONE);
      maskView.setVisibility(View.GONE);
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    }
    giftTabWidget.dismissComponentDialog();
    // Only inside WoWoActSingleChat is the current focus cleared.
    if (getActivity() instanceof WoWoActSingleChat) {
      View view = getActivity().getCurrentFocus();
      if (view != null) {
        view.clearFocus();
      }
    }
  }

  public boolean isShowing() {
    return panelLayout.getVisibility() == View.VISIBLE;
  }

  public void setVisibleAnimated(boolean visible) {
    setVisibleAnimated(visible, false);
  }

  public void setAutoDismiss(boolean autoDismiss) {
    this.autoDismiss = autoDismiss;
  }

  public void setVisibleAnimated(boolean visible, boolean autoDismiss) {
    // The panel's own visibility is not changed here; the flag is stored and the seat panel is
    // toggled with the current liveId.
    this.autoDismiss = autoDismiss;
    giftTabWidget.showGiftSeatPanel(visible, liveId);
  }

  public void setTabVisibility(boolean visible) {
    giftTabWidget.showCpGiftPanel(visible);
  }

  public void setBanner(String imageUrl, String linkUrl) {
    giftTabWidget.updateSeatInfo(imageUrl, linkUrl);
  }

  private FragmentActivity getActivity() {
    // Returns null for contexts that are not Activities, such as an application context.
    if (getContext() instanceof Activity) {
      return (FragmentActivity) getContext();
    }
    return null;
  }

  public int getSource() {
    return source;
  }

  public void onGiftMessage(GiftInfo giftInfo) {
    // A null info or gift entity is ignored.
    if (giftInfo == null) return;
    GiftItem4 entity = giftInfo.getGiftEntity();
    if (entity == null) return;
    UserProfile sendUser = giftInfo.getSendUserInfo();
    // Luck money is credited only when the sender's title equals the current uid and the luck
    // times are positive.
    if (sendUser != null
        && TextUtils.equals(AppParams.getUid(), sendUser.title)
        && giftInfo.getGiftLuckTimes() > 0) {
      addLuckMoney(giftInfo.getGiftLuckReward());
    }
    if (entity.isBigGift()) {
      int count = giftInfo.getGiftCount();
      // A big gift is queued once per unit; a count of 3 makes three showGift calls, and 0 or less
      // makes none. A small gift is added once, whatever its count.
      for (int i = 0; i < count; i++) {
        addBigGift(giftInfo);
      }
    } else {
      addSmallGift(giftInfo);
    }
  }

  private void addSmallGift(GiftInfo info) {
    smallGiftView.setGiftItem(info);
  }

  public int getGiftLayoutMaxNum() {
    return smallGiftView.getGiftLayoutMaxNum();
  }

  private void addBigGift(GiftInfo info) {
    if (info != null) {
      bigGiftView.showGift(info);
    }
  }





  private void playLuckEffect(int reward) {
    // Rewards below 500 do nothing; for example, 499 is ignored and 500 plays the gold sound and
    // animation.
    if (luckAnimating) return;
    if (reward >= 500) {
      luckAnimating = true;
      if (audioPlayer == null) {
        audioPlayer = new AudioPlayer();
      }
      audioPlayer.play(
              "sollavo/mp3/wowo_audio_gift_luck_gold.mp3",
              false,
              new AudioPlayer.OnFinishedListener() {
                @Override
                public void onFinished() {
                  // When the sound finishes, the player is stopped but kept for reuse on the next
                  // effect.
                  if (audioPlayer != null) {
                    audioPlayer.stop();
                  }
                }
              });
      // The callback is set before loading so the animation's end clears luckAnimating.
      svgaView.setCallback(
              new com.zalronix.SVGACallback() {
                @Override
                public void onFinished() {
                  luckAnimating = false;
                  svgaView.stopAnimation();
                }

                @Override
                public void onStep(int frame, double percentage) {}

                @Override
                public void onPause() {}
              });
      com.zalronix.SVGAImageLoader.loadIntoView(svgaView, "wowo_gift_luck_gold.svga");
    }
  }

  private OnSendGiftStatusListener sendGiftStatusListener;
  private OnDismissListener dismissListener;

  public interface OnDismissListener {
    void onDismiss();
  }

  public static GiftPanelView create(ViewGroup parent, int source) {
    // The new panel uses the parent's context, so that context must be an Activity for the tab
    // widget to be built.
    GiftPanelView view = new GiftPanelView(parent.getContext(), source);
    parent.addView(view);
    return view;
  }

  public static void remove(ViewGroup parent, GiftPanelView view) {
    // Null parent or null view is ignored.
    if (parent != null && view != null) {
      parent.removeView(view);
    }
  }

  public void addTopView(View view, int type) {
    if (view == null) return;
    // Only type 1 is handled; other types return without change.
    if (type == 1) {
      //先移除所有，再添加新视图
      if (topViewContainer.getChildCount() > 0) {
        topViewContainer.removeAllViews();
      }
      topViewContainer.addView(view);
      // A solid colour replaces the drawable background until removeTopView restores it.
      if (SourceHelper.isDarkSource(getSource())) {
        giftTabWidget.setGiftBackgroundColor(Color.parseColor("#201F3D"));
      } else {
        giftTabWidget.setGiftBackgroundColor(Color.parseColor("#FFFFFF"));
      }
      giftTabWidget.getBanner().setVisibility(GONE);
      giftTabWidget.setTopViewType(type);
    }
  }

  /** Removes every top view, as removeTopView does for one. */
  public void clearTopViews() {
    // Each pass removes child 0 through removeTopView with type 1, so the loop shrinks the
    // container until it is empty and restores background, banner and type along the way.
    while (topViewContainer.getChildCount() > 0) {
      removeTopView(topViewContainer.getChildAt(0), 1);
    }
  }

  public void removeTopView(View view, int type) {
    if (view == null) return;
    if (type == 1) {
      topViewContainer.removeView(view);
      // Special sources return to f3 and dark sources to f4; other sources keep the colour that
      // addTopView set.
      if (SourceHelper.isSpecialSource(getSource())) {
        giftTabWidget.setGiftBackground(R.drawable.f3);
      } else if (SourceHelper.isDarkSource(getSource())) {
        giftTabWidget.setGiftBackground(R.drawable.f4);
      }
      giftTabWidget.getBanner().setVisibility(VISIBLE);
      // Type 0 marks that no top view is shown.
      giftTabWidget.setTopViewType(0);
    }
  }

  /** 是否应保持打开状态：当前正在显示且为自动关闭模式 */
  public boolean shouldKeepOpen() {
    return isShowing() && autoDismiss;
  }

  public void destroy() {
    // Null checks let destroy run even when a view or the tab widget was never set up.
    if (smallGiftView != null) {
      smallGiftView.clearGifts();
    }
    if (bigGiftView != null) {
      bigGiftView.release();
    }
    if (giftTabWidget != null) {
      giftTabWidget.release();
    }

    if (showAnimation != null) {
      showAnimation.cancel();
      showAnimation = null;
    }
    if (hideAnimation != null) {
      hideAnimation.cancel();
      hideAnimation = null;
    }
    // After this, update() is no longer called for this panel.
    EventBus.getDefault().deleteObserver(this);
  }

  public void setPauseReceiveGiftMsg(boolean pause) {
    this.pauseReceive = pause;
  }

  public void setOnSendGiftStatusListener(OnSendGiftStatusListener listener) {
    sendGiftStatusListener = listener;
  }

  public void setOnGiftDialogDismissListener(OnDismissListener listener) {
    dismissListener = listener;
  }

  @Override
  public void update(Observable o, Object arg) {
    // Arguments that are not ValueHolder, and status codes other than 29, 22, 49 and 50, are
    // ignored.
    if (arg instanceof ValueHolder) {
      ValueHolder holder = (ValueHolder) arg;
      switch (holder.getStatus()) {
        case 29:
          {
            if (holder.getPayload() instanceof GiftInfo) {
              GiftInfo giftPayload = (GiftInfo) holder.getPayload();
              if (giftPayload != null) {
                // Events are dropped while receiving is paused or when they come from another
                // source.
                if (pauseReceive) {
                  return;
                } else if (giftPayload.getGiftSource() != getSource()) {
                  return;
                }
                String target = giftPayload.getTargetChatId();

                // For dark and group sources, the gift plays only if chatTarget equals the event's
                // target; TextUtils.equals also treats two nulls as equal.
                if (SourceHelper.isDarkSource(giftPayload.getGiftSource())
                    || SourceHelper.isGroupSource(giftPayload.getGiftSource())) {
                  if (TextUtils.equals(chatTarget, target)) {
                    onGiftMessage(giftPayload);
                  }
                } else if (target.contains(AccountManager.getInstance(getContext()).getInviteCode())
                    && target.contains(chatId)) {
                  onGiftMessage(giftPayload);
                }
                // Notified for every accepted, unpaused event, including ones whose target did not
                // match.
                if (sendGiftStatusListener != null) {
                  sendGiftStatusListener.onStatusChanged(getSource());
                }
              }
            }
          }
          break;
        case 22:
          {
            if (giftTabWidget != null) {
              // Status 22 refreshes balances and shows a fixed toast.
              giftTabWidget.refreshBalances();
            }
            ToastUtils.show("充值成功");
          }
          break;
        case 49:
          {
            // CP礼物选中状态刷新
            if (giftTabWidget != null) {
              giftTabWidget.refreshCpGiftSelection();
            }
          }
          break;
        case 50:
          {
            // 背包礼物选中状态刷新
            if (giftTabWidget != null) {
              giftTabWidget.refreshBackpackSelection();
            }
          }
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Only the mask's id closes the panel.
    if (v.getId() == R.id.dq) {
      hide();
    }
  }

  @Override
  public void onGiftSent(GiftItem4 item, int comboCount, int totalCount, boolean isLastCombo, boolean isClick) {
    try {
      // Dark sources use the live builder, group sources the group builder, and all others the
      // plain builder. comboCount becomes the message count.
      if (SourceHelper.isDarkSource(getSource())) {
        sendLiveGiftMessage(item, comboCount, isClick);
      } else if (SourceHelper.isGroupSource(getSource())) {
        sendGiftMessage(item, comboCount, isClick);
      } else {
        sendPlainGiftMessage(item, comboCount, isClick);
      }
    } catch (Exception e) {
      // Building errors are reported as type 6 and swallowed, so the tab widget's send flow goes
      // on.
      ErrorReport report = new ErrorReport();
      report.setType(6);
      report.setEvent("im_build_gift_bean_error");
      report.setDetail(e.getMessage());
      report.setMessage("build gift message bean error");
      ReportUtil.send(report);
      e.printStackTrace();
    }
  }

  @Override
  public void onSeatReceivers(String accid, String inviteCode, String nickname, String headImage) {
    // A seat pick from the tab widget becomes the receiver for later sends.
    setGiftReceiveUser(FourStrings.create(accid, inviteCode, nickname, headImage));
  }

  @Override
  public void onRechargeRequested() {
    // The panel closes when a recharge is requested.
    hide();
  }

  public void refreshIfShowing() {
    // The seat view is reset only while panelLayout is VISIBLE.
    if (isShowing()) {
      giftTabWidget.resetSeatView();
    }
  }
}
