/*
 * Splash ad view that decides whether an ad may be shown, loads its configuration and image, and
 * runs a skip countdown, all through one main-looper Handler. show() either races a 2-second
 * timeout against BannerLoader or finishes after 1.2 seconds. The timeout, an empty result, the
 * skip button and the end of the countdown each lead to the listener's onFinished. A loaded ad
 * records the show time and interval in PreferenceStore, which gates the next show.
 */
package elvemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

public class SplashAdView extends RelativeLayout {

    private ImageView adImage;
    private ImageView logoView;
    private TextView skipText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdown;
    private String adId;
    private String linkType;
    private String targetUrl;
    /**
     * Once set, a late BannerLoader callback only reports the timeout and neither shows the ad nor
     * notifies again.
     */
    private boolean timedOut = false;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            notifyFinished();
        }
    };

    /**
     * While countdown is positive it decrements, redraws the hint and reposts itself a second
     * later. With a show time of 3 the hint reads 跳过3, 跳过2, 跳过1, then 跳过 without a number, and
     * onFinished fires about 4 seconds after loading.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                skipText.setText(getSkipHint());
                handler.postDelayed(this, 1000);
            } else {
                skipText.setVisibility(GONE);
                notifyFinished();
            }
        }
    };

    private SplashListener listener;

    public SplashAdView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.k5, this);
        adImage = findViewById(R.id.to);
        skipText = findViewById(R.id.ams);
        logoView = findViewById(R.id.oy);

        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only link type "1" with a non-empty URL reacts; stopping the countdown keeps it
                // from also finishing while the listener handles the URL.
                if ("1".equals(linkType) && !StringHelper.isEmptyOrNull(targetUrl)) {
                    cancelCountdown();
                    notifyClick(targetUrl);
                }
            }
        });
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the countdown first keeps it from calling onFinished a second time.
                cancelCountdown();
                notifyFinished();
            }
        });
    }

    public void show(SplashListener listener) {
        this.listener = listener;
        if (shouldShowSplash()) {
            // The timeout is posted before loading starts so a slow config load still ends the
            // splash after 2 seconds.
            handler.postDelayed(timeoutRunnable, 2000);
            getSplashConfig();
        } else {
            finishAfterDelay();
        }
    }

    public void cancel() {
        // Passing null removes every pending runnable, including the timeout, the countdown and
        // the delayed finish.
        handler.removeCallbacksAndMessages(null);
    }

    private void finishAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFinished();
            }
        }, 1200);
    }

    private boolean shouldShowSplash() {
        // With both keys absent the defaults are 0, so the first launch passes; once an interval
        // of 300 seconds is stored as 300000 ms, launches within five minutes of the last show
        // skip the ad.
        long lastShowTime = PreferenceStore.getLong("key_splash_last_show_time", 0);
        long showInterval = PreferenceStore.getLong("key_splash_show_interval", 0);
        boolean timeIntervalIsOk = (System.currentTimeMillis() - lastShowTime) >= showInterval;

        return timeIntervalIsOk && AppParams.isNotBlocked() && AppParams.isAdEnabled()
                && !AccountManager.getInstance(AppContext.getContext()).isSanLianJumpTimeZero();
    }

    private void getSplashConfig() {
        BannerLoader.loadBanner(new BannerLoader.BannerCallback() {
            @Override
            public void onLoaded(SplashConfig data) {
                if (timedOut) {
                    reportTimeout();
                    return;
                }
                cancelTimeout();
                adId = data.getId();
                linkType = data.getLinkType();
                countdown = data.getShowTime();
                targetUrl = data.getTargetUrl();

                // The interval arrives in seconds and is stored in milliseconds; the last show
                // time is recorded only when an ad actually loads.
                PreferenceStore.putLong("key_splash_show_interval", data.getInterval() * 1000L);
                PreferenceStore.putLong("key_splash_last_show_time", System.currentTimeMillis());

                adImage.setVisibility(VISIBLE);
                skipText.setVisibility(VISIBLE);
                logoView.setVisibility(VISIBLE);

                skipText.setText(getSkipHint());
                ImageLoader.loadImage(getContext(), adImage, data.getImage());
                startCountdown();
            }

            @Override
            public void onEmpty() {
                if (timedOut) {
                    reportTimeout();
                    return;
                }
                cancelTimeout();
                notifyFinished();
            }
        });
    }

    private void reportTimeout() {
        ErrorReport report = new ErrorReport();
        report.setType(12);
        report.setMessage("sub_splash_config_timeout");
        ReportUtil.send(report);
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void notifyClick(String url) {
        if (listener != null) {
            listener.onAdClick(url);
        }
    }

    private String getSkipHint() {
        return "跳过" + (countdown > 0 ? String.valueOf(countdown) : "");
    }

    private void startCountdown() {
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private void cancelCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    public interface SplashListener {
        void onFinished();

        void onAdClick(String linkUrl);
    }
}
