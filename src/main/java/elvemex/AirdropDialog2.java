/*
 * Shows a modal dialog for one airdrop: `bind` fills in the avatar, the title, the grab button
 * state and the idle animation, then shows the dialog. When the end time is still ahead, a
 * main-looper `Handler` ticks `countdownSeconds` once a second. At a few marks it re-syncs the
 * count against the clock, and at zero it turns the button into its grab state. A grab tap is
 * accepted only when the countdown is zero and `status` is 0. It plays a one-shot open animation
 * whose finish callback sends the claim request. Success goes to the `OnGrabListener` and
 * dismisses the dialog; known failure codes switch the button to a final state, change `status`
 * and post event 114.
 */
package elvemex;

import com.sollavo.busniess.airdrops.bean.AirdropsOpenBean;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.garvavan.WoWoActAirDropsDetail;
import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

/**
 * 空投领取弹窗
 */
public class AirdropDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Used to inflate the layout, load the avatar, launch the detail screen and check
     * `isFinishing()` before every show or dismiss.
     */
    private Activity activity;
    private View contentView; // 根布局（用于动态调整高度）
    private ImageView iconView;
    private ImageView closeButton;
    private TextView titleText;
    private TextView grabButton; // 抢空投按钮（带倒计时）
    private TextView detailButton; // 查看详情按钮
    private SVGAImageView idleAnim; // 空投主体动画
    private SVGAImageView openAnim; // 打开动画

    /**
     * Picks the title suffix and the animation files; 1 and 2 get their own send/receive/open
     * animations, and any other value gets no title or idle animation and the type-2 open
     * animation.
     */
    private int airdropType; // 空投类型：1-豪华空投，2-超级空投
    private String airdropId;
    private String ownerId;
    private OnGrabListener listener;

    /**
     * Rebuilt on every `bind`; used for the three final button states (sold out, expired, already
     * claimed).
     */
    private Drawable disabledBackground; // 不可抢状态背景
    /**
     * Button background while the countdown is running.
     */
    private Drawable grayBackground; // 灰色背景

    /**
     * Shared by `bind`, the countdown handler and the grab tap, which refuses to claim while this
     * is above zero.
     */
    private int countdownSeconds; // 剩余秒数
    /**
     * Seconds since the epoch, because it is compared against `System.currentTimeMillis() / 1000`.
     */
    private int endTime; // 结束时间
    /**
     * Only 0 lets a grab start; `bind` shows 3 and 2 as final states, and failed claims set 3, 2
     * or 1 so later taps are ignored.
     */
    private int status; // 空投状态

    /**
     * 倒计时Handler
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        // Each message is one tick; the handler re-posts itself until `countdownSeconds` reaches
        // zero.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds > 0) {
                grabButton.setText(TimeUtils.formatMinutesSeconds(countdownSeconds) + "\u540e\u53ef\u62a2");
                // At 30, 10 and 5 the count is re-read from the clock instead of decremented,
                // which corrects drift from delayed messages. For example, if the count shows 30
                // while `endTime` is really 27 seconds away, the next tick shows 27.
                if (countdownSeconds == 30 || countdownSeconds == 10 || countdownSeconds == 5) {
                    // 重新计算剩余时间
                    if (endTime > 0) {
                        countdownSeconds = (int) (endTime - System.currentTimeMillis() / 1000);
                    }
                } else {
                    countdownSeconds--;
                }
                // Dropping any queued tick first keeps a single pending message, so the count
                // never runs at double speed.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // 倒计时结束，变为可抢状态
                countdownSeconds = 0;
                grabButton.setText("\u62a2\u7a7a\u6295");
                grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                grabButton.setBackground(ResourceUtils.getDrawable(com.xyz.sollavo.R.drawable.hc));
            }
        }
    };

    public AirdropDialog2(Activity activity) {
        // `setContentView` must run before `initViews`, whose `findViewById` calls read the
        // inflated layout.
        super(activity, com.xyz.sollavo.R.style.nc);
        this.activity = activity;
        View view = LayoutInflater.from(this.activity).inflate(com.xyz.sollavo.R.layout.mj, null);
        setContentView(view);
        initViews();
        setupWindow();
        // Back presses and outside touches never close the dialog; only the close button, the
        // detail button, a successful claim or an outside `dismiss()` does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 弹窗关闭时移除所有消息
                countdownHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        contentView = findViewById(com.xyz.sollavo.R.id.apt);
        iconView = findViewById(com.xyz.sollavo.R.id.oj);
        closeButton = findViewById(com.xyz.sollavo.R.id.p7);
        titleText = findViewById(R.id.tv_title);
        idleAnim = findViewById(com.xyz.sollavo.R.id.a_n);
        openAnim = findViewById(com.xyz.sollavo.R.id.a_s);
        grabButton = findViewById(com.xyz.sollavo.R.id.ak4);
        detailButton = findViewById(com.xyz.sollavo.R.id.afe);

        openAnim.setLoops(1); // 播放一次

        // All three buttons go to `onClick`, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        grabButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // 左右各留 42dp
        params.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(42) * 2;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 绑定空投数据并显示弹窗
     */
    public void bind(String userId, String airdropId, int type, int status, int endTime, String avatarUrl,
            String userName) {
        // An empty id leaves every field and view untouched and the dialog is never shown.
        if (TextUtils.isEmpty(airdropId)) {
            return;
        }
        this.airdropId = airdropId;
        this.ownerId = userId;
        this.airdropType = type;
        this.status = status;

        // 加载头像
        ImageLoader.load(activity, iconView, avatarUrl, DensityUtils.dpToPx(3),
                ResourceUtils.getColor2(R.color.white));

        // 设置标题
        if (!TextUtils.isEmpty(userName)) {
            SpannableString newTitle = null;
            if (type == 1) {
                // Only the leading `userName` characters get the pink span, so the type suffix
                // keeps the default text color.
                SpannableString spannableString = new SpannableString(userName + "\u7684\u8c6a\u534e\u7a7a\u6295");
                newTitle = spannableString;
            } else if (type == 2) {
                SpannableString spannableString = new SpannableString(userName + "\u7684\u8d85\u7ea7\u7a7a\u6295");
                newTitle = spannableString;
            }
            if (newTitle != null && userName != null) {
                newTitle.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(R.color.color_FD80A9)), 0,
                        userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(newTitle);
            }
        } else {
            // 没有用户名，显示默认标题
            if (type == 1) {
                titleText.setText("\u8c6a\u534e\u7a7a\u6295");
            } else if (type == 2) {
                titleText.setText("\u8d85\u7ea7\u7a7a\u6295");
            }
        }

        // 初始化背景样式
        disabledBackground = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_F0F0F0),
                DensityUtils.dpToPx(25));
        // Both drawables use a 25 dp corner radius and are created again on each bind.
        grayBackground = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_C9C9C9),
                DensityUtils.dpToPx(25));

        // 计算倒计时并设置按钮状态
        this.endTime = endTime;
        // `endTime` is in seconds. With `endTime` = now + 90, the count is 90, the button shows
        // the formatted time, and ticks start one second later.
        countdownSeconds = (int) (endTime - System.currentTimeMillis() / 1000);
        if (countdownSeconds > 0) {
            grabButton.setText(TimeUtils.formatMinutesSeconds(countdownSeconds) + "\u540e\u53ef\u62a2");
            grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
            grabButton.setBackground(grayBackground);
            // Clears any tick from an earlier `bind` before scheduling a new one.
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            // The detail button is hidden only while counting down; every zero-countdown branch
            // shows it, and the content height below depends on this.
            detailButton.setVisibility(View.GONE);
        } else {
            // A past `endTime` gives a negative difference, which is clamped to 0 so the grab gate
            // and the animation choice treat it as ended.
            countdownSeconds = 0;
            if (this.status == 3) {
                grabButton.setText("\u7a7a\u6295\u5df2\u88ab\u62a2\u5149");
                grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                grabButton.setBackground(disabledBackground);
                detailButton.setVisibility(View.VISIBLE);
            } else if (this.status == 2) {
                grabButton.setText("\u7a7a\u6295\u5df2\u8fc7\u671f");
                grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                grabButton.setBackground(disabledBackground);
                detailButton.setVisibility(View.VISIBLE);
            } else {
                grabButton.setText("\u62a2\u7a7a\u6295");
                grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                grabButton.setBackground(ResourceUtils.getDrawable(com.xyz.sollavo.R.drawable.hc));
                detailButton.setVisibility(View.VISIBLE);
            }
        }

        // 设置SVGA动画
        if (airdropType == 1) {
            // The animation choice uses the clamped count: the send animation while counting down,
            // the receive animation once ended.
            if (countdownSeconds > 0) {
                com.zalronix.SVGAImageLoader.loadIntoView(idleAnim, "wowo_airdrops_luxury_send.svga");
            } else {
                com.zalronix.SVGAImageLoader.loadIntoView(idleAnim, "wowo_airdrops_luxury_receive.svga");
            }
        } else if (airdropType == 2) {
            if (countdownSeconds > 0) {
                com.zalronix.SVGAImageLoader.loadIntoView(idleAnim, "wowo_airdrops_super_send.svga");
            } else {
                com.zalronix.SVGAImageLoader.loadIntoView(idleAnim, "wowo_airdrops_super_receive.svga");
            }
        }

        // 更新内容区域高度
        updateContentHeight();

        // 显示弹窗
        if (!activity.isFinishing()) {
            // Skipped for a finishing activity; the show log below is still written.
            super.show();
        }

        // 记录日志
        ActivityLogger2.logShow("100000448");
    }

    /**
     * 更新内容区域高度
     * 查看详情按钮显示时高度为340dp，不显示时为320dp
     */
    private void updateContentHeight() {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // With the detail button visible the root is 340 dp tall, otherwise 320 dp. `GONE` and
        // `INVISIBLE` both count as not visible.
        if (detailButton.getVisibility() == View.VISIBLE) {
            layoutParams.height = DensityUtils.dpToPx(340);
        } else {
            layoutParams.height = DensityUtils.dpToPx(320);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.xyz.sollavo.R.id.p7) {
            // 关闭按钮
            if (!activity.isFinishing()) {
                dismiss();
            }
        } else if (viewId == com.xyz.sollavo.R.id.afe) {
            // 查看详情
            WoWoActAirDropsDetail.launch(activity, airdropId, airdropType);
            if (!activity.isFinishing()) {
                dismiss();
            }
        } else if (viewId == com.xyz.sollavo.R.id.ak4) {
            // 抢空投按钮
            if (countdownSeconds > 0) {
                // 倒计时中，不允许点击
                return;
            }
            // Covers statuses set by `bind` and by earlier failed claims, so a settled airdrop is
            // never claimed twice from this dialog.
            if (status != 0) {
                // 状态不正确，不允许点击
                return;
            }

            // 记录点击日志
            ActivityLogger2.logClick("100000448");

            // 播放打开动画
            openAnim.setVisibility(View.VISIBLE);
            final com.zalronix.SVGACallback openCallback = new com.zalronix.SVGACallback() {
                @Override
                public void onFinished() {
                    openAnim.stopAnimation(true);
                    openAnim.setVisibility(View.GONE);
                    // 动画播放完成后，调用领取API
                    AirdropApi.claimReward(ownerId, airdropId, new AirdropApi.ClaimRewardCallback() {
                        @Override
                        public void onRewardClaimed(AirdropsOpenBean result, boolean isToast) {
                            // A null result leaves the dialog open with a toast, so the user can
                            // tap again since `status` is still 0.
                            if (result != null) {
                                // Without a listener, a successful claim only dismisses the
                                // dialog.
                                if (listener != null) {
                                    listener.onGrabbed(result, isToast);
                                }
                                if (!activity.isFinishing()) {
                                    dismiss();
                                }
                            } else {
                                // 空投对象为空，显示错误消息
                                ToastUtils.show(ResourceUtils.getString2(com.xyz.sollavo.R.string.d2));
                            }
                        }

                        @Override
                        public void onClaimFailed(String errorCode, String errorMsg) {
                            // A null or empty code skips every state change and only shows the
                            // message.
                            if (!StringHelper.isEmptyOrNull(errorCode)) {
                                // 更新高度（因为查看详情按钮可能显示）
                                updateContentHeight();
                                // Codes 1002, 1003 and 1004 each set a final button state, a
                                // non-zero status and post event 114 with the airdrop id. Any
                                // other code only toasts, plus the event for 1000, 1005 and 1007.
                                if (errorCode.equals("1002")) {
                                    // 空投已抢光，更新按钮状态
                                    grabButton.setText("\u7a7a\u6295\u5df2\u88ab\u62a2\u5149");
                                    grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                                    grabButton.setBackground(disabledBackground);
                                    detailButton.setVisibility(View.VISIBLE);
                                    ToastUtils.show("\u624b\u6162\u5566\uff0c\u7a7a\u6295\u5df2\u88ab\u62a2\u5149\u54af~");
                                    // 更新状态为已抢光
                                    status = 3;
                                    // 通知空投状态变化
                                    EventDispatcher.getInstance().post(114, airdropId);
                                } else if (errorCode.equals("1003")) {
                                    // 空投已过期
                                    grabButton.setText("\u7a7a\u6295\u5df2\u8fc7\u671f");
                                    grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                                    grabButton.setBackground(disabledBackground);
                                    detailButton.setVisibility(View.VISIBLE);
                                    ToastUtils.show(errorMsg);
                                    // 更新状态为已过期
                                    status = 2;
                                    // 通知空投状态变化
                                    EventDispatcher.getInstance().post(114, airdropId);
                                } else if (errorCode.equals("1004")) {
                                    // 空投已领取，更新按钮状态
                                    grabButton.setText("\u7a7a\u6295\u5df2\u9886\u53d6");
                                    grabButton.setTextColor(ResourceUtils.getColor2(R.color.white));
                                    grabButton.setBackground(disabledBackground);
                                    detailButton.setVisibility(View.VISIBLE);
                                    ToastUtils.show(errorMsg);
                                    // 更新状态为已领取
                                    status = 1;
                                    // 通知空投状态变化
                                    EventDispatcher.getInstance().post(114, airdropId);
                                } else {
                                    // 其他错误
                                    if ("1000".equals(errorCode) || "1005".equals(errorCode)
                                            || "1007".equals(errorCode)) {
                                        // 通知空投状态变化
                                        EventDispatcher.getInstance().post(114, airdropId);
                                    }
                                    ToastUtils.show(errorMsg);
                                }
                            } else {
                                // 错误码为空，显示错误消息
                                ToastUtils.show(errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onStep(int frame, double percentage) {
                }

                @Override
                public void onPause() {
                }
            };
            // The callback is registered before loading starts, so a finish during playback always
            // reaches it.
            openAnim.setCallback(openCallback);

            // 根据类型加载对应的打开动画
            String openAnimName;
            // Any type other than 1 uses the type-2 open animation.
            if (airdropType == 1) {
                openAnimName = "wowo_airdrops_luxury_open.svga";
            } else {
                openAnimName = "wowo_airdrops_super_open.svga";
            }
            // An animation that fails to load ends at once, so the claim is still sent.
            com.zalronix.SVGAImageLoader.loadIntoViewWithCallback(openAnim, openAnimName, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean played) {
                    if (!played) {
                        // Reuses the same callback, so a failed load also hides the view and sends
                        // the claim.
                        openCallback.onFinished();
                    }
                }
            });
        }
    }

    /**
     * 抢空投结果回调接口
     */
    public interface OnGrabListener {
        /**
         * 空投领取成功
         */
        void onGrabbed(AirdropsOpenBean result, boolean isGoldRainFlag);
    }

    /**
     * 设置抢空投结果监听器
     */
    public void setListener(OnGrabListener listener) {
        // May be null; it is read only when a claim succeeds, so setting it before a tap is
        // enough.
        this.listener = listener;
    }
}
