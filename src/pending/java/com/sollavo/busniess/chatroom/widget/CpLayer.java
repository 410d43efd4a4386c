/*
 * Presents an invitation to form or upgrade a CP pairing with another user in a live room, filled
 * from a JSON payload by bind(). Confirm asks CpApi for the current CP state and opens the H5 CP
 * page. Cancel and the background mask both post an HTML chat message through the listener. Every
 * path ends in notifyCpClosed, which hands the layer back through onCpViewClick. Room details for
 * URLs and tracking come from LiveRoomManager by the roomId that bind() stores, so bind() must run
 * before any click.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.tracker.EventTracker;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.manager.MessageFactory;
import com.sollavo.busniess.cp.level.CpLevelHelper;
import com.sollavo.busniess.im.bean.CpInfo;
import com.sollavo.busniess.im.message.model.ChatMessage;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.sollavo.lib.common.utils.TimeUtils;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class CpLayer extends RelativeLayout {
    private OnCpLayerStateListener listener;
    private TextView uniqueTipView;
    private String roomId;
    private String targetAccid;
    private int position;
    private ImageView headView;
    private TextView contentView;
    private JSONObject targetUserInfo;

    public CpLayer(Context context) {
        super(context);
        initViews();
    }

    public CpLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CpLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cp_layer, this);
        headView = findViewById(R.id.im_head);
        contentView = findViewById(com.svglibrary.R.id.tv_content);
        uniqueTipView = findViewById(R.id.tv_desc);

        TextView cancelView = findViewById(com.svglibrary.R.id.tv_cancel);
        TextView confirmView = findViewById(com.svglibrary.R.id.tv_confirm);
        View viewMask = findViewById(R.id.viewMask);

        cancelView.setBackground(DrawableUtils.createStrokeRoundDrawable(Color.parseColor(""), Color.parseColor(""), DensityUtils.dp2px(24), DensityUtils.dp2px(1)));
        confirmView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtils.dp2px(24)));

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCpAndOpen();

                EventTracker.reportConfirmClick("", getSubLiveType());

                // checkCpAndOpen is asynchronous, so the layer is reported closed before the CP
                // check answers.
                notifyCpClosed();
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击取消与点击背景时一致
                EventTracker.reportCancelClick("", getSubLiveType());
                // Goes through the mask's handler, so cancelling also sends the chat message and
                // closes the layer.
                viewMask.performClick();
            }
        });

        viewMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or a bound target user no message is built, but the layer
                // still closes.
                if (listener != null && targetUserInfo != null) {
                    String appendText;
                    // An account with no CP partner gets the wording for forming a pair, and one
                    // with a partner gets the wording for upgrading.
                    if (StringUtils.isEmpty(AccountManager.getInstance(getContext()).getCpAccid())) {
                        EventTracker.reportEvent("", getMaterialId());
                        appendText = "想和喜欢的你进行组CP";
                    } else {
                        EventTracker.reportEvent("", getMaterialId());
                        appendText = "想和喜欢的你进行晋级CP";
                    }
                    // The nickname is HTML-escaped because it is spliced into markup. The trailing
                    // link points at the same H5 page the confirm button opens.
                    String s = "<pre><span style='color:#1BFFED'>" +
                            TextUtils.htmlEncode(targetUserInfo.optString("nickName")) +
                            "</span> <span style='color:white'> " +
                            "" +
                            appendText +
                            " " +
                            "</span><span style='color:#FFDB6F'><a href='" + getH5Url() + "' style='color:#FFDB6F;text-decoration: none;'>前往晋级></a></span></pre>";

                    listener.onCpMessageSent(MessageFactory.createCpMessage(roomId, s, targetUserInfo));
                }
                notifyCpClosed();
            }
        });
    }

    /**
     * Returns the room's subLiveType as text, or an empty string when the room is unknown.
     * getSubLiveType does the same.
     */
    private String getMaterialId() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) return "";
        return String.valueOf(liveInfo.getSubLiveType());
    }

    private void notifyCpClosed() {
        if (listener != null) {
            listener.onCpViewClick(this);
        }
    }

    /**
     * 检查是否可以CP
     */
    private void checkCpAndOpen() {
        CpApi.getInstance().requestCpInfo(new ResultCallback2<CpInfo>() {
            @Override
            public void onSuccess(CpInfo result) {
                long cpTime = 0;
                //CP存在时间
                if (result != null && result.getCp() != null) {
                    // Unlock time of the existing pairing: build time plus the limit times 1000,
                    // computed in long arithmetic. For example, 1,000,000 + 600 × 1000 =
                    // 1,600,000.
                    cpTime = result.getCp().getBuildTime() + result.getCp().getTimeLimit() * 1000L;
                }
                if (result != null && result.getOther() != null) {
                    // Opening is refused only while now is before cpTime and the target differs
                    // from the current partner. With cpTime 1,600,000 and now 1,300,000, a
                    // different target gets only the log message. Without a pairing, cpTime stays
                    // 0 and the page opens.
                    if (System.currentTimeMillis() - cpTime < 0 && !TextUtils.equals(targetAccid, result.getOther().getAccid())) {
                        LogUtil.logMessage(TimeUtils.formatTime(cpTime) + "后才可以重新CP哟~");
                        return;
                    }
                }
                H5Launcher.open(getContext(), getH5Url());
            }

            @Override
            public void onFailed(int code, String err) {
                // Failures are only logged, and nothing is opened.
                LogUtil.logMessage(TextUtils.isEmpty(err) ? "" : err);
            }
        });
    }

    private String getH5Url() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) return "";
        // Parameters are joined with '&', extending the query that CP_URL carries. hostAccid and
        // ownerAccid both take the room's accid. An unknown room yields an empty URL.
        return H5Urls.CP_URL + "&toAccid=" + targetAccid + "&groupId=" + liveInfo.getChannelId() + "&hostAccid=" + liveInfo.getAccid() + "&roomId=" + liveInfo.getId() + "&ownerAccid=" + liveInfo.getAccid() + "&isOnMike=1&joinSource=1&subLiveType=" + liveInfo.getSubLiveType() + "&liveType=" + liveInfo.getLiveType();
    }

    /**
     * userInfo must be non-null, since every field is read from it. The highlight starts at 8, the
     * length of the fixed prefix 'TA想和你晋级为', so a three-character level name is colored from 8 to
     * 11.
     */
    public void bind(int position, JSONObject userInfo) {
        this.position = position;

        roomId = userInfo.optString("roomId");
        //等级
        String cpLevelName = CpLevelHelper.getLevelName(userInfo.optInt("cp_level"));
        String levelValue = "" + cpLevelName + "";

        String text = "TA想和你晋级为" + levelValue;
        int start = 8;
        int end = start + levelValue.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFEB822);
        spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableStringBuilder);

        //头像
        targetUserInfo = userInfo.optJSONObject("targetUserInfo");

        // When the payload has no targetUserInfo, targetAccid and the avatar keep whatever an
        // earlier bind set.
        if (targetUserInfo != null) {
            targetAccid = targetUserInfo.optString("accid");
            String headImage = targetUserInfo.optString("headImage");
            ImageLoader.loadCircleWithSize(getContext(),headView, headImage, R.drawable.default_circle_head);
        }

        String myAccid = AccountManager.getInstance(getContext()).getCpAccid();
        // The note appears only when the current account already has a CP partner other than this
        // target.
        if (!StringUtils.isEmpty(myAccid) && !TextUtils.equals(myAccid, targetAccid)) {
            //是CP玩家
            String uniqueCpLevel = CpLevelHelper.getLevelName(AccountManager.getInstance(getContext()).getCpLevel());
            uniqueTipView.setText("你已经有唯一" + uniqueCpLevel + "");
            uniqueTipView.setVisibility(View.VISIBLE);
        } else {
            uniqueTipView.setVisibility(View.GONE);
        }

        EventTracker.reportEvent("", getSubLiveType());
    }

    private String getSubLiveType() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        return liveInfo != null ? String.valueOf(liveInfo.getSubLiveType()) : "";
    }

    public void setOnCpLayerStateListener(OnCpLayerStateListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the host: onCpViewClick receives this layer on every close path, and
     * onCpMessageSent receives the message built on the mask path.
     */
    public interface OnCpLayerStateListener {

        void onCpViewClick(View v);

        void onCpMessageSent(ChatMessage message);
    }
}
