/*
 * Binds an airdrop chat message into its bubble: `bindExtra` mirrors margins and background by
 * sender side, reads the airdrop fields from the message's local JSON, and maps the message status
 * to a dim level and a status label. A click either opens the detail launcher directly or, when
 * the held status is 0, loads the airdrop detail from `AirdropApi` and then shows a grab dialog or
 * corrects the status from the server state. After a grab or a corrected status, the
 * `airdropStatus` field and the message's own status are set together, so the next click and a
 * later rebind agree. `onContentInflated` must run before `bindExtra` because it fills the view
 * fields.
 */
package elvemex;

import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.AirdropsOpenBean;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavan.WoWoActAirDropsDetail;
import com.garvavan.WoWoActFamilySmallGroupChat;
import com.garvavan.WoWoActGroupFamilyChat;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

/**
 * 聊天中的空投消息：展示空投状态，点击后领取或查看详情
 */
public class AirdropMessageHolder extends MessageViewHolder {
    /**
     * Its alpha carries the state: 1 for status 0 or any unknown value, 0.35 for statuses 1, 2 and
     * 3.
     */
    private FrameLayout dimLayer; //暗色透明层
    private LinearLayout container; //遮罩容器
    private ImageView iconView;
    private TextView titleText; //标题
    private TextView statusText; //状态标记，更新是否已领取
    /**
     * Status as this holder last saw it. The click listener reads it at click time, so each place
     * that changes the message status here also sets this field; otherwise a later click would
     * take the wrong branch.
     */
    private int airdropStatus;

