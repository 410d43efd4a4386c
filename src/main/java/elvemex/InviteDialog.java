/*
 * Bottom sheet dialog that invites the user to go on mic in a live room. After construction,
 * bindData fills the texts from a JSON payload and picks an analytics type from the gold-coin
 * message and the user's sex. For a room found in LiveRoomManager it also loads the cover and may
 * show an animated red-packet tag. Tapping invite logs a close event with the same type, posts an
 * UpMicRequest under event code 31 and dismisses; cancel just dismisses. If bindData never ran,
 * type stays 0 and the tap is not reported.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class InviteDialog extends BaseDialog {
    private String roomId;
    /**
     * Set by bindData and sent as otherAccid in the up-mic request; it stays null until bindData
     * runs.
     */
    private String inviterAccid;
    private TextView messageText;
    private LinearLayout inviteButton;

    private TextView headerText;
    private TextView upMikeCardText;
    private TextView goldCoinText;
    private ImageView coverImage;
    private LoadingDialog loadingDialog;
    private RelativeLayout redPacketTag;
    private LinearLayout rewardContainer;
    private TextView redPacketText;
    /**
     * 埋点类型，0 时不上报
     */
    private int type = 0;

    // 直播间类型编码，无房间时为空
    private String liveTypeCode = "";

    public InviteDialog(Context context) {
        super(context, R.style.nc);
        initView(context);
    }

    public static InviteDialog create(Context context) {
        return new InviteDialog(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.e2, null);
        setContentView(rootView);

        inviteButton = rootView.findViewById(R.id.ym);
        headerText = rootView.findViewById(R.id.aoa);
        goldCoinText = rootView.findViewById(R.id.aob);
        GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#8A75F7"),
                DensityUtils.dp2px(27));
        inviteButton.setBackground(gradientDrawable);
        configureWindow();
        coverImage = rootView.findViewById(R.id.oj);
        messageText = rootView.findViewById(im.zego.lyricview.R.id.tv_title);
        upMikeCardText = rootView.findViewById(R.id.afb);
        TextView cancelText = rootView.findViewById(im.zego.lyricview.R.id.tv_cancel);
        redPacketTag = rootView.findViewById(R.id.a5s);
        rewardContainer = rootView.findViewById(R.id.xq);
        redPacketText = rootView.findViewById(R.id.al9);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickGuard.tryClick() returns false the tap is ignored entirely: nothing is
                // logged, posted or dismissed.
                if (!ClickGuard.tryClick()) return;
                // Passing false logs the close event for the same type that the show event used;
                // type 0 logs nothing.
                reportDialogEvent(false, type);

                // 接受邀请，上麦
                UpMicRequest input = new UpMicRequest();
                input.setMikeId("");
                input.setNeedToast(true);
                input.setSource("");
                // Mike id and source are left empty and wheat type is fixed to "3"; the request is
                // then posted under event code 31.
                input.setWheatType("3");
                input.setOtherAccid(inviterAccid);
                EventBus.getInstance().post(31, input);
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bindData(JSONObject data) {
        // optString returns "" for a missing key, so absent fields show as empty text instead of
        // throwing.
        roomId = data.optString("roomId");
        inviterAccid = data.optString("inviterAccid");
        messageText.setText(data.optString("inviteMessage"));
        upMikeCardText.setText(data.optString("upMikeCardMessage"));
        String upMikeGoldCoinMessage = data.optString("upMikeGoldCoinMessage");
        // type picks the analytics code. With no gold-coin message it is 2 when the sex value is
        // "1" and 1 otherwise; with a message it is 3. Black-group users never see the gold-coin
        // text, and their up-mic card text is hidden but still takes up space.
        if (StringHelper.isEmptyOrNull(upMikeGoldCoinMessage)) {
            String sex = AccountManager.getInstance(getContext()).getSex();
            if (!TextUtils.equals("1", sex)) {
                type = 1;
            } else {
                type = 2;
            }
            goldCoinText.setVisibility(View.GONE);
            if (BlackGroupManager.isBlackGroup()) {
                upMikeCardText.setVisibility(View.INVISIBLE);
            } else {
                upMikeCardText.setVisibility(View.VISIBLE);
            }
        } else {
            if (BlackGroupManager.isBlackGroup()) {
                goldCoinText.setVisibility(View.GONE);
                upMikeCardText.setVisibility(View.INVISIBLE);
            } else {
                upMikeCardText.setVisibility(View.VISIBLE);
                goldCoinText.setVisibility(View.VISIBLE);
            }
            goldCoinText.setText(" (" + upMikeGoldCoinMessage + ")");
            type = 3;
        }
        // Looks the room up again by the same roomId key. When no room is found, the cover, tag
        // and margins stay as the layout left them and liveTypeCode becomes "".
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(data.optString("roomId"));
        if (room != null) {
            com.sollavo.business.image.ImageLoader.loadImageWithRadius(getContext(), coverImage, room.getCover(),
                    R.drawable.ml, DensityUtils.dp2px(2), Color.parseColor("#CEDEFF"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteButton.getLayoutParams();
            redPacketTag.setVisibility(View.GONE);
            // The default gap above the invite button is 24dp; it shrinks to 6dp only when the
            // red-packet tag is shown.
            params.topMargin = DensityUtils.dp2px(24);
            String redPackageStatus = room.getRedPackageStatus();
            // The previous status is kept in redPackageStatus for the check below, while the
            // room's own status is set to "1" on every bind.
            room.setRedPackageStatus("1");
            // The tag shows only when every one of these holds: the user is not on the CP white
            // list, sex is "0", isNewSister is true, the previous status is "1" or "2", live type
            // is "1", and sub live type is 1 or 2.
            if (!AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList()
                    && TextUtils.equals("0", AccountManager.getInstance(getContext()).getSex())
                    && AccountManager.getInstance(getContext()).isNewSister()
                    && (TextUtils.equals("1", redPackageStatus) || TextUtils.equals("2", redPackageStatus))
                    && "1".equals(room.getLiveType())
                    && (1 == room.getSubLiveType() || 2 == room.getSubLiveType())) {
                redPacketTag.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(10),
                        new int[]{0xFFF5DBEF, 0xFFDBFCF5},
                        GradientDrawable.Orientation.LEFT_RIGHT);
                rewardContainer.setBackground(gradientDrawable);
                // An up-mic card text that is hidden or empty is collapsed to GONE so it takes no
                // space beside the tag.
                if (upMikeCardText.getVisibility() == View.INVISIBLE || TextUtils.isEmpty(upMikeCardText.getText())) {
                    upMikeCardText.setVisibility(View.GONE);
                }
                params.topMargin = DensityUtils.dp2px(6);
                if (TextUtils.equals("1", redPackageStatus)) {
                    SpannableString spannableString = new SpannableString("上麦1小时，赚18元红包");
                    // Span indices 7 to 9, end exclusive, color the characters at positions 7 and
                    // 8, which form the "18" amount.
                    spannableString.setSpan(new ForegroundColorSpan(
                            ResourceUtils.getColor2(im.zego.lyricview.R.color.color_F43C24)), 7, 9,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    redPacketText.setText(spannableString);
                } else if (TextUtils.equals("2", redPackageStatus)) {
                    redPacketText.setText("上麦赚钱");
                }
                //补充动画
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(redPacketTag, View.TRANSLATION_Y,
                        0F, -DensityUtils.dp2px(6));
                // Bobs the tag 6dp upward and back, 500ms each way, repeating without end.
                objectAnimator.setDuration(500);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.start();
            }
        }
        // Computed before reporting so that the show event, and any later click event, carry the
        // room type.
        liveTypeCode = liveTypeCode(room);
        reportDialogEvent(true, type);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            // Full-width, content-height and pinned to the bottom; the changed attributes take
            // effect only once they are passed to window.setAttributes.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.g);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Maps type to a debug code: types 1, 2 and 3 each have their own code, and any other type,
     * such as the initial 0, leaves it empty so nothing is logged.
     */
    private void reportDialogEvent(boolean isShow, int type) {
        String debugCode = "";
        if (1 == type) {
            debugCode = "100000070";
        } else if (2 == type) {
            debugCode = "100000066";
        } else if (3 == type) {
            debugCode = "100000068";
        }
        if (!TextUtils.isEmpty(debugCode)) {
            if (isShow) {
                ActivityLogger2.logShow(debugCode, liveTypeCode);
            } else {
                ActivityLogger2.logClose(debugCode, liveTypeCode);
            }
        }
    }

    /**
     * Gives "" when there is no room, "1" for sub live type 1 and "2" for any other sub type.
     */
    private String liveTypeCode(LiveRoomInfo room) {
        if (room == null) return "";
        if (room.getSubLiveType() == 1) {
            return "1";
        } else {
            return "2";
        }
    }

    @Override
    public void showLoading() {
        // 显示加载弹框
        if (loadingDialog == null) {
            // The loading dialog is created once from the owner activity and reused on later
            // calls.
            loadingDialog = LoadingDialogFactory.create(getOwnerActivity());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {

        // Dismisses only a loading dialog that exists and is showing, so calling this before
        // showLoading does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
