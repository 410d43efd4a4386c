/*
 * Shows a floating banner: an SVGA animation behind a row of text and image items in a marquee.
 * playResource schedules dismissal and clears the row. For type 1 it makes the view visible and
 * calls loadAnimation, which sets the click jump and loads the animation from a cached file path
 * or else from the image URL. Only after a successful load does fillContent build the row and the
 * animation start. Load and content failures are sent as error reports of type 24 rather than
 * thrown. stopAnimation halts both the animation and the marquee.
 */
package elvemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.floatmsg.widget.MarqueeLinearLayout;
import com.xyz.wowokaihei.R;

import java.util.List;

public class FloatMessageView extends BaseFloatAnimView {
    /**
     * A 375dp width cap in pixels, computed once when the class loads.
     */
    private static final int MAX_WIDTH = DensityUtils.dpToPx(375);

    private MarqueeLinearLayout marqueeLayout;
    private LinearLayout contentLayout;
    private TextView jumpText;
    private SVGAImageView svgaView;
    private RelativeLayout container;
    /**
     * Bound to the main looper. onDetachedFromWindow clears its pending work.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FloatMessageView(Context context) {
        this(context, null);
    }

    public FloatMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fm, this);
        this.marqueeLayout = findViewById(R.id.zg);
        this.contentLayout = findViewById(R.id.w3);
        this.jumpText = findViewById(R.id.aij);
        this.svgaView = findViewById(R.id.a_l);
        this.container = findViewById(R.id.a45);

        // Applies only when the width is known and narrower than the cap. For example, a 360px
        // screen under a larger MAX_WIDTH sets both the animation width and the container width to
        // 360, and otherwise the layout widths are kept.
        int screenWidth = ScreenUtils.getScreenWidth(this.getContext());
        if (screenWidth > 0 && screenWidth < MAX_WIDTH) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.svgaView.getLayoutParams();
            if (null != params) {
                params.width = screenWidth;
            }

            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.container.getLayoutParams();
            if (null != containerParams) {
                containerParams.width = screenWidth;
            }
        }

    }

    @Override
    public void setClearsAfterStop(boolean flag) {
        // The same flag controls clearing after a stop and clearing after the view is detached.
        this.svgaView.setClearsAfterStop(flag);
        this.svgaView.setClearsAfterDetached(flag);
    }

    @Override
    public void playResource(final FloatMessage data) {
        if(null == data) {
            return;
        }
        // Dismissal is scheduled even when the type turns out to be empty or not 1.
        dismissAfter(data);
        String type = data.getType();
        if (!TextUtils.isEmpty(type)) {
            // Drops the items of an earlier message so that a reused view does not stack them.
            this.contentLayout.removeAllViews();
            // A non-numeric type parses to 0, so it shows nothing.
            if (StringHelper.parseIntOrZero(type) == 1) {
                this.setVisibility(VISIBLE);
                this.container.setVisibility(VISIBLE);
                this.loadAnimation(data);
            }

        }
    }

    private void loadAnimation(final FloatMessage message) {
        // The listener captures this message and is replaced on each play, so a tap always jumps
        // to the latest message.
        this.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpRouter.dispatchJump(getContext(), message.getJump(), "from_float_msg");
            }
        });
        ResultCallback2 loadCallback = new ResultCallback2<com.zalronix.SVGAVideoEntity>() {
            @Override
            public void onSuccess(com.zalronix.SVGAVideoEntity videoItem) {
                try {
                    // The content row is filled before the animation is attached and started. Any
                    // exception is reported along with the message JSON.
                    FloatMessageView.this.fillContent(message);
                    FloatMessageView.this.svgaView.setVideoItem(videoItem);
                    FloatMessageView.this.svgaView.startAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReport report = new ErrorReport();
                    report.setType(24);
                    report.setSubtype("sub_type_float_msg_exception");
                    report.setDetail("Exception:" + e.toString() + " json: " + message.getJsonStr());
                    ReportUtil.send(report);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ErrorReport report = new ErrorReport();
                report.setType(24);
                report.setSubtype("sub_type_float_msg_error");
                report.setDetail("onError:" + msg + " json: " + message.getJsonStr());
                ReportUtil.send(report);
            }
        };

        try {
            // Prefers a locally cached animation file. An empty path falls back to downloading the
            // image URL with file caching.
            String animation = this.getCachedSvgaPath(message);
            if (!TextUtils.isEmpty(animation)) {
                com.zalronix.SVGAImageLoader.loadFile(animation, loadCallback);
            } else {
                com.zalronix.SVGAImageLoader.loadUrlWithCache(message.getImage(), com.zalronix.SVGACache.Type.FILE, "from_float_msg_bg", loadCallback);
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the load are only printed and are not reported.
            e.printStackTrace();
        }

    }

    private void fillContent(FloatMessage message) {
        // The single content item is wrapped into a one-element list, so the loop below runs at
        // most once.
        List<FloatMessage.Content> contentItems = message.getContent() == null ? null : java.util.Collections.singletonList(message.getContent());
        if (contentItems != null) {
            try {
                if (contentItems.size() > 0) {
                    for(int i = 0; i < contentItems.size(); ++i) {
                        FloatMessage.Content contentItem = contentItems.get(i);
                        // Type 1 becomes a 12sp text with 4dp right padding, and type 2 becomes a
                        // 24×20dp image with a placeholder. Other types add nothing.
                        if (contentItem.getType() == 1) {
                            TextView textview = new TextView(this.getContext());
                            textview.setText(contentItem.getText());
                            textview.setTextColor(ResourceUtils.parseColor(contentItem.getColor()));
                            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                            textview.setIncludeFontPadding(false);
                            textview.setPadding(0, 0, DensityUtils.dpToPx(4), 0);
                            this.contentLayout.addView(textview);
                        } else if (contentItem.getType() == 2) {
                            ImageView imageView = new ImageView(this.getContext());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(24), DensityUtils.dpToPx(20));
                            imageView.setLayoutParams(layoutParams);
                            imageView.setPadding(0, 0, DensityUtils.dpToPx(4), 0);
                            ImageLoader.load(this.getContext(), imageView, contentItem.getUrl(), R.drawable.ml);
                            this.contentLayout.addView(imageView);
                        }
                    }

                    // The jump hint appears only when the jump has a non-empty type, and it is
                    // cleared otherwise.
                    if (message.getJump() != null && !TextUtils.isEmpty(message.getJump().getJumpType())) {
                        this.jumpText.setText("去围观>");
                    } else {
                        this.jumpText.setText("");
                    }

                    // The marquee starts 1 s after the items are added, giving the new row time to
                    // lay out.
                    this.marqueeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FloatMessageView.this.marqueeLayout.start();
                        }
                    }, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReport report = new ErrorReport();
                report.setType(24);
                report.setSubtype("sub_type_float_msg_content_exception");
                report.setDetail("Content Exception:" + e.toString() + " json: " + message.getJsonStr());
                ReportUtil.send(report);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes all pending handler callbacks so none of them run after the view leaves the
        // window.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void stopAnimation() {
        this.svgaView.stopAnimation(false);
        this.marqueeLayout.stop();
    }

    @Override
    public void playResourceWithClear(FloatMessage data, boolean isFirstInInit) {
    }
}
