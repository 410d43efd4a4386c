/*
 * Lets the user bind a phone number by requesting an SMS code and then submitting the phone and
 * code through an SmsLoginManager presenter, which reports back through the BindMobileListener
 * callbacks. Two text watchers keep the phoneValid and codeValid flags current, and submitBind
 * checks both before calling the presenter. A loading dialog is shown before each presenter call
 * and hidden in every callback. When the presenter reports success, a 60-second countdown keeps
 * the send button disabled. When it reports completion, the screen posts an event, optionally
 * opens WoWoActLoginUserData and finishes.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavan.WoWoActBindMobile;
import com.garvavan.WoWoActLoginUserData;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener, BindMobileView.BindMobileListener {

    /**
     * Counts down on the send-code button; onFinish restores the label, turns the button back on
     * and resets its color.
     */
    class CodeCountDownTimer extends CountDownTimer {
        String suffix = "s后重发";
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeBtn.setText(activity.getString(R.string.iy));
            sendCodeBtn.setEnabled(true);
            sendCodeBtn.setTextColor(getResources().getColor(im.zego.lyricview.R.color.color_010101));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left plus the suffix, e.g. 45500 ms gives 45 and the label "45s后重发".
            sendCodeBtn.setText((millisUntilFinished/1000)+suffix);
            sendCodeBtn.setTextColor(getResources().getColor(im.zego.lyricview.R.color.bind_moblie_content));
        }
    }

    /**
     * Starts WoWoActBindMobile, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
     * since a non-Activity context has no task to start it in.
     */
    public static void launch(Context context){
        Intent intent=new Intent(context,WoWoActBindMobile.class);
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String EXTRA_FROM_LOGIN="from_login";
    private TextView submitBtn;
    private EditText phoneInput;
    private TextView sendCodeBtn;
    private EditText codeInput;
    private ImageView clearPhoneBtn;
    /**
     * Read from EXTRA_FROM_LOGIN with a default of 0, so only callers that pass 1 get the title
     * hidden, the extra logging and the WoWoActLoginUserData step after binding.
     */
    private int fromSource ; // 1为登陆界面跳转过来
    private boolean phoneValid;
    private boolean codeValid;
    /**
     * Loading kinds for showLoading; only kindBind sets a message.
     */
    private final int kindReset = 1;
    private final int kindBind = 2;
    private LoadingDialog loadingDialog;
    private CodeCountDownTimer resendTimer;

    private SmsLoginManager presenter;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        initViews();
        initPresenter();
        bindListeners();
    }

    private void  initViews(){
        fromSource = getIntent().getIntExtra(EXTRA_FROM_LOGIN, 0);
        TitleBar fansTitle =(TitleBar)findViewById(R.id.abo);
        // Sets the flag to true here; navigateToLogin sets it back to false after a completed
        // bind.
        if(fromSource  == 1){
            fansTitle.setVisibility(View.INVISIBLE);
            ActivityLogger2.logShow("100000307");
            ActivityLogger2.logShow("100000308");
            PreferenceStore.put("clear_login_status",true);
        }
        fansTitle.setDividerVisible(false);
        fansTitle.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                BindMobileActivity.this.finish();
            }
        });
        submitBtn=(TextView)findViewById(R.id.ajl);
        phoneInput=(EditText)findViewById(R.id.go);
        sendCodeBtn=(TextView)findViewById(R.id.ah1);
        codeInput=(EditText)findViewById(R.id.gw);
        clearPhoneBtn=(ImageView)findViewById(R.id.rr);
    }

    private void initPresenter(){
        presenter = new  SmsLoginManager(this);
    }

    private void bindListeners(){
        submitBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        clearPhoneBtn.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s==null){
                    return;
                }
                // Any input of 11 or more characters counts as a valid phone; shorter input greys
                // the send button and hides the clear button.
                if(s.length()>=11){
                    phoneValid =true;
                    sendCodeBtn.setTextColor(getResources().getColor(im.zego.lyricview.R.color.color_010101));
                    clearPhoneBtn.setVisibility(View.VISIBLE);
                }else {
                    sendCodeBtn.setTextColor(getResources().getColor(im.zego.lyricview.R.color.bind_moblie_content));
                    phoneValid =false;
                    clearPhoneBtn.setVisibility(View.GONE);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s == null){
                    return;
                }
                // Exactly four characters mark the code valid and, if the phone is valid too,
                // submit at once without a tap on the submit button.
                if(s.length()==4){
                    codeValid =true;
                    if(phoneValid){ // 绑定验证码
                        submitBind();
                    }
                }else{
                    codeValid=false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click, including the clear button, is ignored unless AppParams reports a logged-in
        // account.
        if (!AppParams.isLoggedInAccount()) {
            return;
        }
        switch (v.getId()){
            case R.id.ajl:
                submitBind();
                break;
            case R.id.ah1:
                if(fromSource == 1){
                    ActivityLogger2.logClick("100000307");
                }
                sendCode();
                break;
            case R.id.rr:
                // Clearing the phone re-runs the phone watcher, which resets phoneValid and hides
                // this button.
                phoneInput.setText("");
            default:
                break;
        }
    }

    private void submitBind(){
        if(fromSource == 1){
            ActivityLogger2.logClick("100000308");
        }

        // The phone check runs first, so with both inputs invalid only the phone toast shows.
        if(!phoneValid){
            ToastUtils.show(R.string.po);
            return;
        }
        if(!codeValid) {
            ToastUtils.show(R.string.pp);
            return;
        }
        String phoneStr = phoneInput.getText().toString();
        String codeStr = codeInput.getText().toString();
        int source = AccountManager.getInstance(activity).getCurPlatform() ;
        // A current platform of 0 is sent as 1.
        if (source == 0) {
            source = 1;
        }
        showLoading(kindBind);
        presenter.loginWithSmsCode(phoneStr, codeStr, source);
    }

    @Override
    public void onSuccess() {
        hideLoading();
        sendCodeBtn.setEnabled(false);
        resendTimer = new CodeCountDownTimer(60000,1000);
        resendTimer.start();
    }

    @Override
    public void onComplete() {
        // Posts event 57, then shows a toast, runs navigateToLogin and finishes this screen.
        EventBus.getInstance().post(57);
        hideLoading();
        ToastUtils.show(R.string.d3);
        navigateToLogin();
        finish();
    }

    private void navigateToLogin(){
        if(fromSource == 1){
            PreferenceStore.put("clear_login_status",false);
            ActivityLauncher.start(this, WoWoActLoginUserData.class);
        }
    }

    @Override
    public void onFailure(String remoteCode, String tip) {
        hideLoading();
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(tip);
        }
    }

    @Override
    public void onError(String remoteCode, String remoteMsg) {
        hideLoading();
        if (!TextUtils.isEmpty(remoteMsg)) {
            ToastUtils.show(remoteMsg);
        }
        // Emptying the code input re-runs its watcher, which sets codeValid to false.
        codeInput.setText("");
    }

    private void sendCode () {
        showLoading(kindReset);
        String phone = phoneInput.getText().toString().trim();
        // The phone is trimmed here but not in submitBind, so surrounding spaces still count
        // toward the 11-character check.
        presenter.sendSmsCode(phone, "bind");
    }

    public void showLoading(int kind) {
        // Skipped once the activity is finishing or destroyed.
        if (isUnavailable()) return;

        // The dialog is created on first use and reused afterwards; only its message changes.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }

        if(kind == kindBind){
            loadingDialog.setMessage(getString(R.string.d5));
        }else{
            loadingDialog.setMessage("");
        }

        loadingDialog.show();
    }

    public void hideLoading() {
        if (isUnavailable()) return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isUnavailable() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone.
        return isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed();
    }

}
