/*
 * A phone-number login form built from a phone field, a 4-digit code field, a send-code button, an
 * agreement checkbox and a slider-captcha area. Tapping send-code may first run a risk check,
 * which can offer a bind popup, and then asks SmsLoginManager to send a "login" or "bind" code.
 * The manager answers through onSuccess, onComplete, onFailure and onError. submit runs from the
 * login button, from a fourth code digit, from a captcha pass and from the retry dialogs. It
 * checks the phone, the code and the agreement in that order, then calls loginWithTicket in bind
 * mode or register otherwise. The constructor context must be an Activity.
 */
package com.sollavo.busniess.login.view.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.AgreementNavigator;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.BindMobileView;
import elvemex.ClickGuard;
import elvemex.DensityUtils;
import elvemex.FlowCallback;
import elvemex.FontManager;
import elvemex.LoadingDialog;
import elvemex.LoadingDialogFactory;
import elvemex.LoginFlow;
import elvemex.PopupManager;
import elvemex.ResourceUtils;
import elvemex.RiskChecker;
import elvemex.ScreenUtils;
import elvemex.SmsLoginManager;
import elvemex.StatReporter;
import elvemex.ThreadUtils2;
import elvemex.ToastUtils;
import elvemex.UrlConfig;
import elvemex.ViewShaker;

/**
 * 描述：手机账户登录
 */
public class WoWoMobileLoginView extends LinearLayout implements View.OnClickListener, BindMobileView.BindMobileListener {
    /**
     * Created in initAgreement with this view as its listener, so each result comes back through
     * the callback methods below.
     */
    private SmsLoginManager presenter;
    /**
     * bindMode is set only by the bind popup. captchaPassed follows the captcha result and is
     * reset when code "20" arrives. codeComplete is true only while the code field holds exactly 4
     * characters.
     */
    private boolean bindMode, captchaPassed, codeComplete;
    private EditText phoneInput, codeInput;
    private ImageView clearPhoneIcon;
    private TextView loginButton, sendCodeText;
    /**
     * riskFlag and verifyFlag start at "0" and become "1" after the user goes through the code
     * "96" or "911" flow. Nothing in this class sets them back, so every later register call sends
     * "1".
     */
    private String captchaToken, riskFlag = "0", verifyFlag = "0";
    private Activity activity;
    private LoadingDialog loadingDialog;
    private MobileLoginListener listener;
    private ObjectAnimator shakeAnimator;
    /**
     * phoneValid only means the phone text has 11 or more characters; the format is not checked.
     */
    private boolean agreementChecked, phoneValid;
    private RelativeLayout captchaContainer;
    private SendCodeTimer countDownTimer;
    private TextView agreementTip, agreementText;
    private ImageView agreementCheck;
    private LinearLayout agreementContainer;
    private String bindPhoneNumber;
    private SmCaptchaWebView captchaView;

    /**
     * typeOne is the type argument passed to both AccountManager.isOtherPlatformOnly and
     * RiskChecker.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;

    /**
     * Posted 3 seconds after the tip is shown and removed whenever the checkbox is toggled or the
     * tip is shown again, so an older timer cannot hide a newer tip early.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            agreementTip.setVisibility(GONE);
        }
    };

    /**
     * May stay null; onComplete then finishes the activity instead.
     */
    public void setMobileLoginListener(MobileLoginListener listener) {
        this.listener = listener;
    }

    public WoWoMobileLoginView(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    public WoWoMobileLoginView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    public WoWoMobileLoginView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initView(ctx);
    }

    private void initView(Context ctx) {
        // A context that is not an Activity fails here with a ClassCastException.
        this.activity = (Activity) ctx;
        // Order matters: the layout must be inflated before findViews, and the views must be found
        // before initAgreement and setListeners use them.
        inflate(ctx, R.layout.on, this);
        findViews();
        initAgreement();
        setListeners();
    }

    private void findViews() {
        sendCodeText = findViewById(R.id.ah1);
        phoneInput = findViewById(R.id.go);
        codeInput = findViewById(R.id.gw);
        loginButton = findViewById(R.id.aiv);
        captchaContainer = findViewById(im.zego.lyricview.R.id.rl_captcha);
        clearPhoneIcon = findViewById(R.id.rr);
        agreementContainer = findViewById(R.id.xk);
        agreementCheck = findViewById(R.id.mn);
        agreementText = findViewById(R.id.akp);
        agreementTip = findViewById(R.id.akr);
    }



