/*
 * Screen where the user enters a guardian password of at least four characters for youngster mode.
 * When juvenile mode is off, the first valid press stores the code and asks for it again, and a
 * matching second entry is sent to YoungsterPresenter.setPassword. When juvenile mode is on, the
 * code goes to verifyPassword. The presenter reports back through the two ItemListener methods.
 * Each hides the loading dialog and, on code 0, sets juvenile status to "1" or "0" and opens the
 * matching screen. While juvenile mode is on, swipe-back is disabled and the back key becomes
 * press-twice-to-exit.
 */
package com.sollavo.busniess.youngster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvavan.WoWoActMain;
import com.garvavan.WoWoActYoungsterSet;
import com.xyz.wowokaihei.R;

import elvemex.ActivityLauncher;
import elvemex.AccountManager;
import elvemex.BaseActivity;
import elvemex.Callbacks;
import elvemex.ClickGuard;
import elvemex.LoadingDialogFactory;
import elvemex.LoadingDialog;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.StringHelper;
import elvemex.ToastUtils;
import elvemex.YoungsterPresenter;

public class YoungsterPasswordActivity extends BaseActivity
        implements View.OnClickListener, Callbacks.ItemListener {
    FrameLayout backLayout;
    TextView tipText; 
    TextView titleText;
    TextView subtitleText; 
    VerificationCodeEditText codeInput;
    TextView nextButton;
 
    private YoungsterPresenter presenter;  
    private LoadingDialog loadingDialog;
    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long lastBackTime;
    /**
     * Latest text of codeInput, updated by both listener callbacks. It is null until the first
     * change.
     */
    private String inputCode;
    /**
     * Code from the first entry while a new password is being set. Empty means the next valid
     * press is the first entry.
     */
    String firstCode = "";
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        
        // bindViews must run first because setupListeners uses the views it finds.
        bindViews();
        setupListeners();
    }
 
    /**
     * 绑定控件
     */
    private void bindViews() {
        backLayout = (FrameLayout) findViewById(R.id.ac4);
        tipText = (TextView) findViewById(R.id.ac5);
        titleText = (TextView) findViewById(R.id.ap9);
        subtitleText = (TextView) findViewById(R.id.ap_);
        codeInput = (VerificationCodeEditText) findViewById(R.id.aqg);
        nextButton = (TextView) findViewById(R.id.ajn);

        AccountManager accountManager = AccountManager.getInstance(activity);

        // 青少年模式已开启时，切换文案并隐藏返回按钮
        if (accountManager.isJuvenile()) {
            showPasswordSetupUi();
        }
    }
 
    protected void setupListeners() {
        tipText.setText("");
        backLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        codeInput.setOnVerificationCodeChangedListener(new VerificationCallbacks.VerificationCodeListener() {
            @Override
            public void onCodeChanged(CharSequence password) {
                inputCode = password.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputCode = s.toString();
                // An empty code or one shorter than 4 characters gets the bs background, and 4 or
                // more gets d0. Both branches set the same alpha and colour, so only the
                // background differs.
                if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
                    nextButton.setBackgroundResource(R.drawable.bs);
                    nextButton.setAlpha(1);
                    nextButton.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                } else {
                    nextButton.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                    nextButton.setBackgroundResource(R.drawable.d0);
                    nextButton.setAlpha(1);
                }
            }
        });
 
        // onClick calls the presenter, so it is created here, during onCreate, before any click
        // can arrive.
        presenter = new YoungsterPresenter(this);
    }
 
    private void showPasswordSetupUi() { 
        titleText.setText(activity.getString(R.string.vi));
        subtitleText.setText(activity.getString(R.string.vd));
        nextButton.setText(activity.getString(R.string.va));
        backLayout.setVisibility(View.GONE);
    }
 
    @Override
    public void onClick(View view) {
        if (!ClickGuard.tryClick()) return;  
        switch (view.getId()) {
            case R.id.ac4:
                // 返回按钮
                finish();
                break;

            case R.id.ajn:
                // 下一步/完成按钮
                if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
                    // Codes shorter than 4 characters, or no input yet, do nothing. This uses the
                    // same threshold as the button styling.
                    return;
                }

                AccountManager accountManager = AccountManager.getInstance(activity);

                if (!accountManager.isJuvenile()) {
                    // For example, entering 1234 and pressing next stores firstCode=1234, clears
                    // the input and asks for confirmation. Entering 1234 again calls setPassword.
                    // Entering 1235 shows the mismatch toast and keeps firstCode, so the user
                    // retries only the confirmation.
                    if (StringHelper.isEmptyOrNull(firstCode)) {
                        firstCode = inputCode;
                        titleText.setText("请确认监护密码");
                        codeInput.setText("");
                    } else {
                        if (!firstCode.equals(inputCode)) {
                            ToastUtils.show("密码输入不一致,请重新进行输入");
                        } else {
                            presenter.setPassword(firstCode);
                            showLoading();
                        }
                    }
                } else {
                    presenter.verifyPassword(inputCode);
                    showLoading();
                }
                // This runs after every path that gets this far, including the mismatch toast.
                ScreenUtils.hideKeyboard(activity);
                break;
        }
    }
 
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AccountManager accountManager = AccountManager.getInstance(activity);

        // Skipping the super call here stops the default back action, but only while juvenile mode
        // is on.
        if (keyCode == KeyEvent.KEYCODE_BACK && accountManager.isJuvenile()) {
            handleBackPress();
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        AccountManager accountManager = AccountManager.getInstance(activity);

        // 青少年模式下禁用滑动返回
        return !accountManager.isJuvenile();
    }
 
    private void handleBackPress() {
        long currentTimeMillis = System.currentTimeMillis();

        // Two back presses within 2000 ms exit. For example, presses at t=0 and t=1500 exit. A
        // second press at t=2500 shows the hint again and restarts the window from that moment.
        if ((currentTimeMillis - lastBackTime) > 2000) {
            ToastUtils.show(R.string.es);
            lastBackTime = currentTimeMillis;
        } else {
            exitApp();
        }
    }
 
    private void exitApp() {
        // moveTaskToBack(true) sends the whole task to the background. The process is ended only
        // if that call fails.
        if (!moveTaskToBack(true)) {
            System.exit(0);
        }
    }
 
    @Override
    public void onItemSelected(int resultCode, String message) {
        hideLoading();

        // resultCode 0 means success. Any other code shows the message if it has text and leaves
        // this screen open for another try.
        if (resultCode == 0) {
            // 设置成功
            ToastUtils.show("监护密码设置成功");
            AccountManager.getInstance(activity).setJuvenileStatus("1");
            ActivityLauncher.launch(activity, WoWoActYoungsterSet.class);
            finish();
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onItemChanged(int resultCode, String message) {
        hideLoading();

        if (resultCode == 0) {
            ToastUtils.show("关闭青少年模式成功");
            AccountManager.getInstance(activity).setJuvenileStatus("0");
            startActivity(new Intent(activity, WoWoActMain.class));
            finish();
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
 
    public void showLoading() {
        if (isActivityDead()) return;
        // The dialog is created once and then reused, and the settings below are applied again on
        // every show.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    } 
    public void hideLoading() {
        if (isActivityDead()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
