/*
 * Drives a phone-number and SMS-code login form inside an Activity. Typing sets the phoneValid and
 * smsCodeValid flags. The SMS button goes through requestSmsCode, and the LoginPresenter reports
 * back through the LoginContract.Callback methods; onSmsCodeSent then starts a 60-second countdown
 * on the button. Login is submitted by the login button, automatically when the fourth code
 * character is typed, or after a captcha pass or a confirming dialog. Every submit runs
 * submitLogin, which checks input validity, the privacy checkbox, bind mode and the captcha in
 * that order. Shared fields such as captchaToken, captchaFlag, authFlag, bindMode and pendingPhone
 * carry state between a failed attempt and its retry.
 */
package com.sollavo.busniess.login.view.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.sollavo.business.H5Urls;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.activity.ActivityStack;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.dialog.LoadingDialog2;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.business.common.view.dialog.PermissionDialog;
import com.sollavo.business.track.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.login.LoginContract;
import com.sollavo.busniess.login.callback.LoginCallback;
import com.sollavo.busniess.login.helper.LoginResultReporter;
import com.sollavo.busniess.login.helper.PushRouter;
import com.sollavo.busniess.login.thirdparty.LoginPresenter;
import com.sollavo.busniess.login.thirdparty.ThirdPartyLogin;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.common.anim.ShakeAnimator;
import com.sollavo.common.font.FontManager;
import com.sollavo.lib.common.util.MainHandler;
import com.sollavo.lib.common.util.NetworkUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.xyz.wowokaihei.R;

/**
 * Acts as the click listener for its own buttons and as the presenter's callback, so
 * onSmsCodeSent, onLoginSuccess, onRequestFailed and onLoginFailed arrive here and drive the UI.
 */
public class MobileLoginView extends LinearLayout implements View.OnClickListener, LoginContract.Callback {

    /**
     * Obtained by casting the constructor's Context, so the view must be inflated with an Activity
     * or initView throws ClassCastException; it is used for strings, dialogs, the captcha and
     * finishing on success.
     */
    private Activity activity;

    private TextView getSmsButton;
    private EditText mobileEdit;
    private EditText smsCodeEdit;
    private TextView loginButton;
    private ImageView clearIcon;
    private RelativeLayout captchaContainer;
    private LinearLayout privacyLayout;

    private LoginPresenter presenter;
    private LoadingDialog2 loadingDialog;
    private SmsCountDownTimer countDownTimer;

    /**
     * Kept so that a repeated privacy tip does not restart a shake that is still running.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * True only while the code field holds exactly 4 characters.
     */
    private boolean smsCodeValid;
    /**
     * True while the mobile field holds 11 or more characters; no digit or format check is made.
     */
    private boolean phoneValid;
    private boolean privacyChecked;
    /**
     * Set from the captcha's onSuccess and reset to false each time code "20" reveals the captcha
     * again.
     */
    private boolean captchaPassed;

    // 风控模块变量
    private String captchaToken;
    /**
     * Both flags are sent with every non-bind login, start as "0", and are set to "1" only by the
     * dialogs for codes "96" and "911"; nothing in this class sets them back.
     */
    private String captchaFlag = "0";
    private String authFlag = "0";

    // 绑定相关变量
    private boolean bindMode;
    /**
     * Phone reported by the account check when the user chooses to bind; submitLogin falls back to
     * UserSession.getLastLoginKey() when it is empty.
     */
    private String pendingPhone;

    /**
     * Optional; when null, a successful login finishes the activity instead.
     */
    private MobileLoginListener mobileLoginListener;

    // 页面控件

    private ImageView privacyCheckIcon;
    private TextView privacyText;
    private TextView privacyTips;


    public void setMobileLoginListener(MobileLoginListener listener) {
        this.mobileLoginListener = listener;
    }

    /**
     * Passed to showLoading: TYPE_LOGGING_IN shows the logging-in message, and any other value
     * shows an empty message.
     */
    private final int TYPE_CHECKING = 1;
    private final int TYPE_LOGGING_IN = 2;

    /**
     * Created lazily by setupCaptcha on the first code "20" failure and reused afterwards.
     */
    private SmCaptchaWebView captchaWebView;

