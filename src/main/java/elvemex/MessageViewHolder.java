/*
 * Binds one chat message into a recycled list row. It picks the avatar side, the bubble
 * background, the sender badges, the nickname and avatar, the send-progress, failure, tip and
 * read-state views, and the click handlers, then hands off to the subclass through bindExtra.
 * Every view field is looked up once in the constructor and rewritten on each bindMessage call, so
 * most branches set visibility both ways to clear what an earlier message left behind. Sender
 * details come from the message's ext JSON first and fall back to the "data.sendUserInfo" object
 * of its local JSON. applyBubbleFrame may finish later in a download callback, which compares
 * messageId with the id it captured to notice that the row was rebound meanwhile.
 */
package elvemex;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.garvavan.WoWoActFamilySmallGroupChat;
import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.NinePatchChunk;
import com.sollavo.busniess.chatroom.widget.WoWoCpTagView;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.xyz.wowokaihei.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Subclasses supply the per-type work in bindExtra and may return true from supportsDynamicBubble
 * to allow downloaded bubble backgrounds.
 */
public abstract class MessageViewHolder extends BaseMessageHolder {
    public TextView nickNameText;
    public WoWoHeadFrameView otherHeadFrame;
    public WoWoHeadFrameView selfHeadFrame;
    public LinearLayout contentContainer;
    public ImageView statusIcon;
    public TextView readStatusText;
    public ProgressBar sendingProgress;
    public TextView retryText;
    public TextView tipText;
    public TextView extraTips;
    public TextView integralText;
    public TextView hintText;
    public WoWoLiveSexAgeView sexAgeView;
    public TextView belongGroupText;
    public WoWoCpTagView cpTagView;
    public ImageView familyRoleIcon;
    public ImageView propTitleIcon;
    public FlexboxLayout tagsLayout;
    public TextView propTitleText;
    /**
     * Bubble style resolved by the latest applyBubbleFrame call, from the local account for own
     * messages or from the message JSON for others; it may be null when nothing was found.
     */
    public PropBubbleFrame bubbleFrame;

    /**
     * Badge-row gap in pixels from 4 dp, applied on the side facing the avatar: left for received
     * group messages, right for own ones.
     */
    private final int sideMargin = DimenUtils.dpToPx(4);
    /**
     * Used only when a downloaded bubble is applied, where 2 dp is added to each, giving a top of
     * 5 + 2 = 7 dp and a bottom of 7 + 2 = 9 dp.
     */
    private final int paddingTop = DimenUtils.dpToPx(5);
    private final int paddingBottom = DimenUtils.dpToPx(7);
    private final int cornerRadius = DimenUtils.dpToPx(9);
    private ImageView wealthLevelIcon;
    /**
     * Id of the message currently bound; the bubble download callback compares it with the id it
     * started for, so a result arriving after the holder was rebound to another message does not
     * get its nine-patch applied there.
     */
    public String messageId = "";


