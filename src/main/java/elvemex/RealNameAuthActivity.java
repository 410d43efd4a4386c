/*
 * Screen showing the user's identity verification and phone binding states, with rows that start
 * verification or phone binding. onCreate binds the views and registers with the shared EventBus
 * observable, and onDestroy unregisters. Each resume reloads both states through loadAuthStatus:
 * the verification label comes from the AuthManager callback and the binding label from an account
 * lookup. A failed fetch sets hasNetworkError, which makes the verification row retry the fetch
 * instead of acting on the cached status.
 */
package elvemex;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActAppFaceVerifyIncome;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar titleBar;
    private TextView statusText;
    private TextView phoneText;
    private TextView nameText;
    private TextView bindStatusText;
    private RelativeLayout authButton;
    private RelativeLayout nameRow;
    private RelativeLayout idRow;
    private RelativeLayout bindRow;
    /**
     * Lets the first onResume load at once, while later resumes take the delayed path.
     */
    private boolean firstResume = true;
    /**
     * Starts false, so before any callback arrives a tap acts on AuthManager's cached status.
     */
    private boolean hasNetworkError;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fd);
        initViews();
        EventBus.getInstance().addObserver(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.abr);
        authButton = (RelativeLayout)findViewById(R.id.a5p);
        phoneText = (TextView)findViewById(R.id.adg);
        statusText = (TextView)findViewById(R.id.al1);
        nameRow = (RelativeLayout)findViewById(R.id.a5o);
        idRow = (RelativeLayout)findViewById(R.id.a6l);
        nameText = (TextView)findViewById(R.id.aot);
        bindRow = (RelativeLayout)findViewById(R.id.a5h);
        bindStatusText = (TextView)findViewById(R.id.akg);

        authButton.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        idRow.setOnClickListener(this);
        bindRow.setOnClickListener(this);
        titleBar.setTitelText("我的认证");
        titleBar.hideTopLayout();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    private void loadAuthStatus() {
        AuthManager.getInstance().fetchAuthStatus(new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(AuthenticationInfo authenticationInfo) {
                hasNetworkError = false;
                // Only "1" shows the verified label; "0", null and any other value all show the
                // unverified one.
                String status = authenticationInfo.getStatus();
                if("0".equals(status)) {
                    statusText.setText("未认证");
                }else if("1".equals(status)){
                    statusText.setText("已认证");
                }else {
                    statusText.setText("未认证");
                }
            }
            @Override
            public void onError() {
                // Leaves the labels as they were; the flag only changes what the next tap on the
                // verification row does.
                hasNetworkError = true;
            }
        });
        // This runs right after the fetch is requested and does not wait for its callback.
        if(AccountManager.getInstance(AppContext.getContext()).getAccount(1) != null) {
            bindStatusText.setText("已认证");
        }else {
            bindStatusText.setText("未认证");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstResume) {
            firstResume = false;
            loadAuthStatus();
        }else {
            // Later resumes reload after 200 ms, posted through statusText so the call runs on the
            // UI thread.
            statusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAuthStatus();
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a5p:
                // After a failed fetch, a tap shows a network error toast and retries instead of
                // opening verification. Otherwise the status is read from AuthManager's cache, not
                // fetched again.
                if(hasNetworkError) {
                    ToastUtils.show("网络异常");
                    loadAuthStatus();
                }else {
                    String status = AuthManager.getInstance().getAuthStatus();
                    if("1".equals(status)) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.d1));
                    }else {
                        ActivityLauncher.launch(this, WoWoActAppFaceVerifyIncome.class);
                    }
                }
                break;

            case R.id.a5h:
                // An account returned for 1 gets the same toast as a verified status; without one,
                // phone binding starts.
                if(AccountManager.getInstance(AppContext.getContext()).getAccount(1)!=null) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.d1));
                }else {
                    BindMobileHelper.getInstance(activity).launchBindMobile(activity);
                }
                break;

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if(arg instanceof ValueHolder) {
            int status = ((ValueHolder) arg).getStatus();
            // Status 14 closes the screen only when isActivityDead() is false.
            if(status == 14 && !isActivityDead()) {
                finish();
            }
        }
    }

}