    public MobileLoginView(Context context) {
        super(context);
        initView(context);
    }

    public MobileLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MobileLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Order matters: the layout must be inflated before bindViews can find its children, and
     * setupPrivacyText creates the presenter before setupListeners lets any click or text change
     * reach it.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_mobile_login, this);
        bindViews();
        setupPrivacyText();
        setupListeners();
    }

    private void bindViews() {
        getSmsButton = findViewById(R.id.tv_get_smscode);
        mobileEdit = findViewById(R.id.et_mobile);
        smsCodeEdit = findViewById(R.id.et_sms_code);
        loginButton = findViewById(R.id.tv_login);
        captchaContainer = findViewById(com.svglibrary.R.id.rl_captcha);
        clearIcon = findViewById(R.id.iv_mobile_clear);
        privacyLayout = findViewById(R.id.ll_privacy);
        privacyCheckIcon = findViewById(R.id.im_select_icon);
        privacyText = findViewById(R.id.tv_privacy_dsc);
        privacyTips = findViewById(R.id.tv_privacy_tips);
    }

    /**
     * Sizes the captcha to the screen width minus 60dp, at a 300:210 ratio. For example, a 1080 px
     * screen with a 180 px margin gives a width of 900 and a height of 900 / 300 * 210 = 630.
     */
    private void setupCaptcha() {
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // 防止溢出屏幕
        int width = screenWidth - DensityUtils.dp2px(60);
        // 按 300:210 的比例计算高度
        int height = (int) (width / 300.0 * 210.0);

        captchaWebView = new SmCaptchaWebView(activity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        captchaWebView.setLayoutParams(layoutParams);

        // 网络错误降级显示
        TextView tvNetError = new TextView(activity);
        tvNetError.setText(activity.getString(com.svglibrary.R.string.tx_not_network));
        tvNetError.setWidth(width);
        tvNetError.setHeight(height);
        tvNetError.setTextSize(15f);
        tvNetError.setGravity(Gravity.CENTER);
        tvNetError.setVisibility(View.GONE);
        tvNetError.setBackgroundColor(activity.getResources().getColor(com.svglibrary.R.color.login_text_bg_shumei));
        tvNetError.setTextColor(activity.getResources().getColor(com.svglibrary.R.color.login_text_color_shumei));
        // Tapping the error overlay hides it and asks the web view to reload, giving the user a
        // retry after onError.
        tvNetError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNetError.setVisibility(View.GONE);
                captchaWebView.reloadCaptcha();
            }
        });
        // 验证码回调：处理加载失败时的降级显示以及验证结果
        SmCaptchaWebView.ResultListener resultListener = new SmCaptchaWebView.ResultListener() {
            @Override
            public void onReady() {
                // Hides the overlay once a reload succeeds, so a recovered captcha is not left
                // covered.
                if (tvNetError.getVisibility() == View.VISIBLE) {
                    tvNetError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code) {
                // 需要降级显示则添加文字
                tvNetError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(CharSequence message, boolean showResult) {
                // captchaPassed mirrors showResult. The token is replaced only when a non-empty
                // message arrives, so an empty message keeps any earlier token. A pass resubmits
                // at once, so the user does not have to press login again.
                captchaPassed = showResult;
                if (showResult) {
                    if (!TextUtils.isEmpty(message)) {
                        captchaToken = message.toString();
                    }
                }
                if (captchaPassed) {
                    submitLogin();
                }
            }
        };
        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();
        smOption.setOrganization(activity.getString(com.svglibrary.R.string.shumei_organization));
        smOption.setAppId(activity.getString(com.svglibrary.R.string.shumei_appid));
        smOption.setDeviceId(UserSession.getDeviceId());
        captchaWebView.initWithOption(smOption, resultListener);

        // Clears anything from an earlier build. The overlay is added after the web view so it
        // draws on top of it while visible.
        captchaContainer.removeAllViews();
        captchaContainer.addView(captchaWebView);
        captchaContainer.addView(tvNetError);
    }

    /**
     * Besides building the agreement text, creates the presenter, which setupListeners and every
     * later callback depend on.
     */
    private void setupPrivacyText() {

        presenter = new LoginPresenter(MobileLoginView.this);

        String phoneLogin = "同意《用户协议》与《隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(phoneLogin);
        int loginUserPolicyColor = ResourceUtils.getColor(com.svglibrary.R.color.color_8A75F7);
        int loginPrivacyPolicyColor = ResourceUtils.getColor(com.svglibrary.R.color.color_8A75F7);
        // In this text, indexOf returns 2 for the user agreement and 9 for the privacy policy.
        // Each bracketed title is 6 characters long, so the spans cover 2–8 and 9–15.
        int loginUserIndex = phoneLogin.indexOf("《用户协议》");
        int loginPrivateIndex = phoneLogin.indexOf("《隐私政策》");
        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5Launcher.open(activity, H5Urls.USER_AGREEMENT);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(loginUserPolicyColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanPrivate = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5Launcher.open(activity, H5Urls.PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(loginPrivacyPolicyColor);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpanUser, loginUserIndex, loginUserIndex + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanPrivate, loginPrivateIndex, loginPrivateIndex + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the tap flash. LinkMovementMethod is required or the
        // ClickableSpans never receive clicks.
        privacyText.setHighlightColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
        privacyText.setText(builder);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * All four clickable views share this view's onClick, which dispatches on the view id.
     */
    private void setupListeners() {
        getSmsButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        privacyCheckIcon.setOnClickListener(this);

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                // Only length is checked: an 11-character entry enables the SMS button colour and
                // the clear icon, while 10 characters disables both and clears phoneValid.
                if (editable.length() >= 11) {
                    phoneValid = true;
                    getSmsButton.setTextColor(getResources().getColor(com.svglibrary.R.color.color_010101));
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    getSmsButton.setTextColor(getResources().getColor(com.svglibrary.R.color.bind_moblie_content));
                    phoneValid = false;
                    clearIcon.setVisibility(View.GONE);
                }

                // Applies the custom font and a larger size only while text is present, and
                // restores the default typeface and 15sp when the field is emptied.
                if (editable.length() > 0) {
                    FontManager.getInstance().applyFont(mobileEdit);
                    mobileEdit.setTextSize(17f);
                } else {
                    mobileEdit.setTextSize(15f);
                    mobileEdit.setTypeface(Typeface.DEFAULT);
                }
            }
        });

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                // A length of exactly 4 auto-submits when the phone is valid. A fifth character
                // makes smsCodeValid false again.
                if (editable.length() == 4) {
                    smsCodeValid = true;
                    if (phoneValid) {
                        submitLogin();
                    }
                } else {
                    smsCodeValid = false;
                }

                if (editable.length() > 0) {
                    FontManager.getInstance().applyFont(smsCodeEdit);
                    smsCodeEdit.setTextSize(17f);
                } else {
                    smsCodeEdit.setTextSize(15f);
                    smsCodeEdit.setTypeface(Typeface.DEFAULT);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Every click is ignored while the network is unavailable, including the clear icon and
        // the privacy toggle.
        if (!NetworkUtils.isAvailable()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_get_smscode:
                requestSmsCode();
                break;
            case R.id.iv_mobile_clear:
                mobileEdit.setText("");
                break;
            case R.id.tv_login:
                submitLogin();
                // The event is tracked after submitLogin returns, whether or not the submit passed
                // its checks.
                EventTracker.onEvent("100000232");
                break;
            case R.id.im_select_icon:
                privacyChecked = !privacyChecked;
                // 取消尚未执行的隐藏提示任务
                MainHandler.get().removeCallbacks(hideTipTask);
                if(privacyChecked) {
                    privacyCheckIcon.setImageResource(R.drawable.privacy_selected_icon);
                    privacyTips.setVisibility(View.GONE);
                }else{
                    privacyCheckIcon.setImageResource(R.drawable.privacy_unselected_icon);
                }
                break;
        }
    }

    // 隐藏未勾选隐私协议的提示
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            privacyTips.setVisibility(View.GONE);
        }
    };

    /**
     * Returns true when the checkbox is unchecked, telling callers to stop. Each call reschedules
     * the hide for 3 seconds later and shakes the privacy row only if no shake is still running.
     */
    public boolean showPrivacyTipIfNeeded() {
        if (!privacyChecked) {
            MainHandler.get().removeCallbacks(hideTipTask);
            MainHandler.get().postDelayed(hideTipTask, 3000);
            privacyTips.setVisibility(View.VISIBLE);
            if (shakeAnimator != null && shakeAnimator.isRunning()) {
                //不播放动画
            } else {
                shakeAnimator = ShakeAnimator.shake(privacyLayout);
            }
        }
        return !privacyChecked;
    }

    /**
     * Does nothing when the phone is invalid. Otherwise the loading dialog is shown before either
     * branch, and onSmsCodeSent or onRequestFailed is expected to hide it.
     */
    private void requestSmsCode() {
        if (phoneValid) {
            showLoading(TYPE_CHECKING);
            String mobile = mobileEdit.getText().toString();

            // When the account manager reports login type 1, the number is checked first;
            // otherwise the code is sent for an ordinary login.
            if (AccountManager.getInstance(activity).hasLoginType(1)) {
                checkAccountAndLogin(mobile);
            } else {
                presenter.sendSmsCode(mobile, "login");
            }
        }
    }

    /**
     * The check either asks the user or falls back. "Direct login" sends a "login" code with
     * bindMode false, while "bind now" stores the reported phone, sets bindMode and sends a "bind"
     * code. In both cases, submitLogin later uses bindMode to choose bindLogin or login.
     */
    private void checkAccountAndLogin(String mobile) {
        ThirdPartyLogin checker = new ThirdPartyLogin();
        checker.check(1, mobile, 
            new ThirdPartyLogin.Callback() {
                @Override
                public void onWechatBindNeeded(String phone) {
                    // Skips the dialog when the activity is finishing or destroyed, since a dialog
                    // cannot be shown there.
                    if (isActivityGone()) {
                        return;
                    }
                    PermissionDialog.create(activity,
                        "系统检测到您上一次的登录方式为微信登录，是否需要进行绑定",
                        "直接登录",
                        "立即绑定",
                        "",
                        new PermissionDialog.PermissionDialogListener() {
                            @Override
                            public void onLeftClick(String msg) {
                                bindMode = false;
                                presenter.sendSmsCode(mobile, "login");
                            }

                            @Override
                            public void onRightClick(String msg) {
                                bindMode = true;
                                pendingPhone = phone;
                                presenter.sendSmsCode(mobile, "bind");
                            }
                        }
                    ).showDialog();
                }

                @Override
                public void onFallbackLogin() {
                    presenter.sendSmsCode(mobile, "login");
                }
            }
        );
    }

    /**
     * Runs the checks in order: phone, code, then privacy. Each failure shows its message or tip
     * and returns before any request is made, so a request needs all three to pass.
     */
    private void submitLogin() {
        if (!phoneValid) {
            LogUtil.logMessageById(R.string.please_enter_the_correct_phone_number);
            return;
        }
        if (!smsCodeValid) {
            LogUtil.logMessageById(R.string.please_enter_the_correct_verification_code);
            return;
        }

        if (showPrivacyTipIfNeeded()) return;

        // Hides the keyboard so the loading dialog or captcha is not covered.
        ScreenUtils.hideSoftInput(activity);
        String mobile = mobileEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();

        // Bind mode goes straight to bindLogin, skipping the captcha and the risk flags.
        if (bindMode) {
            if (TextUtils.isEmpty(pendingPhone)) {
                pendingPhone = UserSession.getLastLoginKey();
            }
            presenter.bindLogin(pendingPhone, mobile, smsCode, 1);
            showLoading(TYPE_LOGGING_IN);
            return;
        }

        // Once the captcha has been revealed, login is sent only after it has passed; otherwise
        // the captcha error message is shown.
        if (captchaContainer.getVisibility() == View.VISIBLE) {
            if (captchaPassed) {
                presenter.login(mobile, smsCode, captchaToken, captchaFlag, authFlag);
            } else {
                LogUtil.logMessageById(R.string.captcha_error);
            }
        } else {
            presenter.login(mobile, smsCode, captchaToken, captchaFlag, authFlag);
            showLoading(TYPE_LOGGING_IN);
        }
    }

    @Override
    public void onSmsCodeSent() {
        hideLoading();
        getSmsButton.setEnabled(false);
        countDownTimer = new SmsCountDownTimer(1000 * 60, 1000);
        countDownTimer.start();
    }

    @Override
    public void onLoginSuccess() {
        // The listener, when set, takes over what happens after success instead of the activity
        // being finished here.
        hideLoading();
        LogUtil.logMessageByIdAtLevel(R.string.login_success, Toast.LENGTH_SHORT);
        if (mobileLoginListener != null) {
            mobileLoginListener.onLoginSuccess();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onRequestFailed(String errorCode, String errorMsg) {
        hideLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            LogUtil.logMessage(errorMsg);
        }
        // Reports the failure through LoginResultReporter with fixed arguments after hiding the
        // loading dialog.
        LoginResultReporter.report("3", "1", "", "");
    }

    @Override
    public void onLoginFailed(String code, String message) {
        hideLoading();

        // Code "20" builds the captcha only once, reusing and reloading the web view on later
        // failures, then reveals it so the next submit waits for it.
        if ("20".equals(code)) {
            if (mobileLoginListener != null) {
                // Notifies the host before the captcha is shown, so it can adjust its own layout.
                mobileLoginListener.onVerifyRequired();
            }
            captchaPassed = false;
            if (captchaWebView == null) {
                setupCaptcha();
            } else {
                captchaWebView.reloadCaptcha();
            }
            captchaContainer.setVisibility(View.VISIBLE);
        } else if ("96".equals(code)) {
            PermissionDialog.createSimple(activity, message, "", new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onLeftClick(String msg) {
                }

                @Override
                public void onRightClick(String msg) {
                    captchaFlag = "1";
                    submitLogin();
                }
            }).showDialog();
        } else if (TextUtils.equals("911", code)) {
            PushRouter.showConfirmDialog(
                    ActivityStack.getTopActivity(),
                    message,
                    new LoginCallback() {

                        @Override
                        public void onConfirm() {
                            authFlag = "1";
                            submitLogin();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (TextUtils.equals("105", code)) {
            PushRouter.showNoticeDialog(
                    ActivityStack.getTopActivity(),
                    message,
                    new LoginCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            if (!TextUtils.isEmpty(message)) {
                LogUtil.logMessage(message);
            }
            // Clearing the field fires its watcher, which sets smsCodeValid to false and restores
            // the default font, so the user must type a new code.
            smsCodeEdit.setText("");
        }
    }

    /**
     * Lets the host stop the countdown. The reference is nulled so a second call does nothing.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * An inner class so its callbacks can update getSmsButton and read activity strings directly.
     */
    class SmsCountDownTimer extends CountDownTimer {
        String unitSuffix = "s";

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label, the enabled state and the active colour once 60 seconds
            // have passed.
            getSmsButton.setText(activity.getString(R.string.agame_smscode));
            getSmsButton.setEnabled(true);
            getSmsButton.setTextColor(getResources().getColor(com.svglibrary.R.color.color_010101));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining is shown as "59s".
            long second = millisUntilFinished / 1000;
            getSmsButton.setText(second + unitSuffix);
            getSmsButton.setTextColor(getResources().getColor(com.svglibrary.R.color.bind_moblie_content));
        }
    }

    /**
     * Creates the dialog once and reuses it, only changing its message for each call.
     */
    public void showLoading(int type) {
        if (isActivityGone()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(activity);
        }
        if (type == TYPE_LOGGING_IN) {
            loadingDialog.setMessage(activity.getString(R.string.logining));
        } else {
            loadingDialog.setMessage("");
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog only if it exists and is showing, and skips this once the activity is
     * gone.
     */
    public void hideLoading() {
        if (isActivityGone()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private boolean isActivityGone() {
        return activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                        activity.isDestroyed());
    }

    /**
     * onVerifyRequired fires when code "20" reveals the captcha; onLoginSuccess replaces the
     * default finishing of the activity.
     */
    public interface MobileLoginListener {
        void onVerifyRequired();
        void onLoginSuccess();
    }
}
