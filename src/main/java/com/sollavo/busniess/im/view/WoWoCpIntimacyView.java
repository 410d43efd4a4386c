/*
 * Shows a CP intimacy value as a number with a °C label and one of six SVGA animations picked by
 * value range. The popup size is read from configuration once, at construction, and kept in
 * pixels. bindCpInfo sets the value, hides the tip text, logs an exposure event and makes the
 * animation clickable. A click first has to pass ClickGuard, then logs a click with the same event
 * id and opens one of two dialogs depending on the black-group check: a web dialog with the stored
 * size, or the native intimacy dialog.
 */
package com.sollavo.busniess.im.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

import elvemex.ApiUrls;
import elvemex.BlackGroupManager;
import elvemex.ClickGuard;
import elvemex.ConfigManager;
import elvemex.CpInfo;
import elvemex.DisplayUtils;
import elvemex.ActivityLogger2;
import elvemex.GiftExchangeDialog;
import elvemex.IntimacyDialog;
import elvemex.StringHelper;

/**
 * CP 亲密度展示控件，支持 1~6 级 SVGA 展示，点击弹出详情
 */
public class WoWoCpIntimacyView extends RelativeLayout {

    private SVGAImageView svgaView;    // 热度 SVGA 动画
    private TextView      intimacyText; // 热度数值文字
    private TextView      tipText;      // 提示文字

    /**
     * Set in pixels by loadSize; width and height are used only to size the web dialog opened on
     * click.
     */
    private int width  = 0;           // 弹窗宽度（从配置读取）
    private int height = 0;           // 弹窗高度（从配置读取）

    // 各级别对应 SVGA 文件名（0~1.9 / 2~3.9 / 4~99 / 100~1000 / 1001~10000 / >10000）
    private String[] svgaFiles = new String[]{
            "wowo_intimacy_1.svga",
            "wowo_intimacy_2.svga",
            "wowo_intimacy_3.svga",
            "wowo_intimacy_4.svga",
            "wowo_intimacy_5.svga",
            "wowo_intimacy_6.svga"
    };

    public WoWoCpIntimacyView(Context context) {
        this(context, null);
    }

    public WoWoCpIntimacyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoCpIntimacyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /*
     * 初始化视图，读取弹窗尺寸配置
     */
    private void initView() {
        // attachToRoot is true, so the inflated children become children of this RelativeLayout
        // and the lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.cn, this, true);
        svgaView      = (SVGAImageView) findViewById(R.id.rc);
        intimacyText  = (TextView) findViewById(R.id.aic);
        tipText       = (TextView) findViewById(R.id.aib);
        loadSize();
    }

    /*
     * 从配置读取弹窗尺寸，缺省为 290x400 dp
     */
    private void loadSize() {
        try {
            // The configuration holds a JSON string with positive width and height in dp; an empty
            // value, a parse error or any value of zero or less falls through to the 290x400 dp
            // default.
            String sizeStr = ConfigManager.getInstance().getString("polling_intimacy_h5_size", "");
            if (!TextUtils.isEmpty(sizeStr)) {
                JSONObject json = new JSONObject(sizeStr);
                // These locals shadow the fields, so the converted pixel values must be stored
                // through this.
                int width = json.optInt("width", 0);
                int height = json.optInt("height", 0);
                if (width > 0 && height > 0) {
                    this.width = DisplayUtils.dpToPx(width);
                    this.height = DisplayUtils.dpToPx(height);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.width = DisplayUtils.dpToPx(290);
        this.height = DisplayUtils.dpToPx(400);
    }

    /*
     * 绑定 CP 信息，更新热度并绑定点击上报和跳转
     */
    public void bindCpInfo(final CpInfo cpInfo) {
        // cpInfo must not be null because it is read at once; the click listener keeps this same
        // object for later clicks.
        setIntimacy(cpInfo.getIntimacy());
        tipText.setVisibility(GONE);
        svgaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ClickGuard rejects returns before anything is logged or opened.
                if (!ClickGuard.isAllowed()) return;
                ActivityLogger2.logClick("100000180");
                if(BlackGroupManager.isBlackGroup()) {
                    String otherAccid = cpInfo.getOther() != null ? cpInfo.getOther().getAccid() : "";
                    // The cast needs the view's context to be an Activity; any other Context type
                    // throws ClassCastException here.
                    GiftExchangeDialog dialog = new GiftExchangeDialog((Activity) WoWoCpIntimacyView.this.getContext());
                    dialog.setSize(width, height);
                    dialog.show(StringHelper.appendQuery(ApiUrls.transparentOverlayUrl, "otherAccid=" + otherAccid), false);
                } else {
                    new IntimacyDialog(WoWoCpIntimacyView.this.getContext(), cpInfo).show();
                }
            }
        });
        ActivityLogger2.logShow("100000180");
    }

    /*
     * 根据热度值切换 SVGA 动画
     * intimacy: 热度值
     */
    public void setIntimacy(int intimacy) {
        intimacyText.setText(intimacy + "°C");
        // intimacy is an int, so the 1.9 and 3.9 checks mean at most 1 and 2 to 3; e.g. 1 →
        // svgaFiles[0], 3 → [1], 150 → [3], 20000 → [5], and negative values take the first
        // branch.
        if (intimacy <= 1.9) {
            SVGAImageLoader.loadIntoView(svgaView, svgaFiles[0]);
        } else if (intimacy <= 3.9) {
            SVGAImageLoader.loadIntoView(svgaView, svgaFiles[1]);
        } else if (intimacy <= 99) {
            SVGAImageLoader.loadIntoView(svgaView, svgaFiles[2]);
        } else if (intimacy <= 1000) {
            SVGAImageLoader.loadIntoView(svgaView, svgaFiles[3]);
        } else if (intimacy <= 10000) {
            SVGAImageLoader.loadIntoView(svgaView, svgaFiles[4]);
        } else {
            SVGAImageLoader.loadIntoView(svgaView, svgaFiles[5]);
        }
    }
}
