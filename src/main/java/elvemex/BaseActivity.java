/*
 * Provides the shared base screen that other screens extend, on top of the swipe-back activity.
 * onCreate styles the status bar from overridable hooks before calling super.onCreate, keeps the
 * screen on, and registers the screen with ActivityTracker; onDestroy unregisters it. Resume and
 * pause are forwarded to one optional listener. Permission results go to PermissionManager while a
 * permission callback is set, and an activity-result callback is delivered once and then cleared.
 * getResources pins the font scale, and startActivity and finish play paired slide animations.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.sollavo.business.app.base.SwipeBackBySystemActivity;

public class BaseActivity extends SwipeBackBySystemActivity {

    protected Activity activity;
    private ActivityResultCallback activityResultCallback;
    private PermissionCallback permissionCallback;
    private LifecycleListener lifecycleListener;

    public void setLifecycleListener(LifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Check if status bar should be light theme
        if (isLightStatusBar()) {
            // isLightStatusBar returns false here, so only subclasses that override it take this
            // branch.
            StatusBarUtils.setLightMode(this, true);
        }

        // Fall back to dark status bar style if disabled
        if (!shouldUseTransparentStatusBar()) {
            // Both transparency hooks return true by default; a subclass answering false to either
            // gets a dark status bar here.
            setStatusBarDark(true);
        }
        super.onCreate(savedInstanceState);
        // Every screen built on this class keeps the display awake while its window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This is set only after super.onCreate, so code that runs inside super.onCreate still
        // sees null.
        activity = this;

        // 加入页面维护栈
        ActivityTracker.register(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only this single-argument overload is overridden; other ways of starting a screen keep
        // the system transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        // This plays the reverse of the startActivity slide, so a screen leaves toward the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
    }

    /** True once the screen is finishing or destroyed, so late callbacks leave it alone. */
    protected boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 从页面维护栈中移除
        ActivityTracker.unregister(this);
        // Drops the activity's reference to the listener once the screen is gone.
        lifecycleListener = null;
    }

    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();
            // If the user's system font scale is not 1 (for example 1.3), a default Configuration
            // with scale 1 is applied, so sp text sizes render as if no scaling were set.
            if (resources.getConfiguration().fontScale != 1) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After any exception, the unmodified resources are returned.
        return super.getResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            // Only grantResults is passed on, not requestCode or permissions. The callback is not
            // cleared, so it keeps receiving later permission results.
            PermissionManager.getInstance().onRequestPermissionsResult(this, grantResults, permissionCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
            // The callback is cleared after one delivery and requestCode is not checked, so it
            // receives whichever result arrives next.
            this.activityResultCallback = null;
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        this.activityResultCallback = callback;
    }

    public boolean isActivityDead() {
        // This delegates to ActivityUtils and is a separate check from isActivityDestroyed.
        return ActivityUtils.isActivityDead(this);
    }

    // Android 5.0 以上设置状态栏颜色
    public void setStatusBarDark(boolean dark) {
        try {
            //大于21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            //23及以上设置字体颜色，21到22仅设置状态栏颜色
            int sdk = Build.VERSION.SDK_INT;
            // On API 23 and later the bar stays transparent, and dark selects dark icons through
            // the light-status-bar flag. LAYOUT_FULLSCREEN lets the content draw under the bar.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (sdk >= Build.VERSION_CODES.M) {// 23 android 6.0
                // Android 6.0以上动态设置状态栏颜色
                if (dark) {
                    // 黑色字体
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // 白色字体
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else if (sdk >= Build.VERSION_CODES.LOLLIPOP) {// 5.0 android
                // 仅设置状态栏颜色
                if (dark) {
                    // API 21 and 22 cannot tint the status bar icons, so the bar colour itself is
                    // replaced: black when dark, main_background otherwise.
                    getWindow().setStatusBarColor(getResources().getColor(R.color.black));
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.main_background));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The swipe-back switch under the name the login pages use: a page without the base layout
     * (the launcher) gets no swipe-back.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        // useBaseLayout returns true by default, so swipe-back stays on unless a subclass turns it
        // off.
        return useBaseLayout();
    }

    protected boolean useBaseLayout() {
        return true;
    }

    /**
     * The transparent status bar switch under the names the login pages use; either answering
     * false draws the bar dark.
     */
    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return isStatusBarTransparent() && isFullScreenLayout();
    }

    protected boolean isStatusBarTransparent() {
        return true;
    }

    protected boolean isFullScreenLayout() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * Whether the room's floating window may show over this page (the launcher says no).
     */
    public boolean allowFloatingWindow() {
        return true;
    }
}
