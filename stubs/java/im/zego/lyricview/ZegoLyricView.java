// Stand-in for Zego's KTV lyric view (im.zego.lyricview), which is not served: written from the
// app's callers.
// Draws the lines of a lyric centred on the one sung at the current time, that one highlighted.
package im.zego.lyricview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import im.zego.lyricview.model.ZGKTVLyric;

import java.util.List;

public class ZegoLyricView extends View {
    private final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineSpace;
    private ZGKTVLyric lrc;
    private long currentTimeMillis;

    public ZegoLyricView(Context context) {
        this(context, null);
    }

    public ZegoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultPaint.setTextAlign(Paint.Align.CENTER);
        highLightPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float unit(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setHighLightTextColor(int color) {
        highLightPaint.setColor(color);
        invalidate();
    }

    public void setHighLightTextSizeSp(float size) {
        highLightPaint.setTextSize(unit(TypedValue.COMPLEX_UNIT_SP, size));
        invalidate();
    }

    public void setDefaultTextColor(int color) {
        defaultPaint.setColor(color);
        invalidate();
    }

    public void setDefaultTextSizeSp(float size) {
        defaultPaint.setTextSize(unit(TypedValue.COMPLEX_UNIT_SP, size));
        invalidate();
    }

    public void setLineSpaceDp(float space) {
        lineSpace = unit(TypedValue.COMPLEX_UNIT_DIP, space);
        invalidate();
    }

    public void setupLyric(ZGKTVLyric lyric) {
        this.lrc = lyric;
        this.currentTimeMillis = 0;
        invalidate();
    }

    public ZGKTVLyric getLrc() {
        return lrc;
    }

    public void setCurrentTimeMillis(long timeMillis) {
        this.currentTimeMillis = timeMillis;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lrc == null) {
            return;
        }
        List<ZGKTVLyric.Line> lines = lrc.getLines();
        int current = Math.max(lrc.lineAt(currentTimeMillis), 0);
        float lineHeight = Math.max(defaultPaint.getTextSize(), highLightPaint.getTextSize()) + lineSpace;
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - current) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            String text = lines.get(i).content == null ? "" : lines.get(i).content;
            canvas.drawText(text, x, y, i == current ? highLightPaint : defaultPaint);
        }
    }
}
