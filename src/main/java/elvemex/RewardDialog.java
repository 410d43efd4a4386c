/*
 * Reward dialog with two circular avatars, a gift image that bounces, and an SVGA title animation
 * whose progress fades in the confirm button. The constructor inflates the layout, styles the
 * button, reports an event and sizes the window. showContent then loads the images and starts the
 * title animation and the bounce. Tapping confirm dismisses the dialog.
 */
package elvemex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

/**
 * Reward Dialog
 * Displays two avatars, a reward image with a title animation, and a confirm button
 */
public class RewardDialog extends BaseDialog {

    /**
     * Kept so showContent, which runs after construction, can load images with it.
     */
    private final Context context;

    // UI Components
    private final ImageView topImage;
    private final ImageView centerImage;
    private final SVGAImageView svgaView;
    private final ImageView bottomImage;
    private final TextView confirmButton;

    public static RewardDialog create(Context context) {
        return new RewardDialog(context);
    }

    public RewardDialog(Context context) {
        super(context, R.style.nc);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.ec, null);
        setContentView(view);

        topImage = view.findViewById(R.id.rh);
        centerImage = view.findViewById(R.id.sj);
        svgaView = view.findViewById(R.id.pi);
        // Plays once, and the last frame stays in place after stopping, so the title remains
        // visible.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(false);
        bottomImage = view.findViewById(R.id.pf);

        // This id is resolved through im.zego.lyricview.R rather than the app's own R, so the
        // inflated layout must contain it.
        confirmButton = view.findViewById(im.zego.lyricview.R.id.tv_confirm);

        // Set rounded shape background for confirm button
        int yellowColor = Color.parseColor("#FFD124");
        int cornerRadiusPx = DimensionUtils.dpToPx(22);
        Drawable bg = DrawableUtils.createRoundedDrawable(yellowColor, cornerRadiusPx);
        confirmButton.setBackground(bg);

        confirmButton.setOnClickListener(v -> dismiss());
        // Event 49 is reported on every construction, whether or not the dialog is later shown.
        EventReporter.getInstance().report(49);

        configureWindow();
    }

    /**
     * Display reward content
     *
     * @param loverAvatarUrl avatar URL for the top image
     * @param userAvatarUrl  avatar URL for the center image
     * @param giftImageUrl   image URL for the bottom image
     */
    public void showContent(String loverAvatarUrl, String userAvatarUrl, String giftImageUrl) {
        svgaView.setCallback(new com.zalronix.SVGACallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {
                // fade in the confirm button once the title animation reaches frame 10
                if (frame == 10) {
                    // The animator is started on the main thread through ThreadUtils2, since view
                    // animations must start there; the fade happens only on the step that reports
                    // exactly frame 10.
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Alpha is set to 0 and then raised to 1 over 200 ms, whatever the
                            // button's alpha was before.
                            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(confirmButton, "alpha", 0f, 1f);
                            fadeIn.setDuration(200);
                            fadeIn.start();
                        }
                    });

                }
            }
        });
        // Load the animation title
        com.zalronix.SVGAImageLoader.loadIntoView(svgaView, "wowo_cp_reward_title.svga");

        int borderWidth = DimensionUtils.dpToPx(1);
        int borderColor = Color.parseColor("#FFFFFF");

        // Avatars are drawn as circles with a 1 dp white border, and all three loads fall back to
        // drawable ml.
        ImageLoader.loadCircle(context, topImage, loverAvatarUrl, R.drawable.ml, borderWidth, borderColor);
        ImageLoader.loadCircle(context, centerImage, userAvatarUrl, R.drawable.ml, borderWidth, borderColor);
        ImageLoader.loadImageWithError(context, bottomImage, giftImageUrl, R.drawable.ml);

        // The bounce starts right away, without waiting for the gift image to load.
        playBounceAnimation(bottomImage);
    }

    public void playBounceAnimation(View view) {
        // The five keyframes split the 800 ms evenly, 200 ms per segment: the view shrinks from
        // 0.7 to 0.5, overshoots to 1.1, dips to 0.9 and settles at 1.0.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 0.5f, 1.1f, 0.9f, 1.0f);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 0.5f, 1.1f, 0.9f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(800);
        set.playTogether(scaleX, scaleY);

        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.start();
    }

    /**
     * Configure window size and position
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = android.view.Gravity.CENTER;
            // Content behind the dialog is dimmed at 0.6; the width spans the screen while the
            // height follows the content.
            params.dimAmount = 0.6f;
            // With CENTER gravity a negative y moves the dialog up, here 20 dp above center.
            params.y = -DimensionUtils.dpToPx(20);
            window.setAttributes(params);
        }
    }
}
