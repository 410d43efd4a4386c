/*
 * Shows text cut to a set number of lines, ending in a "...全文>" marker whose last three characters
 * are colored. setMyText sets the full text, then posts applyEllipsis so it runs after the call
 * returns. That pass reads maxShowLines and the current layout, trims the text and sets the
 * marked-up result. With maxShowLines at 0 or the text fitting, the text is set again as plain
 * text, which drops any spans.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import im.zego.lyricview.R;

import elvemex.ResourceUtils;

public class WoWoShowAllTextView extends AppCompatTextView {

    private int maxShowLines = 0;

    public WoWoShowAllTextView(Context context) {
        super(context);
    }

    public WoWoShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posting lets the cut work on the layout of the new text; maxShowLines is read only when the
     * runnable runs.
     */
    public void setMyText(final CharSequence text) {
        super.setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                applyEllipsis();
            }
        });
    }

    public void setMyText(int resid) {
        setMyText(getContext().getResources().getText(resid));
    }

    private void applyEllipsis() {
        try {
            if (maxShowLines > 0 && maxShowLines < getLineCount()) {
                //“...全文>”的占位宽度
                int wholeStrLength = measureTextWidth(getPaint(), "...全文>");
                //最后一行的最右的位置
                float lineRightPosition = getLayout().getLineRight(maxShowLines - 1);
                // Example: maxShowLines 2, marker 120px, line index 1 ending at 900px in a 1000px
                // layout: 1020 >= 1000, so four characters are cut from that line's end.
                if ((wholeStrLength + lineRightPosition) >= getLayout().getWidth()) {
                    CharSequence trimmedText = this.getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 4);
                    setText(trimmedText);
                    final float paddedRightPosition = wholeStrLength + getLayout().getLineRight(maxShowLines - 1);
                    // Re-measures the same line after the first cut; if the marker still does not
                    // fit, three more characters are cut from the new line end.
                    if (paddedRightPosition >= getLayout().getWidth()) {
                        CharSequence trimmedText2 = this.getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 3);
                        setText(trimmedText2);
                    }
                } else {
                    setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1)));
                }
                // A trailing newline would push the marker onto its own line, so it is removed.
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                    setText(getText().subSequence(0, getText().length() - 1));
                }
                SpannableString resultText = new SpannableString(getText().toString() + "...全文>");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor2(R.color.color_8A75F7));
                // The span covers only the last three characters, "全文>", so the dots keep the
                // normal text color.
                resultText.setSpan(colorSpan, resultText.length() - 3, resultText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                setText(resultText);
            } else {
                // 未超出最大行数时以普通文本重新设置
                setText(new SpannableString(this.getText().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each character's width to an int total, giving the marker's width in pixels.
     */
    private int measureTextWidth(Paint paint, String text) {
        float size[] = new float[text.length()];
        paint.getTextWidths(text, size);
        int totalWidth = 0;
        for (float temp : size) {
            totalWidth += temp;
        }
        return totalWidth;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

}