    public AirdropMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        // Views are looked up inside `bubbleView`, not `itemView`, and the fields stay null until
        // this runs.
        dimLayer = bubbleView.findViewById(R.id.hu);
        container = bubbleView.findViewById(R.id.vl);
        iconView = bubbleView.findViewById(R.id.sc);
        titleText = bubbleView.findViewById(R.id.ala);
        statusText = bubbleView.findViewById(R.id.al_);
    }


    @Override
    public int getLayoutId() {
        return R.layout.h0;
    }

    /**
     * Set to "1" or "2" from the top activity's class on a click while unclaimed. It keeps its
     * previous value when the activity matches neither class.
     */
    private String chatType = "";

    @Override
    void bindExtra(final MessageInfo message, int portion) {
        itemView.setBackgroundColor(ResourceUtils.getColor(im.zego.lyricview.R.color.transparent));
        itemView.setPadding(DisplayUtils.dpToPx(3), DisplayUtils.dpToPx(6), DisplayUtils.dpToPx(3), 0);
        container.setPadding(0, 0, 0, 0);
        // These casts assume the parent types: container and icon sit in a FrameLayout, and title
        // and status sit in a LinearLayout. Any other parent throws ClassCastException.
        FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) container.getLayoutParams();
        FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        LinearLayout.LayoutParams statusLp = (LinearLayout.LayoutParams) statusText.getLayoutParams();
        // Own messages get a 25dp left margin and a left-aligned icon; others get a 25dp right
        // margin and a right-aligned icon. Both branches set every value, so a recycled holder
        // takes nothing from the previous message's side.
        if (message.isSelf()) {

            containerLp.leftMargin = DisplayUtils.dpToPx(25);
            containerLp.rightMargin = DisplayUtils.dpToPx(0);
            titleLp.leftMargin = DisplayUtils.dpToPx(45);
            statusLp.leftMargin = DisplayUtils.dpToPx(45);
            iconLp.gravity = Gravity.LEFT;

            container.setBackgroundResource(R.drawable.xd);
        } else {

            containerLp.leftMargin = DisplayUtils.dpToPx(0);
            containerLp.rightMargin = DisplayUtils.dpToPx(25);
            titleLp.leftMargin = DisplayUtils.dpToPx(45);
            statusLp.leftMargin = DisplayUtils.dpToPx(45);
            iconLp.gravity = Gravity.RIGHT;
            container.setBackgroundResource(R.drawable.xc);
        }

        // With no local JSON, or no "data" object inside it, the method returns before touching
        // the texts or setting a click listener in this call.
        JSONObject extra = message.getLocalJson();
        if (extra != null) {
            JSONObject data = extra.optJSONObject("data");
            if (data == null) {
                return;
            }
            // `optString` yields "" for a missing key, so the empty-id check in the click handler
            // stops clicks on an airdrop without an id.
            final String airdropId = data.optString("airdropsId");
            String title = data.optString("airdropsTitle");
            // An empty title skips `setText`, leaving the view's current text.
            if (!TextUtils.isEmpty(title)) {
                SpannableString awdString = new SpannableString(title);
                // The colour span starts at index 3, so the first three characters keep the
                // default colour. A title shorter than 3 characters gets an empty span, so the
                // whole title keeps the default colour.
                awdString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(im.zego.lyricview.R.color.color_FD80A9)),
                        Math.min(3, awdString.length()), awdString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(awdString);
            }
            // `optInt` gives 0 when the key is absent; only type 2 switches to the second
            // drawable, and 0, 1 or any other value keep the default icon.
            final int airdropType = data.optInt("airdropsType"); //空投类型
            data.optInt("activeTime");
            data.optInt("invalidTime");
            // Status comes from the message, not from the JSON. Example: status 2 sets alpha 0.35
            // and the `qp` string.
            int status = message.getStatus();
            airdropStatus = status;
            int res = R.drawable.xb;
            if (airdropType == 1) {
            } else if (airdropType == 2) {
                res = R.drawable.xe;
            }

            // Statuses 1, 2 and 3 each dim to 0.35 with their own label; anything else, including
            // 0, shows full alpha with the `qn` label.
            if (status == 1) {
                dimLayer.setAlpha(0.35f);
                dimLayer.setAlpha(0.35f);
                statusText.setText(ResourceUtils.getString(R.string.qr));
            } else if (status == 2) {
                dimLayer.setAlpha(0.35f);
                statusText.setText(ResourceUtils.getString(R.string.qp));
            } else if (status == 3) {
                dimLayer.setAlpha(0.35f);
                statusText.setText(ResourceUtils.getString(R.string.qq));
                dimLayer.setAlpha(0.35f);
            } else {
                dimLayer.setAlpha(1f);
                statusText.setText(ResourceUtils.getString(R.string.qn));
            }

            iconView.setImageResource(res);
            data.optString("fromAccId");
            final String nickName = data.optString("fromNickName");
            final String headImg = data.optString("fromHeadImg");
            // The listener captures `message`, id, type and sender values from this bind.
            // `airdropStatus` is read at click time, so a grab made from an earlier click is seen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click is dropped when `ClickGuard.tryClick` returns false.
                    if (!ClickGuard.tryClick()) {
                        return;
                    }

                    if (StringHelper.isEmptyOrNull(airdropId)) {
                        return;
                    }
                    // The dialog or detail screen is hosted by the top activity from
                    // `ActivityStack`, not the view's context. A dead activity cancels the click.
                    Activity activity = ActivityStack.getTopActivity();
                    if (ActivityUtils.isActivityDead(activity)) {
                        return;
                    }
                    String groupID = message.getMessage().getGroupID();
                    // Only an airdrop held at status 0 asks the server; any other status goes
                    // straight to the detail launcher.
                    if (airdropStatus == 0) {
                        if (activity instanceof WoWoActGroupFamilyChat) {
                            chatType = "1";
                        } else if (activity instanceof WoWoActFamilySmallGroupChat) {
                            chatType = "2";
                        }
                        AirdropApi.loadAirdropDetail(airdropId, new AirdropApi.AirdropDetailCallback() {
                            @Override
                            public void onLoaded(AirdropsNodeBean detail) {
                                // Server status 1 with `is_received` 0 is the grabbable case. A
                                // dialog is bound, and only its grab callback marks the message as
                                // status 1.
                                if (detail.getStatus() == 1 && detail.isIs_received() == 0) {
                                    detail.getJoin_type();
                                    AccountManager.getInstance(AppContext.getContext()).getSex();
                                    AirdropDialog2 dialog = new AirdropDialog2(activity);
                                    dialog.setListener(new AirdropDialog2.OnGrabListener() {
                                        @Override
                                        public void onGrabbed(AirdropsOpenBean result, boolean countChange) {
                                            // After a grab, the bubble, the message and the field
                                            // all move to status 1. Events 113 and 114 are then
                                            // posted with the commodity id and the airdrop id.
                                            dimLayer.setAlpha(0.35f);
                                            message.setStatus(1);
                                            airdropStatus = 1;
                                            statusText.setText(ResourceUtils.getString(R.string.qr));
                                            EventBus.getDefault().post(113, result.getGift_commodity_id());
                                            EventBus.getDefault().post(114, airdropId);
                                        }
                                    });
                                    // `message.getStatus()` is still the pre-grab value here,
                                    // because the grab callback has not run yet.
                                    dialog.bind(groupID, airdropId, airdropType, message.getStatus(),
                                            detail.getActive_time(), detail.getHeadImg(), detail.getNickName());
                                } else {
                                    // Server state maps to local status as follows: status 2 and
                                    // not received gives 3; status 3 gives 2; anything else gives
                                    // 1. Example: server status 3 with `is_received` 1 fails the
                                    // first test and gives local status 2.
                                    dimLayer.setAlpha(0.35f);
                                    if (detail.getStatus() == 2 && detail.isIs_received() == 0) {
                                        message.setStatus(3);
                                        airdropStatus = 3;
                                        statusText.setText(ResourceUtils.getString(R.string.qq));
                                    } else {
                                        if (detail.getStatus() == 3) {
                                            message.setStatus(2);
                                            airdropStatus = 2;
                                            statusText.setText(ResourceUtils.getString(R.string.qp));
                                        } else {
                                            message.setStatus(1);
                                            airdropStatus = 1;
                                            statusText.setText(ResourceUtils.getString(R.string.qr));
                                        }
                                    }
                                    // Local status 1 opens the detail launcher. Statuses 2 and 3
                                    // show the dialog bound with the corrected status.
                                    if (airdropStatus == 1) {
                                        WoWoActAirDropsDetail.launch(activity, airdropId, airdropType);
                                    } else {
                                        // The sender's head image and nickname from the message
                                        // JSON are used when the server detail gives empty values.
                                        String finalHeadImg = headImg;
                                        String finalNickName = nickName;
                                        int actTime = 0;
                                        if (detail != null) {
                                            if (!TextUtils.isEmpty(detail.getHeadImg())) {
                                                finalHeadImg = detail.getHeadImg();
                                            }
                                            if (!TextUtils.isEmpty(detail.getNickName())) {
                                                finalNickName = detail.getNickName();
                                            }
                                            actTime = detail.getActive_time();
                                        }
                                        AirdropDialog2 dialog2 = new AirdropDialog2(activity);
                                        dialog2.bind(groupID, airdropId, airdropType,
                                                message.getStatus(),
                                                actTime, finalHeadImg, finalNickName);
                                    }
                                    // Event 114 is posted on each path of this branch, whichever
                                    // screen opens.
                                    EventBus.getDefault().post(114, airdropId);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // An empty error text falls back to the `d2` string resource.
                                ToastUtils.show(TextUtils.isEmpty(error) ? ResourceUtils.getString(R.string.d2) : error);
                            }
                        });
                    } else {
                        // Reached whenever `airdropStatus` is not 0, including after an earlier
                        // click moved it off 0.
                        WoWoActAirDropsDetail.launch(activity, airdropId, airdropType);
                    }

                }
            });
        }
    }
}
