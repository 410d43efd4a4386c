/*
 * Shows the quick-match panel: the user's avatar, a tag cloud of invitors, the remaining match
 * count and a button that runs one match round. A tap starts a detail fetch and then posts a
 * 3-second timer on the main-thread handler. The fetch and the timer share resultChecked,
 * matchUser and errorMessage, and whichever finishes first decides whether the animation starts or
 * the round closes. Each fetch outcome ends by reloading invitors and the count through
 * loadBoyInvitors, which also sets remainingTimes for the next tap. setChecked triggers the first
 * load, and resetState cancels pending handler work and hides the match container.
 */
package elvemex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.widget.WoWoCustomWaveView;
import com.sollavo.busniess.gamecircle.dialog.GameDataPerfectDialog;
import com.sollavo.busniess.gamecircle.tagcloub.WoWoTagCloudView;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * 游戏速配视图
 *
 * 主要功能:
 * - 展示当前用户头像
 * - 以标签云展示邀请者列表
 * - 显示剩余速配次数
 * - 速配匹配动画效果
 * - 处理速配按钮点击逻辑，包括次数限制和点击频率验证
 * - 匹配成功后跳转到单聊页
 */
public class GameMatchView extends BaseGameView {
    // 动画状态标志，表示当前是否正在播放匹配动画
    private boolean animating;

    private Activity activity; // 所在的Activity
    private TextView countText; // 可速配次数文案
    private SVGAImageView matchButton; // 速配按钮
    // 用于处理延时操作的Handler
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Adds nothing to the default. The handler is used only for posted Runnables, which run on
        // the main thread and are cancelled together by removeCallbacksAndMessages(null).
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private WoWoCustomWaveView waveView, waveViewSecond; // 波纹动画视图
    private GameCircleCardView callback; // 回调接口，用于与主视图通信
    private FrameLayout containerLayout; // 动画容器布局，包含速配动画元素
    private MemberOperationInfo matchUser; // 当前速配的用户信息
    private MatchAdapter adapter; // 邀请者列表适配器，用于标签云展示
    private WoWoTagCloudView tagCloudView; // 邀请者显示的标签云视图
    private ImageView ringImage, avatarView; // 光环图片视图和头像视图

    /**
     * Updated only after the remaining-count and cooldown checks pass, but before the animating
     * check. So a tap ignored during an animation still restarts the 3-second window.
     */
    private long lastClickTime; // 上次点击时间，用于防止频繁点击
    private final int clickIntervalMillis = 3000; // 速配按钮点击间隔时间（毫秒）
    private final int delayMillis = 3000; // 速配结果处理延迟（毫秒）
    /**
     * Stays 0 until the first invitor load succeeds, so a tap before then takes the no-chances
     * branch.
     */
    private int remainingTimes; // 剩余可速配次数
    private String errorMessage; // 错误信息
    /**
     * Cleared by the first setChecked(true), so invitors load automatically only once; later
     * reloads follow match rounds.
     */
    private boolean firstShow = true; // 是否首次显示
    /**
     * Makes loadBoyInvitors drop calls while a load is in flight; both callbacks reset it.
     */
    private boolean loading; // 是否正在加载中

