/*
 * Shows a prompt in which another user asks the current user to form or upgrade a CP, and reports
 * the outcome to a CpLayerStateListener. bind fills the avatar, the highlighted level text and an
 * optional warning from a JSON message, and it must run before any click because it sets roomId
 * and targetUser, which every handler reads. Confirming asks TagApi for the current CP info and
 * then either shows a cooldown toast or opens the H5 page built by getH5Url. Cancelling and the
 * entry view both build an HTML chat message that links to that same page and hand it to
 * onLayerDone. Every path ends in dismiss, which leaves removing the view to the listener.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

import elvemex.ActivityLogger2;
import elvemex.ApiUrls;
import elvemex.AccountManager;
import elvemex.AgreementNavigator;
import elvemex.MessageInfo;
import elvemex.CpInfo;
import elvemex.CpLevelUtils;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.MessageBuilder;
import elvemex.ResultCallback2;
import elvemex.StringHelper;
import elvemex.TagApi;
import elvemex.TimeUtils;
import elvemex.ToastUtils;

public class CpLayerView extends RelativeLayout {

    private ImageView avatarView;
    private TextView hintView;
    private TextView contentView;

    private JSONObject targetUser;
    private String roomId;
    private int mikeNo;
    private String targetAccid;

    private CpLayerStateListener listener;

    public CpLayerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.co, this);
        avatarView = findViewById(R.id.oj);
        contentView = findViewById(im.zego.lyricview.R.id.tv_content);
        hintView = findViewById(R.id.afb);
        TextView cancel = findViewById(im.zego.lyricview.R.id.tv_cancel);
        TextView confirm = findViewById(im.zego.lyricview.R.id.tv_confirm);
        View entry = findViewById(R.id.aqn);
        cancel.setBackground(DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#FFFFFF"), Color.parseColor("#A1A3A9"), DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(1)));
        confirm.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FED322"), DisplayUtils.dpToPx(24)));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkCpLimit only starts an asynchronous request, so dismiss below runs before
                // its result arrives; the toast or the page opening happens after the layer has
                // already been handed back to the listener.
                checkCpLimit();
                // 打日志
                ActivityLogger2.logClick("100000228", getSubLiveType());
                dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打日志
                ActivityLogger2.logClose("100000228", getSubLiveType());
                // Cancelling reuses the entry handler, so it also posts the chat message through
                // onLayerDone before dismissing.
                entry.performClick();
            }
        });
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or no bound targetUser nothing is posted, but the layer is
                // still dismissed.
                if (listener != null && targetUser != null) {
                    String found;
                    // The wording depends on whether the current account already has a CP partner:
                    // with none the message is about forming a CP, and with one it is about
                    // upgrading.
                    if (StringHelper.isEmptyOrNull(AccountManager.getInstance(getContext()).getCpOtherAccId())) {
                        found = "想和喜欢的你进行组CP";
                        ActivityLogger2.logShow("100000281", getMaterialId());
                    } else {
                        found = "想和喜欢的你进行晋级CP";
                        ActivityLogger2.logShow("100000283", getMaterialId());
                    }
                    // The nickname is HTML-encoded because it goes straight into markup. The link
                    // target comes from getH5Url and is empty when LiveRoomManager does not know
                    // the room.
                    String html = "<pre><span style='color:#1BFFED'>" + TextUtils.htmlEncode(targetUser.optString("nickName"))
                            + "</span> <span style='color:white'> " + found + " </span><span style='color:#FFDB6F'><a href='"+getH5Url()+"' style='color:#FFDB6F;text-decoration: none;'>前往晋级></a></span></pre>";
                    listener.onLayerDone(MessageBuilder.buildObjectMessage(roomId, html, targetUser));
                }
                dismiss();
            }
        });
    }

    /**
     * Returns the room's sub live type as text, or an empty string when roomId has no room in
     * LiveRoomManager.
     */
    private String getMaterialId() {
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (liveRoomInfo == null) {
            return "";
        } else {
            return String.valueOf(liveRoomInfo.getSubLiveType());
        }
    }

    /**
     * Only notifies the listener; the view never removes or hides itself, so with no listener set
     * it stays on screen.
     */
    private void dismiss() {
        if (listener != null) {
            listener.onLayerDismiss(this);
        }
    }

    private void checkCpLimit() {
        TagApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                // unlockedAt stays 0 when there is no CP record, which puts it in the past and
                // lets the user through. For example, buildTime 1,000,000 ms and timeLimit 3,600
                // give 1,000,000 + 3,600,000 = 4,600,000 ms.
                long unlockedAt = 0;
                if (cpInfo != null && cpInfo.getCp() != null) {
                    unlockedAt = cpInfo.getCp().getBuildTime() + cpInfo.getCp().getTimeLimit() * 1000L;
                }
                // 说明我没结束cp关系
                if (cpInfo != null && cpInfo.getOther() != null && System.currentTimeMillis() - unlockedAt < 0 && !TextUtils.equals(targetAccid, cpInfo.getOther().getAccid())) {
                    ToastUtils.show(TimeUtils.formatRemaining(unlockedAt) + "后才可以重新CP哟~");
                } else {
                    AgreementNavigator.open(getContext(), getH5Url());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors only show a toast, using a generic text when the message is empty;
                // nothing is retried.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "网络异常" : msg);
            }
        });
    }

    /**
     * Returns an empty string when the room is unknown. Uri.encode leaves apostrophes unescaped,
     * so they are replaced with %27, because this URL is placed inside a single-quoted href in the
     * chat HTML. Host and owner both take the room's accid.
     */
    private String getH5Url() {
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (liveRoomInfo == null) {
            return "";
        }
        return ApiUrls.forbidSlidePageUrl + "&toAccid=" + Uri.encode(targetAccid).replace("'", "%27")
                + "&groupId=" + liveRoomInfo.getChannelId() + "&hostAccid=" + liveRoomInfo.getAccid() + "&roomId=" + liveRoomInfo.getId()
                + "&ownerAccid=" + liveRoomInfo.getAccid() + "&isOnMike=1&joinSource=1&subLiveType=" + liveRoomInfo.getSubLiveType() + "&liveType=" + liveRoomInfo.getLiveType();
    }

    public void bind(int mikeNo, JSONObject message) {
        this.mikeNo = mikeNo;
        roomId = message.optString("roomId");
        String content = "TA想和你晋级为";
        String level = "【" + CpLevelUtils.getCpName(message.optInt("cp_level")) + "】";
        String notice = content + level;
        // The span starts right after the fixed prefix and covers the level together with its
        // brackets. The eight-character prefix and a two-character level name give the range 8 to
        // 12.
        int index = content.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(notice);
        ssb.setSpan(new ForegroundColorSpan(0xFFFEB822), index, index + level.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(ssb);
        // targetAccid and the avatar are only overwritten when targetUserInfo is present.
        targetUser = message.optJSONObject("targetUserInfo");
        if (targetUser != null) {
            targetAccid = targetUser.optString("accid");
            String avatar = targetUser.optString("headImage");
            ImageLoader.loadCircleImage(getContext(), avatarView, avatar, R.drawable.ml);
        }
        String accid = AccountManager.getInstance(getContext()).getCpOtherAccId();
        // The warning appears only when the account has a CP partner who is not the requesting
        // user; binding that same partner, or having none, hides it.
        if (!StringHelper.isEmptyOrNull(accid) && !TextUtils.equals(accid, targetAccid)) {
            String cpLevel = CpLevelUtils.getCpName(AccountManager.getInstance(getContext()).getCpLevel());
            hintView.setText("你已经有唯一" + cpLevel + "，组建CP后将解除现有CP关系");
            hintView.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(GONE);
        }
        // 打日志
        ActivityLogger2.logShow("100000228", getSubLiveType());
    }

    private String getSubLiveType() {
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (liveRoomInfo == null) {
            return "";
        } else {
            return String.valueOf(liveRoomInfo.getSubLiveType());
        }
    }

    /**
     * The listener is the only receiver of both outcomes and is kept until it is replaced.
     */
    public void setOnCpLayerStateListener(CpLayerStateListener listener) {
        this.listener = listener;
    }

    public interface CpLayerStateListener {
        void onLayerDismiss(View sender);

        void onLayerDone(MessageInfo message);
    }
}
