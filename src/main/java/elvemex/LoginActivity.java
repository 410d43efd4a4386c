/*
 * Drives a login screen with three routes: one-tap token login through OneKeyLoginManager, two
 * typed logins routed through ChatEventDispatcher, and a fallback that opens the last login. The
 * static launchers start WoWoActLogin with Bundle flags, which initViews later reads to start a
 * login session, show an error toast or warn about a login from another phone. onCreate must run
 * initViews before bindClickListeners, because the listeners are set on views looked up there.
 * Most login actions are gated by an agreement checkbox, and each attempt is wrapped in a lazily
 * created loading dialog. EventBus updates either redraw the agreement text or start a token
 * login.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.g.gysdk.GyPreloginResult;
import com.garvavan.WoWoActLogin;
import com.sollavo.busniess.login.view.widget.ImageAdapter;
import com.sollavo.busniess.login.view.widget.ScollLinearLayoutManager;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Container that checkAgreementOrShake shakes when a gated action is tried while the checkbox
     * is unchecked.
     */
    private LinearLayout shakeContainer;
    private ImageView checkbox;
    private TextView agreementText;
    private TextView tipText;
    private ImageView wechatLoginIcon;
    private ImageView otherLoginIcon;
    private TextView phoneNumberText;
    private RecyclerView loginOptionList;
    private RelativeLayout contentLayout;
    /**
     * Last shake started; kept so that no new shake is launched while this one is still running.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * Starts false, so every action that calls checkAgreementOrShake is blocked until the checkbox
     * is tapped; each tap flips it.
     */
    private boolean checkboxChecked = false;
    private TextView oneTapLoginButton;
    private TextView mainLoginButton;
    /**
     * Created on the first showLoading and reused afterwards; hideLoading only dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Hides the agreement tip. It is posted on the main handler 3000 ms after the latest blocked
     * attempt, and removed whenever the checkbox is tapped.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            tipText.setVisibility(View.GONE);
        }
    };

    /**
     * Starts WoWoActLogin rather than this class, with no extras, so none of the flags read in
     * initViews are set and the caller is not finished.
     */
    public static void startLogin(Context context) {
        ActivityLauncher.jump(context, WoWoActLogin.class);
    }

    /**
     * Sets only the out-login flag, so initViews starts a login session but shows no error toast;
     * the caller is finished only when it is an Activity.
     */
    public static void relaunchLogin(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        ActivityLauncher.jump(context, WoWoActLogin.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Stores the error text under the key initViews reads; an empty or null message produces no
     * toast there.
     */
    public static void relaunchLoginWithError(Context context, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        bundle.putString("login_from_out_error_msg", errorMsg);
        ActivityLauncher.jump(context, WoWoActLogin.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Sets both flags, so the new screen starts a login session and also shows the other-phone
     * warning dialog.
     */
    public static void relaunchLoginFromOtherDevice(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        bundle.putBoolean("login_from_other", true);
        ActivityLauncher.jump(context, WoWoActLogin.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, otherwise its findViewById calls would find
        // nothing.
        setContentView(R.layout.af);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        shakeContainer = findViewById(R.id.xk);
        checkbox = findViewById(R.id.mn);
        agreementText = findViewById(R.id.akp);
        tipText = findViewById(R.id.akr);
        loginOptionList = findViewById(R.id.a2p);
        mainLoginButton = findViewById(R.id.aiv);
        oneTapLoginButton = findViewById(R.id.ak8);
        wechatLoginIcon = findViewById(R.id.mu);
        otherLoginIcon = findViewById(R.id.mm);
        phoneNumberText = findViewById(R.id.akf);
        contentLayout = findViewById(R.id.a3o);
        // Content starts fully transparent and is faded to full opacity over 2000 ms near the end
        // of this method.
        contentLayout.setAlpha(0f);
        EventBus.getInstance().addObserver(this);
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or an absent flag counts as false, so a plain launch skips both the
        // session start and the toast.
        if (bundle != null && bundle.getBoolean("login_from_out_login", false)) {
            LoginSession.start(WoWoActLogin.class.getCanonicalName());
            if (!StringHelper.isEmptyOrNull(bundle.getString("login_from_out_error_msg", ""))) {
                ToastUtils.show(bundle.getString("login_from_out_error_msg", ""));
            }
        }
        // Checked separately from the out-login flag, although relaunchLoginFromOtherDevice sets
        // both.
        if (bundle != null && bundle.getBoolean("login_from_other", false)) {
            new CommonTipsDialog(this).showTips("你的账号在其他手机登录。如非本人操作，则密码可能已泄露，建议前往示例应用修改密码", null);
        }
        loginOptionList.setAdapter(new ImageAdapter(this));
        loginOptionList.setLayoutManager(new ScollLinearLayoutManager(this, RecyclerView.HORIZONTAL));
        loginOptionList.scrollToPosition(1073741823);
        setStatusBarDark(true);
        ActivityLogger2.logShow("100000230");
        ActivityLogger2.logShow("100000231");
        ActivityLogger2.logShow("100000232");
        // Drawn once here; update calls it again on status 54, so the buttons and agreement text
        // follow the pre-login state.
        updatePrivacyView();
        contentLayout.animate().alpha(1f).setDuration(2000).start();
        contentLayout.animate().translationY(0).setDuration(2000).start();
        OneKeyLoginManager.getInstance().refreshIfExpired();
    }

    private void bindClickListeners() {
        wechatLoginIcon.setOnClickListener(this);
        otherLoginIcon.setOnClickListener(this);
        oneTapLoginButton.setOnClickListener(this);
        mainLoginButton.setOnClickListener(this);
        checkbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // ClickGuard.tryClick filters rapid taps; a rejected tap does nothing, not even the
        // checkbox toggle.
        if (!ClickGuard.tryClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.mu:
                // checkAgreementOrShake returns true when the box is unchecked, so this return
                // stops the login before loading is shown or the click is logged.
                if (checkAgreementOrShake()) {
                    return;
                }
                loginByType(2);
                ActivityLogger2.logClick("100000230");
                break;
            case R.id.mm:
                if (checkAgreementOrShake()) {
                    return;
                }
                loginByType(3);
                ActivityLogger2.logClick("100000231");
                break;
            // This button, like the main button's fallback, opens the last login without checking
            // the agreement box.
            case R.id.ak8:
                OneKeyLoginManager.getInstance().openLastLogin(this);
                ActivityLogger2.logClick("100000232");
                break;
            case R.id.aiv:
                // The one-tap button is VISIBLE only after updatePrivacyView found a usable
                // pre-login result, and then the main button does a token login with source "0".
                // Otherwise the main button is labelled phone-number login and opens the last
                // login.
                if (oneTapLoginButton.getVisibility() == View.VISIBLE) {
                    if (checkAgreementOrShake()) {
                        return;
                    }
                    loginWithToken("0");
                    ActivityLogger2.logClick("100000233");
                } else {
                    ActivityLogger2.logClick("100000232");
                    OneKeyLoginManager.getInstance().openLastLogin(this);
                }
                break;
            case R.id.mn:
                checkboxChecked = !checkboxChecked;
                // Cancelling the pending hide before the toggle means a newly checked box hides
                // the tip at once and no old timer runs later.
                ThreadUtils2.getMainHandler().removeCallbacks(hideTipTask);
                if (checkboxChecked) {
                    checkbox.setImageResource(R.drawable.a48);
                    tipText.setVisibility(View.GONE);
                } else {
                    checkbox.setImageResource(R.drawable.a4a);
                }
                break;
        }
    }

    /**
     * Shows loading, then asks OneKeyLoginManager for a token login tagged with source: "0" from
     * the main button, "1" from EventBus status 59.
     */
    private void loginWithToken(final String source) {
        showLoading();
        OneKeyLoginManager
            .getInstance()
            .oneKeyLogin(this, source, new LoginCallback() {
                @Override
                public void onSuccess() {
                    // When isActivityDead() is true, both callbacks do nothing; showLoading and
                    // hideLoading are no-ops in that state as well.
                    if (isActivityDead()) {
                        return;
                    }
                    hideLoading();
                    ToastUtils.show(ResourceUtils.getString2(R.string.ng));
                    OneKeyLoginManager.getInstance().finishLogin(LoginActivity.this);
                }

                @Override
                public void onFailed(boolean code, String msg) {
                    if (isActivityDead()) {
                        return;
                    }
                    hideLoading();
                    // The boolean only decides whether a failure toast appears; the error is
                    // reported to StatReporter and to the manager either way.
                    if (code) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.nf));
                    }
                    StatReporter.reportError("3", "1", "", msg);
                    OneKeyLoginManager.getInstance().reportError(msg);
                }
            });
    }

    /**
     * Returns true when the action must stop. Example: the box is unchecked and tapped twice, 1 s
     * apart. The tip stays up, the hide runs 3000 ms after the second tap, and the second tap
     * starts no new shake while the first is running.
     */
    private boolean checkAgreementOrShake() {
        if (checkboxChecked) {
            return false;
        }
        ThreadUtils2.getMainHandler().removeCallbacks(hideTipTask);
        // Removing and then posting restarts the 3000 ms timer on each blocked attempt instead of
        // queuing several hides.
        ThreadUtils2.getMainHandler().postDelayed(hideTipTask, 3000);
        tipText.setVisibility(View.VISIBLE);
        // A running shake is left alone; the result is still true because the box is unchecked at
        // this point.
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            return !checkboxChecked;
        }
        shakeAnimator = ViewShaker.shake(shakeContainer);
        return !checkboxChecked;
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the default back handling closes the screen.
        ScreenUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from EventBus, pairing the addObserver in initViews, so a destroyed
        // activity stops receiving update calls.
        super.onDestroy();
        hideLoading();
        EventBus.getInstance().deleteObserver(this);
    }

    /**
     * Type 2 needs the helper to report its app as installed; otherwise loading is hidden and a
     * toast shown before any listener is registered. The listener is registered under type and
     * handles both the error path and the success path.
     */
    private void loginByType(final int type) {
        showLoading();
        if (type == 2) {
            if (!WxApiHelper.getInstance(activity).isInstalled()) {
                hideLoading();
                ToastUtils.show(R.string.p5);
                return;
            }
        }
        ChatEventDispatcher
            .getInstance()
            .register(type, new RoomEventListener() {

                @Override
                public void onRoomEvent(int loginType, int errCode, String msg, String detailMsg, String subCode) {
                    hideLoading();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                    // Category "2" is used for errCode -2 or -3, and "3" for anything else:
                    // errCode -2 gives "2", errCode 5 gives "3". A null detailMsg becomes the text
                    // "null".
                    StatReporter.reportError(errCode != -3 && errCode != -2 ? "3" : "2", "" + loginType, "" + detailMsg, subCode);
                }

                @Override
                public void onRoomUpdated(LoginInfo loginInfo) {
                    // Success path: shows a fixed string and hands over to resetAndRetry, which
                    // also hides loading.
                    ToastUtils.show(R.string.ng);
                    resetAndRetry();
                }
            });
    }

    /**
     * Hides loading and releases the manager's state before finishLogin is called with the
     * inherited activity field.
     */
    private void resetAndRetry() {
        hideLoading();
        OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
        oneKeyLoginManager.release();
        oneKeyLoginManager.finishLogin(LoginActivity.this.activity);
    }

    /**
     * Does nothing once isActivityDead is true; otherwise it creates the dialog on first use and
     * shows it.
     */
    public void showLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so repeated calls, or calls before any
     * showLoading, have no effect.
     */
    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    /**
     * Acts only on ValueHolder arguments. Status 54 redraws the agreement view, status 59 starts a
     * token login with source "1", and every other status is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ValueHolder) {
            int what = ((ValueHolder) arg).getStatus();
            if (what != 54) {
                if (what == 59) {
                    loginWithToken("1");
                }
            } else {
                updatePrivacyView();
            }
        }
    }

    /**
     * Chooses one-tap mode when the pre-login is ready and has a non-empty privacy name. Otherwise
     * it uses phone-number mode, which also starts preLogin. It then rebuilds the agreement text
     * with one clickable span per agreement.
     */
    private void updatePrivacyView() {
        boolean isPrefetchSuccess = OneKeyLoginManager.getInstance().isPreLoginReady();
        String privacyName = "";
        String privacyUrl = "";
        if (isPrefetchSuccess) {
            final GyPreloginResult preLoginResult = OneKeyLoginManager.getInstance().getPreLoginResult();
            // A ready pre-login without a privacy name is treated as not ready, so the screen
            // falls back to phone-number mode.
            if (preLoginResult == null || TextUtils.isEmpty(preLoginResult.getPrivacyName())) {
                isPrefetchSuccess = false;
            } else {
                privacyName = "《" + preLoginResult.getPrivacyName() + "》";
                privacyUrl = preLoginResult.getPrivacyUrl();
            }
        }
        if (isPrefetchSuccess) {
            oneTapLoginButton.setVisibility(View.VISIBLE);
            mainLoginButton.setText("一键登录");
            ActivityLogger2.logShow("100000233");
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(OneKeyLoginManager.getInstance().getPreLoginNumber());
        } else {
            OneKeyLoginManager.getInstance().preLogin();
            oneTapLoginButton.setVisibility(View.INVISIBLE);
            mainLoginButton.setText("手机号登录");
            phoneNumberText.setVisibility(View.GONE);
        }
        // 《用户协议》 starts at index 8 and 《隐私政策》 at index 15; each is 6 characters with its brackets,
        // giving spans 8–14 and 15–21. The longer variant only appends text, so these offsets hold
        // for both.
        String beforeText = " 我已阅读并同意《用户协议》与《隐私政策》";
        if (!TextUtils.isEmpty(privacyName) && isPrefetchSuccess) {
            beforeText = " 我已阅读并同意《用户协议》与《隐私政策》、\n" + privacyName;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(beforeText);
        int kehuStart = beforeText.indexOf("《用户协议》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementNavigator.open(activity, ApiUrls.mainBaseUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                ds.setUnderlineText(false);
            }
        }, kehuStart, kehuStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int yinsiStart = beforeText.indexOf("《隐私政策》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementNavigator.open(activity, UrlConfig.privacyPolicyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                ds.setUnderlineText(false);
            }
        }, yinsiStart, yinsiStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The third span covers the bracketed name appended after the line break; url is copied to
        // a final local so the click handler can capture it.
        if (!TextUtils.isEmpty(privacyName) && isPrefetchSuccess) {
            final String url = privacyUrl;
            int privacyNameStart = beforeText.indexOf(privacyName);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementNavigator.open(activity, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                    ds.setUnderlineText(false);
                }
            }, privacyNameStart, privacyNameStart + privacyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight keeps a tapped span from showing a background;
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        agreementText.setHighlightColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
        agreementText.setText(builder);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isFullScreenLayout() {
        return false;
    }
}
