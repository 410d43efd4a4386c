/*
 * Shows a CP intimacy value with an animation picked by value range, and opens either an H5 page
 * or a dialog about the pair when the animation is tapped. The H5 page size is read once during
 * construction from a JSON config entry, with a default of 290 by 400 dp. bindCpInfo must be
 * called before the view reacts to taps, and it sets the value through setIntimacy.
 */
package com.sollavo.busniess.im.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.li00IIlii0;
import com.sollavo.business.H5Urls;
import com.sollavo.business.statistics.EventTracker;
import com.sollavo.business.common.config.store.ConfigStore;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.im.bean.CpInfo;
import com.sollavo.busniess.im.msgoption.CpInfoDialog;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.lib.common.util.NetworkUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class CpIntimacyView extends RelativeLayout {

    private SVGAImageView svgaView;
    private TextView valueText;
    private TextView tipsText;

    /**
     * Animation assets in ascending order of intimacy; setIntimacy picks one by index 0 to 5.
     */
    private String[] svgaFiles = {
            "intimacy_1.svga",
            "intimacy_2.svga",
            "intimacy_3.svga",
            "intimacy_4.svga",
            "intimacy_5.svga",
            "intimacy_6.svga"
    };

    //h5页面默认大小
    private int viewWidth;
    /**
     * H5 page size in pixels, set once by loadSizeConfig and passed to each H5 launcher.
     */
    private int viewHeight;

    public CpIntimacyView(Context context) {
        this(context, null);
    }

    public CpIntimacyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpIntimacyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews () {
        inflate(getContext(), R.layout.cp_intimacy_view, this);
        svgaView = findViewById(R.id.iv_intimacy);
        valueText = findViewById(R.id.tv_intimacy_value);
        tipsText = findViewById(R.id.tv_intimacy_tips);
        loadSizeConfig();
    }

    /**
     * Each call replaces the click listener, so the latest cpInfo is the one used on tap; the tips
     * text is always hidden.
     */
    public void bindCpInfo (final CpInfo cpInfo) {
        setIntimacy(cpInfo.getIntimacy());
        tipsText.setVisibility(GONE);

        svgaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no network is available.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }

                EventTracker.trackClick("");

                if (PollingConfig.isH5Enabled()) {
                    // Stays empty when the pair has no other member, so the URL still carries
                    // otherAccid with no value.
                    String otherAccid = "";
                    if (cpInfo.getOther() != null) {
                        otherAccid = cpInfo.getOther().getAccid();
                    }

                    // Casts the context to Activity, so this branch needs the view to be inflated
                    // with an Activity context.
                    H5Launcher launcher = new H5Launcher((Activity) getContext());
                    launcher.setSize(viewWidth, viewHeight);
                    launcher.open(StringUtils.appendParam(H5Urls.INTIMACY_H5_URL, "otherAccid=" + otherAccid),  false);

                } else {
                    // With H5 disabled, the same information opens in a native dialog instead.
                    new CpInfoDialog(getContext(), cpInfo).show();
                }

            }
        });

        EventTracker.trackExpose("");
    }

    /**
     * The thresholds are compared with an int, so 1.9 and 3.9 act as 1 and 3; for example 2 picks
     * the second asset and 500 picks the fourth.
     */
    public void setIntimacy (int intimacy) {
        valueText.setText(intimacy + "");
        if (intimacy <= 1.9) {
            li00IIlii0.l000(svgaView, svgaFiles[0]);
        } else if (intimacy <= 3.9) {
            li00IIlii0.l000(svgaView, svgaFiles[1]);
        } else if (intimacy <= 99) {
            li00IIlii0.l000(svgaView, svgaFiles[2]);
        } else if (intimacy <= 1000) {
            li00IIlii0.l000(svgaView, svgaFiles[3]);
        } else if (intimacy <= 10000) {
            li00IIlii0.l000(svgaView, svgaFiles[4]);
        } else {
            li00IIlii0.l000(svgaView, svgaFiles[5]);
        }
    }

    /**
     * Reads a JSON object such as {"width":300,"height":450} in dp and converts it to pixels; an
     * empty entry, bad JSON or a width or height of zero or less all fall back to the default.
     */
    private void loadSizeConfig () {
        try {
            String configData = ConfigStore.getInstance().getString("polling_intimacy_h5_size", "");
            if (!TextUtils.isEmpty(configData)) {
                JSONObject sizeConfig = new JSONObject(configData);
                int width = sizeConfig.optInt("width", 0);
                int height = sizeConfig.optInt("height", 0);
                if (width > 0 && height > 0) {
                    viewWidth = DensityUtils.dpToPx(width);
                    viewHeight = DensityUtils.dpToPx(height);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewWidth = DensityUtils.dpToPx(290);
        viewHeight = DensityUtils.dpToPx(400);
    }
}