    public GameMatchView(FragmentActivity activity, GameCircleCardView callback) {
        super(activity);

        this.activity = activity;
        this.callback = callback;

        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        inflate(activity, R.layout.kf, this);

        // 初始化动画和容器
        containerLayout = findViewById(R.id.i2);

        waveView = findViewById(R.id.ato);
        waveViewSecond = findViewById(R.id.atp);
        ringImage = findViewById(R.id.a_w);
        avatarView = findViewById(R.id.p0);
        tagCloudView = findViewById(R.id.aaf);
        matchButton = findViewById(R.id.agp);
        countText = findViewById(R.id.agq);

        // 设置动画视图的尺寸为屏幕宽度
        ViewGroup.LayoutParams layoutParams = waveView.getLayoutParams();
        // The wave area is a square as wide as the screen, matching the maximum ring radius of
        // half the screen width set in setupWaves. A 1080 px screen gives a 1080x1080 area with a
        // 540 px radius.
        layoutParams.width = ScreenUtils.getScreenWidth(activity);
        layoutParams.height = layoutParams.width;

        // 初始化波动动画
        setupWaves();

        // 加载用户头像
        ImageLoader.loadImageRounded(activity, avatarView, AccountManager.getInstance(activity).getHeadImg(), DensityUtils.dpToPx(1), Color.parseColor("#99A0D6D5"));

        // 添加适配器
        adapter = new MatchAdapter();
        tagCloudView.setAdapter(adapter);

        // 设置速配按钮点击事件
        matchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger2.logClick("100000392");
                // 如果还有剩余次数
                if (remainingTimes > 0) {
                    // 防止频繁点击
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMillis) {
                        ToastUtils.showToast("\u60a8\u7684\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41");
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();

                    // 如果正在播放动画则不响应
                    if (animating)
                        return;

                    // A one-element array lets the fetch callbacks and the timer share a mutable
                    // flag. It turns true when the timer fires; after that, late fetch results are
                    // dropped instead of starting the animation.
                    final boolean[] resultChecked = {false};
                    GameInviteApi.fetchDetail(new ResultCallback2<MemberOperationInfo>() {
                        @Override
                        public void onSuccess(MemberOperationInfo data) {
                            matchUser = data;
                            if (matchUser != null) {
                                // forcePop 1 cancels every pending handler task, including this
                                // round's timer and any queued second-wave start. It then shows
                                // the data-perfect dialog instead of the animation; both dialog
                                // buttons close the dialog and reload invitors.
                                if (matchUser.getForcePop() == 1) {
                                    handler.removeCallbacksAndMessages(null);
                                    callback.showDataPerfect(1, new GameDataPerfectDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            callback.closeDataPerfect();
                                            // Confirm fetches the detail again and opens the chat
                                            // with no delayed hide. The invitor reload below runs
                                            // at once, without waiting for this fetch.
                                            GameInviteApi.fetchDetail(new ResultCallback2<MemberOperationInfo>() {
                                                @Override
                                                public void onSuccess(MemberOperationInfo data) {
                                                    matchUser = data;
                                                    startChatWithTarget(false);
                                                }

                                                @Override
                                                public void onFailure(int code, String message) {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        ToastUtils.showToast(message);
                                                    }
                                                }
                                            });
                                            loadBoyInvitors();
                                        }

                                        @Override
                                        public void onCancel() {
                                            callback.closeDataPerfect();
                                            loadBoyInvitors();
                                        }
                                    });
                                } else {
                                    // If the timer has already fired and reported no match, this
                                    // late result is discarded. Otherwise the animation starts and
                                    // the timer later acts on matchUser.
                                    if (resultChecked[0]) {
                                        matchUser = null;
                                    } else {
                                        showMatchAnimation();
                                    }
                                    loadBoyInvitors();
                                }
                            } else {
                                // A null result before the timer still starts the animation. The
                                // timer then shows the default no-match toast and hides the
                                // animation.
                                if (!resultChecked[0]) {
                                    showMatchAnimation();
                                }
                                loadBoyInvitors();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Before the timer fires, the failure message is stored for the timer
                            // to show after the animation. After it fires, the message is dropped
                            // and no animation runs.
                            if (resultChecked[0]) {
                                errorMessage = "";
                            } else {
                                errorMessage = message;
                                showMatchAnimation();
                            }
                            loadBoyInvitors();
                        }
                    });