    /**
     * Resolves every child view once; bindMessage then calls methods on these fields without null
     * checks, so each id must exist in the row layout.
     */
    public MessageViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        otherHeadFrame = itemView.findViewById(R.id.v9);
        selfHeadFrame = itemView.findViewById(R.id.a37);
        nickNameText = itemView.findViewById(R.id.apn);
        contentContainer = itemView.findViewById(R.id.zv);
        statusIcon = itemView.findViewById(R.id.za);
        sendingProgress = itemView.findViewById(R.id.z_);
        readStatusText = itemView.findViewById(R.id.nf);
        hintText = itemView.findViewById(R.id.bn);
        retryText = itemView.findViewById(R.id.aj6);
        tipText = itemView.findViewById(R.id.acw);
        integralText = itemView.findViewById(R.id.acv);
        extraTips = itemView.findViewById(R.id.da);
        sexAgeView = itemView.findViewById(R.id.a98);
        cpTagView = itemView.findViewById(R.id.eu);
        familyRoleIcon = itemView.findViewById(R.id.qd);
        belongGroupText = itemView.findViewById(R.id.amu);
        propTitleText = itemView.findViewById(R.id.akw);
        propTitleIcon = itemView.findViewById(R.id.tz);
        tagsLayout = itemView.findViewById(R.id.ya);
        wealthLevelIcon = itemView.findViewById(R.id.ul);
    }

    @Override
    public void bindMessage(final MessageInfo message, final int position) {
        super.bindMessage(message, position);


        // Stored before applyBubbleFrame starts any download, so the callback's comparison sees
        // this message's id.
        messageId = message.getMsgId();
        // 应用气泡框样式
        applyBubbleFrame(message);

        // Example trace: local int 0 with empty local data makes it false; local int -1, or local
        // int 0 with data "x", leaves it true.
        boolean isSendFailed = true;

        // 本地自定义状态为 -1 或带有提示文字时视为发送失败
        if (message.getMessage().getLocalCustomInt() != -1 &&
                StringHelper.isEmptyOrNull(message.getMessage().getLocalCustomData())) {
            isSendFailed = false;
        }

        // 根据消息类型切换头像位置
        if (message.isSelf()) {
            otherHeadFrame.setVisibility(View.GONE);
            selfHeadFrame.setVisibility(View.VISIBLE);
            // 头像放在右侧
            contentContainer.removeView(bubbleView);
            // The removal just above is needed because ViewGroup.addView throws when the child
            // already has a parent; adding without an index appends the bubble after the other
            // children.
            contentContainer.addView(bubbleView);
        } else {
            otherHeadFrame.setVisibility(View.VISIBLE);
            selfHeadFrame.setVisibility(View.GONE);
            // 头像放在左侧
            contentContainer.removeView(bubbleView);
            // Index 0 puts the bubble before the other children of contentContainer.
            contentContainer.addView(bubbleView, 0);
        }

        ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        // Group rows sit closer together, with a 3 dp top margin against 8 dp in one-to-one chats.
        contentLayoutParams.topMargin = DimenUtils.dpToPx(message.isGroup() ? 3 : 8);
        //用户信息

        JSONObject customJson = message.getExtJson();
        // The badges (sex/age, CP tag, family role, group name, titles, wealth level) and the
        // nickname appear only in group chats; the else branch hides most of them.
        if (message.isGroup()) {
            nickNameText.setVisibility(View.VISIBLE);
            sexAgeView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams tagsLayoutParams = (RelativeLayout.LayoutParams) tagsLayout.getLayoutParams();
            FlexboxLayout.LayoutParams sexAgeLayoutParams = (FlexboxLayout.LayoutParams) sexAgeView.getLayoutParams();
            FlexboxLayout.LayoutParams propTitleTextLayoutParams = (FlexboxLayout.LayoutParams) propTitleText.getLayoutParams();
            FlexboxLayout.LayoutParams wealthLevelIconLayoutParams = (FlexboxLayout.LayoutParams) wealthLevelIcon.getLayoutParams();

            FlexboxLayout.LayoutParams propTitleIconLayoutParams = (FlexboxLayout.LayoutParams) propTitleIcon.getLayoutParams();
            FlexboxLayout.LayoutParams cpTagViewLayoutParams = (FlexboxLayout.LayoutParams) cpTagView.getLayoutParams();
            FlexboxLayout.LayoutParams familyRoleIconLayoutParams = (FlexboxLayout.LayoutParams) familyRoleIcon.getLayoutParams();
            FlexboxLayout.LayoutParams belongGroupTextLayoutParams = (FlexboxLayout.LayoutParams) belongGroupText.getLayoutParams();
            // Own messages mirror the badge row: ROW_REVERSE lays the children out from the right,
            // the row is anchored left of selfHeadFrame (R.id.a37), and every badge takes its 4 dp
            // gap on the right. The else branch is the mirror image, anchored right of
            // otherHeadFrame. removeRule is needed because the recycled params could otherwise
            // keep both anchors.
            if (message.isSelf()) {
                tagsLayout.setFlexDirection(FlexDirection.ROW_REVERSE);
                tagsLayoutParams.leftMargin = 0;
                tagsLayoutParams.rightMargin = sideMargin;
                tagsLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                tagsLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.a37);
                sexAgeLayoutParams.leftMargin = 0;
                sexAgeLayoutParams.rightMargin = sideMargin;
                propTitleTextLayoutParams.leftMargin = 0;
                propTitleTextLayoutParams.rightMargin = sideMargin;
                wealthLevelIconLayoutParams.leftMargin = 0;
                wealthLevelIconLayoutParams.rightMargin = sideMargin;
                propTitleIconLayoutParams.leftMargin = 0;
                propTitleIconLayoutParams.rightMargin = sideMargin;
                cpTagViewLayoutParams.leftMargin = 0;
                cpTagViewLayoutParams.rightMargin = sideMargin;
                familyRoleIconLayoutParams.leftMargin = 0;
                familyRoleIconLayoutParams.rightMargin = sideMargin;
                belongGroupTextLayoutParams.leftMargin = 0;
                belongGroupTextLayoutParams.rightMargin = sideMargin;
            } else {
                tagsLayout.setFlexDirection(FlexDirection.ROW);
                tagsLayoutParams.leftMargin = sideMargin;
                tagsLayoutParams.rightMargin = 0;
                tagsLayoutParams.removeRule(RelativeLayout.LEFT_OF);
                tagsLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.v9);
                sexAgeLayoutParams.leftMargin = sideMargin;
                sexAgeLayoutParams.rightMargin = 0;
                propTitleTextLayoutParams.leftMargin = sideMargin;
                propTitleTextLayoutParams.rightMargin = 0;
                wealthLevelIconLayoutParams.leftMargin = sideMargin;
                wealthLevelIconLayoutParams.rightMargin = 0;
                propTitleIconLayoutParams.leftMargin = sideMargin;
                propTitleIconLayoutParams.rightMargin = 0;
                cpTagViewLayoutParams.leftMargin = sideMargin;
                cpTagViewLayoutParams.rightMargin = 0;
                familyRoleIconLayoutParams.leftMargin = sideMargin;
                familyRoleIconLayoutParams.rightMargin = 0;
                belongGroupTextLayoutParams.leftMargin = sideMargin;
                belongGroupTextLayoutParams.rightMargin = 0;
            }

            int cpLevel = customJson.optInt("cpLevel");
            // A cpLevel of 0 also covers a missing key, since optInt returns 0 then; the tag is
            // then hidden. In the positive branch setCpInfo makes the tag visible again.
            if (cpLevel > 0) {
                // The level picks both the tag background and its text through CpTypes; the head
                // image URL comes from the same JSON.
                String headImage = customJson.optString("cpOtherHeadImg");
                String cpLevelTxt = CpTypes.getDescription(cpLevel);
                cpTagView.setBackgroundResource(CpTypes.getRoleIconRes(cpLevel));
                cpTagView.setCpInfo(headImage, cpLevelTxt);
            } else {
                cpTagView.setVisibility(View.GONE);
            }
            // 家族身份
            updateFamilyRole(customJson.optInt("familyRole"));

            // 所属组名
            String belongGroup = customJson.optString("belongGroup");
            // An empty group name hides the label; otherwise it shows with a light rounded
            // background of radius 7 dp, built anew on each bind.
            if (StringHelper.isEmptyOrNull(belongGroup)) {
                belongGroupText.setVisibility(View.GONE);
            } else {
                belongGroupText.setVisibility(View.VISIBLE);
                belongGroupText.setText(belongGroup);
                belongGroupText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#E2ECFF"), DimenUtils.dpToPx(7)));
            }
            // Icon and text come from different keys: "propTitle" yields an image URL for
            // propTitleIcon, "propPunishTitle" yields plain text for propTitleText, and each view
            // hides when its value is empty.
            String propTitle = PersonalityStyle.getPropTitleUrl(customJson.optJSONObject("propTitle"));
            if (StringHelper.isEmptyOrNull(propTitle)) {
                propTitleIcon.setVisibility(View.GONE);
            } else {
                propTitleIcon.setVisibility(View.VISIBLE);
                ImageLoader.load(propTitleIcon, propTitle);
            }
            String punishTitleText = PersonalityStyle.getPropTitleText(customJson.optJSONObject("propPunishTitle"));
            if (StringHelper.isEmptyOrNull(punishTitleText)) {
                propTitleText.setVisibility(View.GONE);
            } else {
                propTitleText.setVisibility(View.VISIBLE);
                propTitleText.setText(punishTitleText);
            }
            // The wealth icon shows only when "wealthLevelModel" exists and carries a non-empty
            // "icon"; both missing cases hide it.
            JSONObject wealthLevelModelJSONObject = customJson.optJSONObject("wealthLevelModel");
            if (wealthLevelModelJSONObject != null) {
                String wealthLevelIconUrl = wealthLevelModelJSONObject.optString("icon");
                if (TextUtils.isEmpty(wealthLevelIconUrl)) {
                    wealthLevelIcon.setVisibility(View.GONE);
                } else {
                    wealthLevelIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this.itemView.getContext(), wealthLevelIcon, wealthLevelIconUrl);
                }
            } else {
                wealthLevelIcon.setVisibility(View.GONE);
            }

            V2TIMUserFullInfo userInfo = message.getUserFullInfo();
            // Age is read from the user's custom info under "Age", and the flag passed is gender
            // == 1.
            if (userInfo != null) {
                String age = IdGenerator.getCustomInfoValue(userInfo, "Age");
                sexAgeView.setSexAge(age, userInfo.getGender() == 1);
            }
        } else {
            belongGroupText.setVisibility(View.GONE);
            familyRoleIcon.setVisibility(View.GONE);
            cpTagView.setVisibility(View.GONE);
            sexAgeView.setVisibility(View.GONE);
            nickNameText.setVisibility(View.GONE);
            propTitleIcon.setVisibility(View.GONE);
            wealthLevelIcon.setVisibility(View.GONE);
        }
        // Set on every bind regardless of role, unlike the tap listener further down; it consumes
        // the long press even when clickListener is null.
        otherHeadFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onAvatarLongClick(v, position, message, null);
                }
                return true;

            }
        });


        boolean isOwner = RoleUtils.isAdministrator(message.getSender()); // 房主
        boolean isAdmin = RoleUtils.isAssistant(message.getSender()); // 助理
        boolean isFzr = RoleUtils.isSecondaryAssistant(message.getSender()); // 负责人
        // Rows sent by these three role accounts get fixed names and avatars below, and their
        // bubble long press and avatar tap are swallowed without reaching clickListener.
        boolean needJumpClick = isOwner || isAdmin || isFzr;


        //角色
        if (isOwner) {
            nickNameText.setText(ResourceUtils.getString(R.string.ll));
            otherHeadFrame.setIvHeadImg(R.drawable.yh);
            otherHeadFrame.setFrameSize(55, 55);
        } else if (isAdmin) {
            nickNameText.setText(ResourceUtils.getString(R.string.l0));
            otherHeadFrame.setIvHeadImg(R.drawable.ow);
            otherHeadFrame.setFrameSize(55, 55);
        } else if (isFzr) {
            nickNameText.setText(ResourceUtils.getString(R.string.l4));
            otherHeadFrame.setIvHeadImg(R.drawable.tx);
            otherHeadFrame.setFrameSize(55, 55);
        } else {
            //用户
            String userName = "";
            // Name fallback chain: the sender name, then the message nickname, then the stored
            // full user info; the name stays empty if all three are empty.
            if (TextUtils.isEmpty(message.getSenderName())) {
                userName = message.getMessage().getNickName();
            } else {
                userName = message.getSenderName();
            }
            if (TextUtils.isEmpty(userName)) {
                // 获取存储的 V2TIMUserFullInfo
                V2TIMUserFullInfo userInfo = message.getUserFullInfo();
                if (userInfo != null) {
                    userName = userInfo.getNickName();
                }
            }
            nickNameText.setText(userName);
            // The own avatar and head frame come from the local account, not from the message.
            if (message.isSelf()) {
                // 自己: 本地头像与头像框
                String localAvatarUrl = AccountManager.getInstance(AppContext.getApp()).getHeadImg();
                PropHeadFrame localPropHeadFrame = AccountManager.getInstance(AppContext.getApp()).getPropHeadFrame();
                selfHeadFrame.setAvatarWithFrame(localAvatarUrl, localPropHeadFrame, 55);
            } else {
                // 他人: 从customJson解析headFrame（优先），如果customJson中没有则从消息data中获取sendUserInfo
                String headFrame = customJson.optString("headFrame");
                // Example: an ext JSON without "headFrame" makes the code read
                // data.sendUserInfo.propHeadFrame from the local JSON; if either object is
                // missing, headFrame stays empty.
                if (TextUtils.isEmpty(headFrame)) {
                    JSONObject rawJson = message.getLocalJson();
                    JSONObject dataJson = rawJson.optJSONObject("data");
                    if (dataJson != null) {
                        JSONObject sendUserInfoJsonObject = dataJson.optJSONObject("sendUserInfo");
                        if (sendUserInfoJsonObject != null) {
                            headFrame = PropHeadFrame.getHeadFrameUrl(sendUserInfoJsonObject.optJSONObject("propHeadFrame"));
                        }
                    }
                }
                otherHeadFrame.setAvatarWithStyle(message.getMessage().getFaceUrl(), headFrame, 55);
            }
        }

        // Progress shows only for own, unread messages whose send status is neither 2 nor 3 and
        // whose message status is not 4, 5 or 6; 3 is the value updateRecallState stores for a
        // failed send. Example: send status 1, message status 1 and unread gives visible; the same
        // message once read gives hidden.
        if (message.isSelf()) {
            V2TIMMessage v2TIMMessage = message.getMessage();
            if (message.getSendStatus() != 2 && message.getSendStatus() != 3
                    && v2TIMMessage.getStatus() != 4
                    && v2TIMMessage.getStatus() != 5
                    && v2TIMMessage.getStatus() != 6
                    && !message.isRead()) {
                sendingProgress.setVisibility(View.VISIBLE);
            } else {
                sendingProgress.setVisibility(View.GONE);
            }
        } else {
            sendingProgress.setVisibility(View.GONE);
        }

        if (clickListener != null) {
            // 添加长按事件监听器
            final boolean isClickable = needJumpClick;
            bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on the bubble reports onItemClick, not a long-click callback,
                    // and is consumed silently for role accounts; both branches return true, so
                    // the press never falls through to a tap.
                    if (!isClickable) {
                        clickListener.onItemClick(view, position, message);
                        return true;
                    } else {
                        return true;
                    }
                }
            });
            otherHeadFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickable) {
                        clickListener.onAvatarClick(v, position, message);
                    }
                }
            });
            // The own-avatar tap always reports, with no role check, unlike otherHeadFrame above.
            selfHeadFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onAvatarClick(v, position, message);
                }
            });
            retryText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap is dropped whenever ClickGuard.isAllowed() returns false.
                    if (!ClickGuard.isAllowed()) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onRetryClick(bubbleView, position, message);
                    }
                }
            });
        }
        // The bubble tap is wired only for send status 3; every other status clears the listener,
        // so a recycled row does not keep a previous message's handler.
        if (message.getSendStatus() == 3) {

            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(bubbleView, position, message);
                    }
                }
            });
        } else {
            // 清除点击监听器
            bubbleView.setOnClickListener(null);
        }


        // Reset first so a recycled row never shows a previous message's points; it is
        // reconsidered near the end.
        setIntegralText(View.GONE, "");
        String data = message.getMessage().getLocalCustomData();
        // Example: a failed send with empty local data shows the default "发送失败" text, one with
        // data "x" shows "x", and a message that did not fail hides the tip with empty text.
        int visibility = isSendFailed ? View.VISIBLE : View.GONE;
        if (!isSendFailed) {
            data = "";
        } else if (StringHelper.isEmptyOrNull(data)) {
            data = "发送失败";
        }
        setFailedTip(visibility, data);


        // 获取提示文字，1. 双方都有提示文字，需要分别显示 2.只有一方携带提示文字，需要默认获取携带的提示文字
        JSONObject tipsJsonObject = message.getExtJson();
        String fromTips = tipsJsonObject.optString("fromTips");
        String toTips = tipsJsonObject.optString("toTips");

        // Example: with fromTips "a" and toTips "b", an own message shows "a" and a received one
        // shows "b". With only toTips "b", an own message hides the view and a received one shows
        // "b".
        if (!StringHelper.isEmptyOrNull(fromTips) && !StringHelper.isEmptyOrNull(toTips)) {
            //同时携带提示文字，都需要进行显示
            setExtraTips(View.VISIBLE, !message.isSelf() ? toTips : fromTips);
        } else {
            // 只有一方携带的提示文字，直接显示携带提示文字内容
            if (message.isSelf()) {
                setExtraTips(StringHelper.isEmptyOrNull(fromTips) ? View.GONE : View.VISIBLE, fromTips);
            } else {
                setExtraTips(StringHelper.isEmptyOrNull(toTips) ? View.GONE : View.VISIBLE, toTips);
            }
        }
        // Hidden here, before updateRecallState, which is the only place in this bind that may
        // show it again.
        retryText.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);

        // Runs after the generic failure tip, so any tip text it sets replaces the one set above.
        updateRecallState(isSendFailed, message);
        // The read label applies only to own messages when the config enables it; its gravity is
        // forced to center vertical and reapplied through setLayoutParams.
        if (ChatEventListener.getInstance().getConfig().isReadEnabled()) {
            if (message.isSelf()) {
                readStatusText.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) readStatusText.getLayoutParams();
                lp.gravity = Gravity.CENTER_VERTICAL;
                readStatusText.setLayoutParams(lp);
                if (message.isRead()) {
                    readStatusText.setText(R.string.jv);
                } else {
                    readStatusText.setText(R.string.sc);
                }
            } else {
                readStatusText.setVisibility(View.GONE);
            }
        }
        hintText.setVisibility(View.GONE);

        // Points text appears only in one-to-one chats, for received messages with a non-empty
        // "integral"; every other case keeps the hidden state set earlier.
        if (message.isGroup()) {
            setIntegralText(View.GONE, "");
        } else if (!message.isSelf() && !StringHelper.isEmptyOrNull(tipsJsonObject.optString("integral"))) {
            setIntegralText(View.VISIBLE, tipsJsonObject.optString("integral"));
        }

        // Called last, so the subclass sees all shared views already bound and may override any of
        // them.
        bindExtra(message, position);
    }

    /**
     * Shows the icon first, then hides or changes it by role, with rules that depend on the
     * hosting screen. In WoWoActGroupFamilyChat role 2 is hidden. In WoWoActFamilySmallGroupChat
     * roles 7 and 8 both show role 2's image, while 5 and 6 are hidden. Other roles use
     * familyRoleRes, where an unmapped role such as 0 (also what a missing "familyRole" key gives)
     * returns -1 and hides the icon. Comparing the String forms gives the same result as comparing
     * the ints.
     */
    private void updateFamilyRole(int role) {
        familyRoleIcon.setVisibility(View.VISIBLE);
        int resId = familyRoleRes(role);
        if (context instanceof WoWoActGroupFamilyChat) {
            if (TextUtils.equals(String.valueOf(2), String.valueOf(role))) {
                familyRoleIcon.setVisibility(View.GONE);
            } else if (resId != -1) {
                familyRoleIcon.setImageResource(resId);
            } else {
                familyRoleIcon.setVisibility(View.GONE);
            }
        } else if (context instanceof WoWoActFamilySmallGroupChat) {
            if (TextUtils.equals(String.valueOf(7), String.valueOf(role)) || TextUtils.equals(String.valueOf(8), String.valueOf(role))) {
                familyRoleIcon.setImageResource(familyRoleRes(2));
            } else if (TextUtils.equals(String.valueOf(5), String.valueOf(role)) || TextUtils.equals(String.valueOf(6), String.valueOf(role))) {
                familyRoleIcon.setVisibility(View.GONE);
            } else if (resId != -1) {
                familyRoleIcon.setImageResource(resId);
            } else {
                familyRoleIcon.setVisibility(View.GONE);
            }
        }
    }

    // 自己发送的消息：根据本地状态显示失败提示与重发按钮
    private void updateRecallState(boolean isSendFailed, MessageInfo message) {
        // Received messages leave the retry button and failure tip as bindMessage set them.
        if (!message.isSelf()) {
            return;
        }
        int customInt = message.getMessage().getLocalCustomInt();
        // A local int of 213 or 10101 exits before any change, so the tip from bindMessage stays
        // and the send status is not touched.
        if (message.getMessage().getLocalCustomInt() == 213
                || message.getMessage().getLocalCustomInt() == 10101) {
            return;
        }
        // Retry is offered only for local int -1, 201, 203 or 207; other failure codes show a tip
        // without a retry button. Non-empty local data replaces the tip text, and the send status
        // becomes 3, which later binds treat as failed.
        if (isSendFailed) {
            //  消息状态异常
            if (customInt == -1
                    || customInt == 201
                    || customInt == 203
                    || customInt == 207) {
                retryText.setVisibility(View.VISIBLE);
            }
            String localCustomData = message.getMessage().getLocalCustomData();
            if (!TextUtils.isEmpty(localCustomData)) {
                setFailedTip(View.VISIBLE, localCustomData);
            }
            message.setSendStatus(3);
        } else {
            // A message not judged failed here but already at status 3 still shows retry, with the
            // R.string.lj tip.
            if (message.getSendStatus() == 3) {
                retryText.setVisibility(View.VISIBLE);
                setFailedTip(View.VISIBLE, ResourceUtils.getString(R.string.lj));
            } else {
                message.setSendStatus(message.getSendStatus());
            }
        }
    }

    private void setExtraTips(int visibility, String data) {
        extraTips.setVisibility(visibility);
        extraTips.setText(data);
    }

    private void setIntegralText(int visibility, String data) {
        integralText.setVisibility(visibility);
        integralText.setText(data);
    }

    /**
     * Failure tips are red, #FE2121, with a fixed icon.
     */
    private void setFailedTip(int visibility, String data) {
        setTipWithIcon(visibility, data, Color.parseColor("#FE2121"), R.drawable.pm);
    }

    /**
     * Every tip goes through here: the icon is set at the start edge, so it follows right-to-left
     * layouts, and the colour is applied on each call so it cannot carry over.
     */
    private void setTipWithIcon(int visibility, String data, int textColor, int iconResId) {
        tipText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
        tipText.setVisibility(visibility);
        tipText.setText(data);
        tipText.setTextColor(textColor);
    }

    /**
     * Own messages take the bubble style from the account; others take it from the ext JSON
     * "propBubbleFrame" string, then from data.sendUserInfo.propBubbleFrame in the local JSON.
     * Without a dynamic style URL, or when supportsDynamicBubble returns false, the default
     * nine-patch is set at once; otherwise the file is downloaded and the background is set only
     * in the callback.
     */
    public void applyBubbleFrame(MessageInfo message) {
        boolean isSelf = message.isSelf();
        String msgId = message.getMsgId();

        // 加载默认九宫格背景
        Drawable defaultBackground;
        if (isSelf) {
            defaultBackground = ResourceUtils.getDrawable(R.drawable.po);//我方
            bubbleFrame = AccountManager.getInstance(AppContext.getApp()).getPropBubbleFrame();
        } else {
            defaultBackground = ResourceUtils.getDrawable(R.drawable.pn);//对方
            bubbleFrame = PropBubbleFrame.parse(message.getExtJson().optString("propBubbleFrame"));
            if (bubbleFrame == null) {
                JSONObject rawJson = message.getLocalJson();
                JSONObject dataJson = rawJson.optJSONObject("data");
                if (dataJson != null) {
                    JSONObject sendUserInfo = dataJson.optJSONObject("sendUserInfo");
                    if (sendUserInfo != null) {
                        bubbleFrame = PropBubbleFrame.parse(sendUserInfo.optJSONObject("propBubbleFrame"));
                    }
                }
            }
        }

        // 如果有 dynamicSvgaStyle URL，尝试加载动态气泡（仅在子类支持时）
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())
                && supportsDynamicBubble()) {
            // A separate local copy for the download callbacks to use.
            Drawable fallbackBackground = defaultBackground;

            ImageLoader.downloadFile(this.itemView.getContext(), bubbleFrame.getDynamicSvgaStyle(), new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // 解析九宫格图片
                    NinePatchDrawable ninePatchDrawable = NinePatchChunk.loadNinePatch(resource, false, isSelf);
                    // Example: message A starts a download and the holder is rebound to B before
                    // it finishes; messageId is then B's id, which no longer equals msgId, so A's
                    // nine-patch is not applied.
                    if (ninePatchDrawable != null && TextUtils.equals(messageId, msgId)) {
                        // 18 dp on both sides; top and bottom add 2 dp to the stored padding,
                        // giving 7 dp and 9 dp.
                        int padding = DimenUtils.dpToPx(18);
                        if (isSelf) {
                            int levelUpPadding = DimenUtils.dpToPx(2);
                            bubbleView.setPadding(padding  , paddingTop + levelUpPadding, padding , paddingBottom + levelUpPadding);
                        } else {
                            int levelUpPadding = DimenUtils.dpToPx(2);
                            bubbleView.setPadding(padding  , paddingTop + levelUpPadding, padding , paddingBottom + levelUpPadding);
                        }
                        bubbleView.setBackground(ninePatchDrawable);
                    } else {
                        // 解析失败或视图已绑定其他消息，使用默认背景
                        bubbleView.setBackground(fallbackBackground);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    bubbleView.setBackground(fallbackBackground);
                }

                // Nothing is done on clear, so the background set earlier stays.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } else {
            // 使用默认九宫格背景
            bubbleView.setBackground(defaultBackground);
        }
    }

    /**
     * 是否支持动态气泡框（默认不支持，子类可重写）
     */
    public boolean supportsDynamicBubble() {
        // Returning false keeps applyBubbleFrame on the default background path even when a
        // dynamic style URL exists.
        return false;
    }

    /**
     * Per-type hook run at the end of bindMessage; being package-private and abstract, it can only
     * be implemented by subclasses in elvemex.
     */
    abstract void bindExtra(MessageInfo message, int position);

    /**
     * Roles 5 and 7 share one image and 6 and 8 another; any other value returns -1, which
     * updateFamilyRole treats as "hide".
     */
    private int familyRoleRes(int role) {
        switch (role) {
            case 1:
                return R.drawable.rl;
            case 2:
                return R.drawable.xa;
            case 5:
            case 7:
                return R.drawable.rp;
            case 6:
            case 8:
                return R.drawable.rj;
        }
        return -1;
    }
}
