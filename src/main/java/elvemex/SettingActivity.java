/*
 * Settings screen that wires each row of its layout to an action. Most rows open a web page
 * through AgreementNavigator or start another activity through ActivityLauncher, one row opens the
 * app's system settings, and two rows show a confirmation popup. The popup result comes back
 * through popupCallback. Depending on the popup's tag, the callback either deletes the WebView
 * databases and refreshes the cache label, or logs the user out. Every click must pass ClickGuard
 * before any action runs.
 */
package elvemex;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActBindAccount;
import com.garvavan.WoWoActBlackList;
import com.garvavan.WoWoActLogin;
import com.garvavan.WoWoActPrivacySetting;
import com.garvavan.WoWoActRealNameAuth;
import com.garvavan.WoWoActYoungsterSet;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout feedbackItem;
    private RelativeLayout aboutItem;
    private RelativeLayout userAgreementItem;
    private RelativeLayout payItem;
    private RelativeLayout shareItem;
    private RelativeLayout logoutItem;
    private RelativeLayout bindAccountItem;
    private RelativeLayout clearCacheItem;
    private RelativeLayout youngsterItem;
    private RelativeLayout helpItem;
    private RelativeLayout blacklistItem;
    private TextView cacheSizeText;
    private RelativeLayout privacyItem;
    private RelativeLayout permissionItem;

    /**
     * Both popups report back here. The tag strings must match the ones passed to showPopup in
     * onClick. onConfirm does nothing; only onCancel acts.
     */
    private PopupManager.PopupConfirmCallback popupCallback = new PopupManager.PopupConfirmCallback() {
        @Override
        public void onConfirm(String tag) {

        }

        // Dispatches on the tag given to showPopup; a tag matching neither check falls through and
        // nothing happens.
        @Override
        public void onCancel(String tag) {
            if ("dialog_from_clear_cache".equals(tag)) {
                // The label is refreshed and the toast from R.string.dn is shown only after the
                // databases are deleted.
                clearCache();
                refreshCacheSize();
                ToastUtils.show(R.string.dn);
                return;
            }

            if ("dialog_from_exit_login".equals(tag)) {
                logout();
                return;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById finds nothing without it.
        // setupTitleBar comes after initViews because it uses titleBar and cacheSizeText.
        setContentView(R.layout.au);

        initViews();
        setupTitleBar();
    }

    /**
     * Caches every row and registers this activity as their single click listener. onClick tells
     * rows apart by view id, so a row added here also needs a case there.
     */
    private void initViews() {
        titleBar = findViewById(R.id.abr);
        feedbackItem = findViewById(R.id.a3c);
        cacheSizeText = findViewById(R.id.adv);
        clearCacheItem = findViewById(R.id.a3w);
        youngsterItem = findViewById(R.id.a6r);
        logoutItem = findViewById(R.id.a4b);
        bindAccountItem = findViewById(R.id.a3d);
        shareItem = findViewById(R.id.a3u);
        privacyItem = findViewById(R.id.a5k);
        aboutItem = findViewById(R.id.a3x);
        userAgreementItem = findViewById(R.id.a5z);
        payItem = findViewById(R.id.a3j);
        permissionItem = findViewById(R.id.a66);
        helpItem = findViewById(R.id.a3e);
        blacklistItem = findViewById(R.id.a3l);


        feedbackItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        youngsterItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        bindAccountItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        userAgreementItem.setOnClickListener(this);
        payItem.setOnClickListener(this);
        permissionItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        blacklistItem.setOnClickListener(this);
    }

    private void setupTitleBar() {
        titleBar.setTitelText(getString(R.string.rd));
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // The switch value is true only for a juvenile account that is not a guest; a juvenile
        // guest and any non-juvenile account both get false.
        if (AccountManager.getInstance(this).isJuvenile()) {
            setYoungsterSwitch(!AccountManager.getInstance(this).isGuest());
        } else {
            setYoungsterSwitch(false);
        }
        refreshCacheSize();
    }

    private void setYoungsterSwitch(boolean isSwitchOn) {

    }

    @Override
    public void onClick(View view) {

        // A click that ClickGuard rejects is dropped with no action.
        if (!ClickGuard.tryClick()) {
            return;
        }

        int rid = view.getId();
        switch (rid) {
            case R.id.a3c: {
                AgreementNavigator.open(this, ApiUrls.contractPageUrl);
                break;
            }
            case R.id.a3l: {
                ActivityLauncher.launch(this, WoWoActBlackList.class);
                break;
            }
            case R.id.a3w: {
                // Only the popup is shown here; clearing waits for the callback carrying the
                // dialog_from_clear_cache tag.
                PopupManager.showPopup(this, getString(R.string.mp), "dialog_from_clear_cache", popupCallback).show();
                break;
            }
            case R.id.a6r: {
                ActivityLauncher.launch(this, WoWoActYoungsterSet.class);
                break;
            }
            case R.id.a5k: {
                ActivityLauncher.launch(this, WoWoActPrivacySetting.class);
                break;
            }
            case R.id.a3x: {
                AgreementNavigator.open(this, ApiUrls.webPageHideNavUrl);
                break;
            }
            case R.id.a3e: {
                AgreementNavigator.open(this, ApiUrls.webPageFullscreenUrl);
                break;
            }
            case R.id.a5z: {
                AgreementNavigator.open(this, ApiUrls.v5PageBaseUrl);
                break;
            }
            case R.id.a3j: {
                AgreementNavigator.open(this, ApiUrls.hidePageUrl);
                break;
            }
            case R.id.a3u: {
                AgreementNavigator.open(this, ApiUrls.sharePageUrl);
                break;
            }
            case R.id.a3d: {
                ActivityLauncher.launch(this, WoWoActBindAccount.class);
                break;
            }
            case R.id.a5p: {
                ActivityLauncher.launch(this, WoWoActRealNameAuth.class);
                break;
            }
            case R.id.a4b: {
                // Logout likewise waits for the callback carrying the dialog_from_exit_login tag.
                PopupManager.showPopup(this, getString(R.string.mq), "dialog_from_exit_login", popupCallback).show();
                break;
            }
            case R.id.a66: {
                // Opens this app's page in the system settings through PermissionUtils.
                PermissionUtils.openAppSettings(this, 12030);
                break;
            }
            default:
                break;

        }
    }


    /**
     * Ends the account session first, then prepares one-key login and opens the login screen, and
     * unregisters SessionCleaner last.
     */
    private void logout() {
        AccountManager.getInstance(this).logout();
        OneKeyLoginManager.getInstance().preLogin();
        // 跳转到登录页面
        WoWoActLogin.startLogin(this);
        SessionCleaner.unregister();
    }

    private void refreshCacheSize() {
        // Shows the fixed text 0M; no cache size is measured.
        String size = "0M";
        cacheSizeText.setText(size);
    }

    private void clearCache() {
        deleteWebViewCache();
    }

    /**
     * Deletes only these two WebView database files. Context.deleteDatabase returns false instead
     * of throwing when a file is absent, and that result is ignored.
     */
    private void deleteWebViewCache() {
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }
}
