/*
 * Animates one character column of a ticker, rolling it vertically from currentChar to targetChar
 * through a character sequence. setTargetChar picks the sequence and the start and end indexes.
 * applyProgress, called with progress from 0 to 1, turns that span into a current index and a
 * sub-row offset, and drawText or drawBitmaps then paints that entry and its neighbours above and
 * below. The offset left on screen when a new target arrives is carried into the next roll and
 * faded out, so an interrupted roll continues from where it was. Widths and row height come from
 * the shared CharMetrics.
 */
package com.sollavo.busniess.gift.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CharAnimator
{
    /**
     * Candidate sequences; resolveChars keeps the last one that contains both characters.
     */
    private CharacterList[] charLists;
    //当前字符
    private char currentChar = '\0';
    //目标字符
    private char targetChar = '\0';
    /**
     * Sequence being rolled; fromIndex, toIndex and currentIndex all index into it.
     */
    private char[] currentChars;
    private float currentWidth;
    private float previousWidth;
    private float measuredWidth;
    private float drawWidth;
    private int fromIndex;
    private int toIndex;
    private float drawOffset;
    private float previousOffset;
    /**
     * Offset of the last centre entry drawn. It becomes previousOffset when a new target is set.
     */
    private float residualOffset;
    private int currentIndex;
    private float height;
    private final CharMetrics metrics;
    /**
     * +1 when the roll moves toward higher indexes, -1 otherwise.
     */
    private int direction;
    private Paint paint = new Paint();

    CharAnimator(CharacterList[] charLists, CharMetrics metrics)
    {
        this.charLists = charLists;
        this.metrics = metrics;
    }

    void setCharLists(CharacterList[] charLists)
    {
        this.charLists = charLists;
    }

    //设置目标字符
    void setTargetChar(char target)
    {
        // Must run before applyProgress for each new roll, since it sets the indexes and direction
        // that applyProgress uses.
        targetChar = target;
        previousWidth = currentWidth;

        measuredWidth = metrics.measureChar(target);

        // The wider of the old and new character, so the column can hold either one while rolling.
        drawWidth = Math.max(previousWidth, measuredWidth);

        resolveChars();

        direction = (toIndex >= fromIndex) ? 1 : -1;

        previousOffset = residualOffset;
        residualOffset = 0;
    }

    char getCurrentChar()
    {
        return currentChar;
    }

    float getCurrentWidth()
    {
        updateWidth();
        return currentWidth;
    }

    float getDrawWidth()
    {
        updateWidth();
        return drawWidth;
    }

    //确定滚动所用的字符序列
    private void resolveChars()
    {
        currentChars = null;
        for (CharacterList charList: charLists)
        {
            // The loop does not break, so when several lists match, the last match wins.
            CharacterList.Span span = charList.resolveSpan(currentChar, targetChar, metrics.getDirection());
            if (span != null)
            {
                currentChars = charList.getCharacterArray();
                fromIndex = span.start;
                toIndex = span.end;
            }
        }
        if (currentChars == null)
        {
            if (currentChar == targetChar)
            {
                //相同的字符组合
                currentChars = new char[]{currentChar};
                toIndex = 0;
                fromIndex = 0;
            }
            else
            {
                // Neither list holds both characters, so the roll goes straight from the current
                // character to the target in one step.
                currentChars = new char[]{currentChar, targetChar};
                toIndex = 1;
                fromIndex = 0;
            }
        }
    }

    void syncDrawWidth()
    {
        updateWidth();
        drawWidth = currentWidth;
    }

    //类似在动画期间会发生变化的width
    private void updateWidth()
    {
        float w = metrics.measureChar(targetChar);
        // Refreshes only when the column has settled on measuredWidth. If CharMetrics now returns
        // a different width, for example after a fixed width is set, all three widths move to it.
        if (currentWidth == measuredWidth && measuredWidth != w)
        {
            measuredWidth = w;
            currentWidth = measuredWidth;
            drawWidth = currentWidth;
        }
    }

    void applyProgress(float progress)
    {
        //当切换完成后
        if (progress == 1)
        {
            currentChar = targetChar;
            previousOffset = residualOffset = 0;
        }

        float height = this.metrics.getHeight();
        //滚动的总偏移量
        float offset = Math.abs(toIndex - fromIndex) * height * progress;

        float delayFrameCount = offset / height;

        int floorOffset = (int)(offset / height);
        drawOffset = (delayFrameCount - floorOffset) * height * direction + previousOffset * (1 - progress);
        //刷新的位置index
        currentIndex = fromIndex + floorOffset * direction;

        this.height = height;

        currentWidth = metrics.getFixedWidth();
    }

    void drawText(Canvas canvas, Paint paint)
    {
        // Only a drawn centre entry updates currentChar and residualOffset, so an index outside
        // the sequence leaves both unchanged.
        if (drawCharText(canvas, paint, currentChars, currentIndex, drawOffset)) {
            if (currentIndex >= 0) {
                currentChar = currentChars[currentIndex];
            }
            residualOffset = drawOffset;
        }
        // The next entry is drawn one row above and the previous entry one row below, so
        // neighbours slide into view as the offset grows.
        drawCharText(canvas, paint, currentChars, currentIndex + 1, drawOffset - height);
        drawCharText(canvas, paint, currentChars, currentIndex - 1, drawOffset + height);
    }

    private boolean drawCharText(Canvas canvas, Paint paint, char[] chars, int index, float offset)
    {
//正常的话就显示最新的的数字
        if (index < 0 || index >= chars.length)
            return false;
        canvas.drawText(chars, index, 1, 0, offset, paint);

        return true;
    }

    void drawBitmaps(Canvas canvas)
    {
        if (drawCharBitmap(canvas, currentChars, currentIndex, drawOffset)) {
            //设置为刷新的index
            if (currentIndex >= 0) {
                currentChar = currentChars[currentIndex];
            }
            residualOffset = drawOffset;
        }
        drawCharBitmap(canvas, currentChars, currentIndex + 1, drawOffset - height);
        drawCharBitmap(canvas, currentChars, currentIndex - 1, drawOffset + height);
    }

    private boolean drawCharBitmap(Canvas canvas, char[] chars, int index, float offset)
    {
        //正常的话就显示最新的的数字
        if (index < 0 || index >= chars.length)
            return false;
        // Bitmaps are looked up from WoWoNumberTickerView by the character as a string. A missing
        // bitmap counts as not drawn, and drawing uses this class's own paint, not the one passed
        // to drawText.
        Bitmap bitmap = WoWoNumberTickerView.getNumberBitmap(String.valueOf(chars[index]));
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, offset, paint);
            return true;
        }
        return false;
    }
}