                    // 延迟处理后续匹配逻辑
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Marks the round as decided; the branches above ignore any fetch
                            // result that arrives after this point.
                            resultChecked[0] = true;
                            // 如果获取到匹配用户则创建会话
                            if (matchUser != null) {
                                // A usable match opens the chat and hides the animation 300 ms
                                // later through startChatWithTarget(true).
                                if (matchUser.getForcePop() != 1) {
                                    startChatWithTarget(true);
                                }
                            } else {
                                // Covers both a fetch that has not returned yet and a null result.
                                // A stored failure message takes precedence over the default text.
                                if (TextUtils.isEmpty(errorMessage)) {
                                    errorMessage = "\u672a\u5339\u914d\u5230\u7528\u6237,\u8bf7\u7a0d\u540e\u518d\u8bd5";
                                }
                                ToastUtils.showToast(errorMessage);
                                hideMatchAnimation();
                            }
                            // Ends the round. startChatWithTarget has already copied the match
                            // fields into locals, so clearing matchUser here does not affect the
                            // pending friend check.
                            matchUser = null;
                            errorMessage = "";
                        }
                    }, delayMillis);
                } else {
                    // With no chances left, the count label is overwritten as well as the toast
                    // being shown.
                    ToastUtils.showToast("\u4eca\u65e5\u901f\u914d\u673a\u4f1a\u5df2\u7528\u5b8c\uff0c\u660e\u5929\u518d\u6765\u5427");
                    countText.setText("\u4eca\u65e5\u901f\u914d\u673a\u4f1a\u5df2\u7528\u5b8c");
                }
            }
        });
    }

    /**
     * Copies the target id, invite code and nickname into locals first, because the timer and
     * callbacks clear matchUser before the friend check may return. On success it finishes an open
     * single-chat activity and opens a new chat. A null matchUser skips all of that, but delay
     * true still hides the animation after 300 ms.
     */
    private void startChatWithTarget(boolean delay) {
        if (matchUser != null) {
            String targetAccid = matchUser.getTargetAccid();
            String inviteCode = matchUser.getTargetInviteCode();
            String targetNickName = matchUser.getTargetNickName();

            AuthManager.getInstance().checkAddFriend(targetAccid, "", new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean obj) {
                    AuthManager.getInstance().setAuthenticated();
                    // 如有已打开的单聊页，先关闭
                    Activity activity = ActivityStack.findActivity(WoWoActSingleChat.class.getCanonicalName());
                    if (activity != null)
                        activity.finish();
                    // 跳转到单聊页
                    ChatLauncher.openSingleChat(GameMatchView.this.activity, inviteCode, targetAccid, targetNickName);

                    matchUser = null;
                }

                @Override
                public void onFailure(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(message);
                    }
                    matchUser = null;
                }
            });
        }
        if (delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMatchAnimation();
                }
            }, 300L);
        }
    }

    /**
     * Loads invitors and the remaining count; the second callback value becomes remainingTimes. A
     * value of 2 shows the remaining-count label with 2 and allows taps, while 0 shows the used-up
     * label and blocks them. A call made while a load is pending is dropped, not queued.
     */
    private void loadBoyInvitors() {
        if (loading)
            return;
        loading = true;

        // 获取邀请者列表和剩余次数
        GameInviteApi.fetchBoyInvitors(new GameInviteApi.BoyInvitorsCallback() {
            @Override
            public void onSuccess(List<BoyInvitor> invitors, int size) {
                loading = false;
                // The adapter's own list is cleared, refilled and then notified, so the tag cloud
                // refreshes without a new adapter.
                adapter.getData().clear();
                adapter.getData().addAll(invitors);
                adapter.notifyDataSetChanged();
                if (size > 0) {
                    countText.setText("\u4eca\u65e5\u5269\u4f59" + size + "\u6b21");
                } else {
                    countText.setText("\u4eca\u65e5\u901f\u914d\u673a\u4f1a\u5df2\u7528\u5b8c");
                }

                remainingTimes = size;
            }

            @Override
            public void onFailure(String message) {
                // On failure, the list, the label and remainingTimes keep their previous values.
                loading = false;
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Every call, checked or not, reloads the button animation and returns the tag cloud to state
     * 1 at full scale. This undoes the scale of 0 left behind by a match animation. Only the first
     * checked call loads invitors.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && firstShow) {
            firstShow = false;
            loadBoyInvitors();
        }
        com.zalronix.SVGAImageLoader.loadIntoView(matchButton, "wowo_game_match_button.svga");
        tagCloudView.state = 1;
        tagCloudView.setScaleX(1.f);
        tagCloudView.setScaleY(1.f);
    }

    /**
     * Cancels every pending handler task, including the round timer and any delayed hide, so the
     * timer can no longer show a toast or start a chat. The container is hidden at once and the
     * round fields are cleared; the tag cloud's scale is left for setChecked to restore.
     */
    @Override
    public void resetState(boolean invalidate) {
        super.resetState(invalidate);

        // 清理动画和状态
        handler.removeCallbacksAndMessages(null);
        matchButton.stopAnimation();
        tagCloudView.state = 0;
        waveView.stop();
        waveViewSecond.stop();
        containerLayout.setVisibility(GONE);
        matchUser = null;
        errorMessage = "";
        animating = false;
    }

    /**
     * Over 500 ms the tag cloud shrinks from 1 to 0 while the container grows from 0 to 1, and the
     * ring spins once every 3 s without end. animating stays true until hideMatchAnimation's
     * delayed step or resetState.
     */
    private void showMatchAnimation() {
        animating = true;
        // 设置标签云状态
        tagCloudView.state = 0;

        // 创建匹配界面的出现动画
        ObjectAnimator showGroup1ScaleX = ObjectAnimator.ofFloat(tagCloudView, "scaleX", new float[]{1.f, 0.f});
        ObjectAnimator showGroup1ScaleY = ObjectAnimator.ofFloat(tagCloudView, "scaleY", new float[]{1.f, 0.f});
        showGroup1ScaleX.setDuration(500);
        showGroup1ScaleY.setDuration(500);

        ObjectAnimator showGroup2ScaleX = ObjectAnimator.ofFloat(containerLayout, "scaleX", new float[]{0.f, 1.f});
        ObjectAnimator showGroup2ScaleY = ObjectAnimator.ofFloat(containerLayout, "scaleY", new float[]{0.f, 1.f});
        showGroup2ScaleX.setDuration(500);
        showGroup2ScaleY.setDuration(500);

        // 添加光环旋转动画
        ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(ringImage, "rotation", 0f, 360f);
        ringAnimator.setDuration(3000); // 3秒一圈
        ringAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
        ringAnimator.setRepeatMode(ObjectAnimator.RESTART); // 重新开始模式
        ringAnimator.setInterpolator(new LinearInterpolator()); // 线性匀速

        // 播放所有动画
        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(showGroup1ScaleX, showGroup1ScaleY, showGroup2ScaleX, showGroup2ScaleY, ringAnimator);
        showAnimatorSet.start();

        // 显示动画容器
        containerLayout.setVisibility(VISIBLE);

        // 启动波动动画
        waveView.start();
        // The second wave starts 500 ms after the first so the two rings are staggered. resetState
        // or a forcePop result cancels this post.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                waveViewSecond.start();
            }
        }, 500);
    }

    /**
     * Reverses the scales over 500 ms and stops both waves at once. The container is hidden and
     * animating cleared only after another 500 ms, when the shrink has ended, so taps during the
     * shrink are still ignored.
     */
    private void hideMatchAnimation() {
        // 设置标签云状态
        tagCloudView.state = 1;

        // 创建匹配界面的消失动画
        ObjectAnimator showGroup1ScaleX = ObjectAnimator.ofFloat(tagCloudView, "scaleX", new float[]{0.f, 1.f});
        ObjectAnimator showGroup1ScaleY = ObjectAnimator.ofFloat(tagCloudView, "scaleY", new float[]{0.f, 1.f});
        showGroup1ScaleX.setDuration(500);
        showGroup1ScaleY.setDuration(500);

        ObjectAnimator showGroup2ScaleX = ObjectAnimator.ofFloat(containerLayout, "scaleX", new float[]{1.f, 0.f});
        ObjectAnimator showGroup2ScaleY = ObjectAnimator.ofFloat(containerLayout, "scaleY", new float[]{1.f, 0.f});
        showGroup2ScaleX.setDuration(500);
        showGroup2ScaleY.setDuration(500);

        // 播放所有动画
        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(showGroup1ScaleX, showGroup1ScaleY, showGroup2ScaleX, showGroup2ScaleY);
        showAnimatorSet.start();

        // 停止波动动画
        waveView.stop();
        waveViewSecond.stop();

        // 延迟隐藏动画容器
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                containerLayout.setVisibility(GONE);
                animating = false;
            }
        }, 500);
    }

    /**
     * Gives both wave views the same settings so the staggered rings match. The rings grow from 60
     * dp to half the screen width, the radius that the square wave area from initView can hold.
     */
    private void setupWaves() {
        // 获取屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(activity);

        // 设置第一个波动圆圈的参数：初始半径60dp，最大半径为屏幕宽度一半，最大透明度100，最大速度1000，线宽1dp，空心样式，颜色0xA0D6D5
        waveView.setInitialRadius(DensityUtils.dpToPx(60));
        waveView.setMaxRadius(screenWidth / 2);
        waveView.setMaxAlpha(100);
        waveView.setMaxSpeed(1000);
        waveView.setStrokeWidth(DensityUtils.dpToPx(1));
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColors(0xA0D6D5, 0xA0D6D5);

        // 第二个波动圆圈使用相同的参数
        waveViewSecond.setInitialRadius(DensityUtils.dpToPx(60));
        waveViewSecond.setMaxRadius(screenWidth / 2);
        waveViewSecond.setMaxAlpha(100);
        waveViewSecond.setMaxSpeed(1000);
        waveViewSecond.setStrokeWidth(DensityUtils.dpToPx(1));
        waveViewSecond.setStyle(Paint.Style.STROKE);
        waveViewSecond.setColors(0xA0D6D5, 0xA0D6D5);
    }
}