    private void initCaptcha() {
        // Sizes the captcha box at the screen width minus 60dp, with a 300:210 shape. For example,
        // a 1080 px screen at density 3 gives 1080 − 180 = 900 px wide and 900 / 300 × 210 = 630
        // px high.
        int width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(60);
        int height = (int) (width / 300.0 * 210);
        captchaView = new SmCaptchaWebView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        captchaView.setLayoutParams(layoutParams);

        // An error overlay the same size as the captcha. It is shown by onError, hidden by
        // onReady, and a tap on it hides it and reloads the captcha.
        final TextView tipView = new TextView(activity);
        tipView.setText(activity.getString(im.zego.lyricview.R.string.tx_not_network));
        tipView.setWidth(width);
        tipView.setHeight(height);
        tipView.setTextSize(15);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        tipView.setBackgroundColor(activity.getResources().getColor(im.zego.lyricview.R.color.login_text_bg_shumei));
        tipView.setTextColor(activity.getResources().getColor(im.zego.lyricview.R.color.login_text_color_shumei));
        tipView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                tipView.setVisibility(View.GONE);
                captchaView.reloadCaptcha();
            }
        });
        tipView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                tipView.setVisibility(View.GONE);
                captchaView.reloadCaptcha();
            }
        });

        SmCaptchaWebView.ResultListener listener = new SmCaptchaWebView.ResultListener() {
            public void onReady() {
                if (tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.GONE);
                }
            }

            public void onError(int errorCode) {
                tipView.setVisibility(View.VISIBLE);
            }

            // The token is kept only on a successful pass with a non-empty id, so a failed attempt
            // leaves any earlier token in place. A pass calls submit directly, which re-runs every
            // field check.
            public void onSuccess(CharSequence deviceId, boolean success) {
                captchaPassed = success;
                if (success && !TextUtils.isEmpty(deviceId)) {
                    captchaToken = deviceId.toString();
                }
                if (captchaPassed) {
                    submit();
                }

            }
        };
        SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
        option.setOrganization(activity.getString(im.zego.lyricview.R.string.shumei_organization));
        option.setAppId(activity.getString(im.zego.lyricview.R.string.shumei_appid));
        option.setDeviceId(AppParams.getSmDeviceId());// 设置SDK获取到的 SMdeviceId
        captchaView.initWithOption(option, listener);
        // Clearing the container first leaves only this captcha and its overlay. The overlay is
        // added last so it draws on top of the captcha in the RelativeLayout.
        captchaContainer.removeAllViews();
        captchaContainer.addView(captchaView);

        captchaContainer.addView(tipView);
    }

    private void initAgreement() {
        // The presenter is created here instead of in initView, so it exists only after
        // initAgreement has run.
        presenter = new SmsLoginManager(this);
        SpannableStringBuilder builder = new SpannableStringBuilder("同意《用户协议》与《隐私政策》");
        String plainText = "同意《用户协议》与《隐私政策》";
        // The span indexes come from plainText, which must stay identical to the builder's text.
        // Here "《用户协议》" spans 2 to 8 and "《隐私政策》" spans 9 to 15.
        int startIndex = plainText.indexOf("《用户协议》");
        int endIndex = startIndex + "《用户协议》".length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementNavigator.open(activity, UrlConfig.serviceAgreementUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int startIndex2 = plainText.indexOf("《隐私政策》");
        int endIndex2 = startIndex2 + "《隐私政策》".length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementNavigator.open(activity, UrlConfig.privacyPolicyUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                ds.setUnderlineText(false);
            }
        }, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the tap flash on the links. LinkMovementMethod is what
        // lets ClickableSpan receive taps at all.
        agreementText.setHighlightColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
        agreementText.setText(builder);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void setListeners() {
        sendCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);

        // 监听手机号码输入框
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                // Reaching 11 characters marks the phone as usable, darkens the send-code text and
                // shows the clear icon. Dropping below 11 reverses all three.
                if (s.length() >= 11) {
                    phoneValid = true;
                    sendCodeText.setTextColor(getResources().getColor(im.zego.lyricview.R.color.color_010101));
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    sendCodeText.setTextColor(getResources().getColor(im.zego.lyricview.R.color.bind_moblie_content));
                    phoneValid = false;
                    clearPhoneIcon.setVisibility(View.GONE);
                }
                if (s.length() > 0) {
                    FontManager.getInstance().applyMontserratBold(phoneInput);
                    phoneInput.setTextSize(17);
                } else {
                    phoneInput.setTextSize(15);
                    phoneInput.setTypeface(Typeface.DEFAULT);
                }

            }
        });
        // 监听验证码输入框
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                // Exactly 4 characters completes the code and, when the phone is also valid,
                // submits at once. A fifth character makes codeComplete false again.
                if (s.length() == 4) {
                    codeComplete = true;
                    if(phoneValid){
                        submit();
                    }
                } else {
                    codeComplete = false;
                }

                if (s.length() > 0) {
                    FontManager.getInstance().applyMontserratBold(codeInput);
                    codeInput.setTextSize(17);
                } else {
                    codeInput.setTextSize(15);
                    codeInput.setTypeface(Typeface.DEFAULT);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Every click is dropped whenever ClickGuard.tryClick returns false.
        if (!ClickGuard.tryClick()) {
            return;
        }
        switch (v.getId()) {
            // The send-code text, despite the handler's name, only requests an SMS code; the
            // actual login goes through submit.
            case R.id.ah1:
                onLoginClick();
                break;
            case R.id.aiv:
                submit();
                ActivityLogger2.logClick("100000232");
                break;
            case R.id.mn:
                // Toggling cancels any pending hide. Checking hides the tip at once, while
                // unchecking leaves it as it is.
                agreementChecked = !agreementChecked;
                ThreadUtils2.getMainHandler().removeCallbacks(hideTipTask);
                if (agreementChecked) {
                    agreementCheck.setImageResource(R.drawable.a48);
                    agreementTip.setVisibility(GONE);
                } else {
                    agreementCheck.setImageResource(R.drawable.a4a);
                }
                break;
            case R.id.rr:
                // Clearing the text fires the phone watcher, which resets phoneValid and hides
                // this icon.
                phoneInput.setText("");
                break;
        }
    }


    /**
     * Returns true while the agreement is unchecked, meaning the caller must stop. In that case it
     * shows the tip for 3 seconds and starts a shake unless one is still running.
     */
    public boolean showAgreementTip() {
        if (!agreementChecked) {
            ThreadUtils2.getMainHandler().removeCallbacks(hideTipTask);
            ThreadUtils2.getMainHandler().postDelayed(hideTipTask, 3000);
            agreementTip.setVisibility(VISIBLE);
            if (shakeAnimator != null && shakeAnimator.isRunning()) {
                return !agreementChecked;
            }
            shakeAnimator = ViewShaker.shake(agreementContainer);
        }
        return !agreementChecked;
    }

    private void onLoginClick() {
        // Does nothing for a phone under 11 characters. Otherwise it shows a loading dialog with
        // an empty message; onSuccess or an error callback later dismisses it.
        if (phoneValid) {
            showLoading(1);
            final String phone = phoneInput.getText().toString();
            if (AccountManager.getInstance(activity).isOtherPlatformOnly(typeOne)) {
                checkAndLogin(phone);
            } else {
                presenter.sendSmsCode(phone, "login");
            }
        }

    }


    private void checkAndLogin(final String phone) {
        // onResult shows a popup offering bind or direct login. The onCancel path enters bind
        // mode, keeps bindPhone for submit and requests a "bind" code. The onConfirm path clears
        // bind mode and requests a "login" code. onFallback skips the popup and requests a login
        // code.
        new RiskChecker().check(typeOne, phone, new RiskChecker.Callback() {
            @Override
            public void onResult(final String bindPhone) {
                // If the activity is finishing or destroyed, no popup appears and no code is
                // requested on this path.
                if (!isActivityDead()) {
                    PopupManager.showConfirmPopup(activity, "系统检测到您上一次的登录方式为微信登录，是否需要进行绑定", "直接登录", "立即绑定", "", new PopupManager.PopupConfirmCallback() {
                        @Override
                        public void onCancel(String ignored) {
                            bindMode = true;
                            bindPhoneNumber = bindPhone;
                            presenter.sendSmsCode(phone, "bind");
                        }

                        @Override
                        public void onConfirm(String ignored) {
                            bindMode = false;
                            presenter.sendSmsCode(phone, "login");
                        }
                    }).show();
                }
            }

            @Override
            public void onFallback() {
                presenter.sendSmsCode(phone, "login");
            }
        });
    }


    /**
     * Each failed check returns before any request is made, so a missing code or unticked
     * agreement never reaches the presenter.
     */
    private void submit() {
        //账号校验
        if (!phoneValid) {
            ToastUtils.show(R.string.po);
            return;
        }
        //验证码校验
        if (!codeComplete) {
            ToastUtils.show(R.string.pp);
            return;
        }
        if (showAgreementTip()) {
            return;
        }
        ScreenUtils.hideKeyboard(activity);
        String phone = phoneInput.getText().toString();
        String phoneCode = codeInput.getText().toString();
        if (bindMode) {
            // When no phone came from the risk check, the stored login token is sent in its place.
            if (TextUtils.isEmpty(bindPhoneNumber)) {
                bindPhoneNumber = AccountManager.getInstance(activity).getLoginToken();
            }
            presenter.loginWithTicket(bindPhoneNumber, phone, phoneCode, 1);
            showLoading(2);
        } else if (captchaContainer.getVisibility() == VISIBLE) {
            // While the captcha area is shown, register waits for a pass, and this branch shows no
            // loading dialog. The captcha listener calls submit again after a pass.
            if (captchaPassed) {
                presenter.register(phone, phoneCode, captchaToken, riskFlag, verifyFlag);
            } else {
                ToastUtils.show(R.string.dc);
            }
        } else {
            presenter.register(phone, phoneCode, captchaToken, riskFlag, verifyFlag);
            showLoading(2);
        }
    }

    /**
     * Called once a code has been sent. It disables the send button and starts a 60-second
     * countdown that ticks each second and re-enables the button when it ends.
     */
    @Override
    public void onSuccess() {
        dismissLoading();
        // 手机端验证码发送后触发一分钟倒计时
        sendCodeText.setEnabled(false);
        countDownTimer = new SendCodeTimer(60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onComplete() {
        // A finished login shows a toast, then hands control to the listener or, when there is
        // none, closes the activity.
        dismissLoading();
        ToastUtils.show(R.string.ng);
        if (listener != null) {
            listener.onSuccess2();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        // Shows the server message if one exists, then reports a fixed error with type "3",
        // subtype "1" and empty reason fields; the code is not used.
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        String type = "3";
        String subtype = "1";
        String reason = "", errorName = "";
        StatReporter.reportError(type, subtype, reason, errorName);
    }

    /**
     * @param code 错误原因代码
     * @param msg  错误提示
     */
    @Override
    public void onError(String code, String msg) {
        // The code picks the next step: "20" opens or reloads the slider captcha, "96" and "911"
        // show dialogs that set their flag to "1" and resubmit, "105" opens a flow whose callbacks
        // do nothing here, and any other code shows the message and empties the code field.
        dismissLoading();
        // 有此code码时，表明需要进行滑块验证
        if ("20".equals(code)) {
            if(listener!=null){
                listener.onNeedVerify();
            }
            // A later demand reloads the captcha and waits for a new pass.
            captchaPassed = false;
            // 初始化滑块验证
            if (captchaView == null) {
                initCaptcha();
            } else {
                captchaView.reloadCaptcha();
            }
            // Making the container visible switches submit into the wait-for-captcha branch for
            // every later attempt.
            captchaContainer.setVisibility(VISIBLE);

        } else if ("96".equals(code)) {
            PopupManager.showPopup(activity, msg, "", new PopupManager.PopupConfirmCallback() {
                @Override
                public void onConfirm(String content) {

                }

                @Override
                public void onCancel(String content) {
                    // Only the onCancel button retries; onConfirm just closes the popup.
                    riskFlag = "1";
                    submit();
                }
            }).show();
        } else if (TextUtils.equals("911", code)) {
            LoginFlow.startVerify(AppContext.getContext(), msg, new FlowCallback() {
                @Override
                public void onConfirm() {
                    verifyFlag = "1";
                    submit();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (TextUtils.equals("105", code)) {
            LoginFlow.startVerifyAlt(AppContext.getContext(), msg, new FlowCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
            // Clearing the code fires its watcher, which resets codeComplete, so the user must
            // type a new 4-digit code.
            codeInput.setText("");
        }
    }


    /**
     * Stops the countdown and drops the timer. Calling it again does nothing, and the send button
     * stays as the last tick left it.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // loading框
    public void showLoading(int type) {
        // Does nothing once the activity is going away. The dialog is created on first use and
        // reused after that. Type 2 shows the logging-in text, and any other type shows an empty
        // message.
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(activity);
        }
        if (type == 2) {
            loadingDialog.setMessage(activity.getString(R.string.ni));
        } else {
            loadingDialog.setMessage("");
        }

        loadingDialog.show();
    }

    public void dismissLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private boolean isActivityDead() {
        // isDestroyed is checked only on API 17 and above; older versions rely on isFinishing
        // alone.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());

    }

    // 倒计时
    class SendCodeTimer extends CountDownTimer {
        String unit = "s";

        /**
         * Shows the remaining seconds on the send button and restores it when time runs out.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeText.setText(activity.getString(R.string.ay));
            sendCodeText.setEnabled(true);
            sendCodeText.setTextColor(getResources().getColor(im.zego.lyricview.R.color.color_010101));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45,500 ms left shows "45s".
            long time = millisUntilFinished / 1000;
            sendCodeText.setText(time + unit);
            sendCodeText.setTextColor(getResources().getColor(im.zego.lyricview.R.color.bind_moblie_content));
        }

    }


    /**
     * onSuccess2 replaces the default finish after a successful login. onNeedVerify fires when the
     * server asks for the slider captcha, code "20".
     */
    public interface MobileLoginListener {
        void onSuccess2();
        void onNeedVerify();
    }
}
