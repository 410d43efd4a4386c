/*
 * Startup screen that initializes the app, waits for permissions, shows a splash ad and then sends
 * the user either into the logged-in flow or to the login screen. onCreate either continues or
 * finishes at once. A permission grant triggers showAd. The ad listener calls jumpHome when the ad
 * finishes or is clicked. A click first stores the ad's jump URL in jumpBundle, and jumpHome
 * passes it on with any push and wake-up bundles from the launching intent.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garvavan.WoWoActLogin;
import com.garvavan.WoWoActWelcome;
import com.xyz.wowokaihei.R;

public class AdSplashActivity extends BaseActivity {
    /**
     * Null unless the ad was clicked; then holds the clicked URL under "jump_url".
     */
    private Bundle jumpBundle;
    private SplashAdView mAdView;
    /**
     * One-shot guard, so a repeated permission callback never adds a second ad view.
     */
    private boolean showAd = true;

    /**
     * Opens the welcome screen flagged as coming from an outside login, and finishes the caller
     * when it is an Activity.
     */
    public static void launchWelcome(Context context) {
        Bundle fromOutLogin = new Bundle();
        fromOutLogin.putBoolean("login_from_out_login", true);
        ActivityLauncher.launch(context, WoWoActWelcome.class, fromOutLogin);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // && binds tighter than ||, so this proceeds when extras exist and the flag is true, or
        // whenever the main activity is not running. The flag defaults to true when the key is
        // absent. In every other case the activity just finishes.
        if (extras != null && extras.getBoolean("login_from_out_login", true) || !PushRouter.isMainActivityRunning()) {
            setContentView(R.layout.kr);
            AppInitializer.initialize(getApplication());
            PermissionCallbacks.requestPermissions(this, new PermissionCallbacks.PermissionGrantCallback() {
                @Override
                public void onGranted() {
                    AdSplashActivity.this.showAd();
                }
            });
            return;
        }
        finish();
    }

    private void showAd() {
        if (this.showAd) {
            this.showAd = false;
            FrameLayout container = (FrameLayout) findViewById(R.id.a9z);
            this.mAdView = new SplashAdView(this);
            this.mAdView.show(new SplashAdView.SplashListener() {
                @Override
                public void onFinished() {
                    AdSplashActivity.this.jumpHome();
                }

                @Override
                public void onAdClick(String jumpUrl) {
                    AdSplashActivity.this.jumpBundle = new Bundle();
                    AdSplashActivity.this.jumpBundle.putString("jump_url", jumpUrl);
                    AdSplashActivity.this.jumpHome();
                }
            });
            container.addView(this.mAdView);
        }
    }

    private void jumpHome() {
        // When isActivityDead() is true (finishing or destroyed), nothing is launched.
        if (isActivityDead()) {
            return;
        }
        // Logged-in users get the login flow with the push, wake-up and jump bundles, any of which
        // may be null; others go to the login screen.
        if (AppParams.isLoggedIn()) {
            Intent intent = getIntent();
            LoginFlow.start(this, intent != null ? intent.getBundleExtra("push_data") : null, intent != null ? intent.getBundleExtra("wake_up_data") : null, this.jumpBundle);
            finish();
        } else {
            ActivityLauncher.launch(this, WoWoActLogin.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdView stays null if permissions were never granted, since only showAd creates it.
        if (this.mAdView != null) {
            this.mAdView.cancel();
        }
    }

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    public boolean allowFloatingWindow() {
        return false;
    }
}
