/*
 * Compound row of an icon and a tip label whose checked state is kept in a field and shown by
 * swapping between two drawables. Construction inflates the child layout into this view, reads the
 * tip text and initial checked flag from attributes, then looks up the children and applies both.
 * setChecked and setCheckTip update them later, and nothing here toggles the state on tap.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;


public class ReportRadioButton extends LinearLayout {
    private boolean checked;
    private ImageView iconView;
    private TextView tipView;
    private String tipText = "";
    private String reportType;

    public ReportRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(attrs);
        this.initViews();
    }

    public ReportRadioButton(Context context) {
        this(context, null);
    }

    public ReportRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        // Inflating here, before initViews, is what lets initViews find the icon and label by id.
        View.inflate(this.getContext(), R.layout.oq, this);
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.ReportRadioButton);
        // getString returns null when the attribute is absent, replacing the empty default.
        this.tipText = array.getString(R.styleable.ReportRadioButton_report_radio_a_tip_text);
        this.checked = array.getBoolean(R.styleable.ReportRadioButton_report_radio_b_checked, false);
        array.recycle();
    }

    private void initViews() {
        this.iconView = (ImageView)this.findViewById(R.id.p5);
        this.tipView = (TextView)this.findViewById(R.id.ae8);
        this.updateIcon();
        if (this.tipView != null) {
            this.tipView.setText(this.tipText);
        }

    }

    private void updateIcon() {
        if (this.iconView != null) {
            if (this.checked) {
                this.iconView.setImageResource(R.drawable.a4f);
            } else {
                this.iconView.setImageResource(R.drawable.a4g);
            }
        }

    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        this.updateIcon();
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setCheckTip(String tip) {
        // Null or empty tips are ignored, so the current text stays.
        if (this.tipView != null && !TextUtils.isEmpty(tip)) {
            this.tipView.setText(tip);
        }

    }

    public String getCheckTip() {
        // Returns an empty string, never null, when the label is missing.
        return this.tipView != null && this.tipView.getText() != null ? this.tipView.getText().toString() : "";
    }

    public String getmReportType() {
        return this.reportType;
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    public void setmReportType(String mReportType) {
        this.reportType = mReportType;
    }
}
