/*
 * Keeps one CharacterGlyph per displayed position and moves the glyphs from the current text to a
 * new text. setCharacterLists must run first, because setText throws until the lists exist.
 * setText turns the edit script from EditScriptDiff.computeEdits into target characters for each
 * glyph, inserting glyphs where needed and giving deleted ones char 0. Callers then drive the
 * change with setProgress and render it with draw, which lays the glyphs out left to right by
 * advance.
 */
package com.sollavo.busniess.gift.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CharacterLayout {
    // 当前显示的各个字符
    final ArrayList<CharacterGlyph> glyphs = new ArrayList<CharacterGlyph>();
    // 各组字符表
    private CharacterList[] characterLists;
    // 设置的所有字符
    private Set<Character> characterSet;

    private final CharacterView characterView;

    CharacterLayout(CharacterView characterView) {
        this.characterView = characterView;
    }

    /**
     * Replaces the lists and rebuilds characterSet as the union of their characters, so a
     * character found in several lists is kept once. Existing glyphs are then pointed at the new
     * lists.
     */
    void setCharacterLists(String... chars) {
        characterLists = new CharacterList[chars.length];
        for (int i = 0; i < chars.length; i++) {
            characterLists[i] = new CharacterList(chars[i]);
        }
        characterSet = new HashSet<>();
        for (int i = 0; i < chars.length; i++) {
            characterSet.addAll(characterLists[i].getCharacters());
        }
        for (CharacterGlyph characterGlyph : glyphs) {
            characterGlyph.setCharLists(characterLists);
        }
    }

    CharacterList[] getCharacterLists() {
        return characterLists;
    }

    void setText(char[] chars) {
        if (characterLists == null) {
            throw new IllegalStateException("Need to call #setCharacterLists first.");
        }
        // 移除已经没有宽度的字符
        int i = 0;
        // i moves on only when a glyph is kept, because a removal shifts the next glyph into slot
        // i. Glyphs with an advance of 0 or less are dropped before the diff.
        while (i < glyphs.size()) {
            if (glyphs.get(i).getAdvance() > 0) {
                i++;
            } else {
                glyphs.remove(i);
            }
        }
        // Action codes are 0 to keep and retarget a glyph, 1 to insert and 2 to delete. Trace
        // {0,1,2} over glyphs A,B with target "xy": A targets 'x', a new glyph at index 1 targets
        // 'y', and B, now at index 2, targets char 0.
        int[] actions = EditScriptDiff.computeEdits(getCharacters(), chars, characterSet);
        int glyphIndex = 0;
        int charIndex = 0;
        for (int action : actions) {
            switch (action) {
                case 0:
                    // 保留当前字符位置，切换到目标字符
                    glyphs.get(glyphIndex).setTargetChar(chars[charIndex]);
                    glyphIndex++;
                    charIndex++;
                    break;
                case 1:
                    // 插入新字符
                    glyphs.add(glyphIndex, new CharacterGlyph(characterLists, characterView));
                    glyphs.get(glyphIndex).setTargetChar(chars[charIndex]);
                    glyphIndex++;
                    charIndex++;
                    break;
                case 2:
                    // 删除字符
                    glyphs.get(glyphIndex).setTargetChar((char) 0);
                    glyphIndex++;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown action: " + action);
            }
        }
    }

    void resetGlyphs() {
        int glyphsSize = glyphs.size();
        for (int i = 0; i < glyphsSize; i++) {
            glyphs.get(i).reset();
        }
    }

    /**
     * Applies the progress factor on all current glyphs.
     */
    void setProgress(float progress) {
        for (int i = 0, size = glyphs.size(); i < size; i++) {
            glyphs.get(i).applyProgress(progress);
        }
    }

    /**
     * Sums draw widths, unlike getTotalWidth, which sums advances.
     */
    float getTotalHeight() {
        float totalHeight = 0;
        for (int i = 0, size = glyphs.size(); i < size; i++) {
            totalHeight += glyphs.get(i).getDrawWidth();
        }
        return totalHeight;
    }
    /**
     * 所有字符前进宽度之和
     */
    float getTotalWidth() {
        float totalWidth = 0;
        for (int i = 0, size = glyphs.size(); i < size; i++) {
            totalWidth += glyphs.get(i).getAdvance();
        }
        return totalWidth;
    }
    /**
     * 返回当前各位置上的字符
     */
    char[] getCharacters() {
        // Gives the current character of each glyph in display order, which setText diffs against
        // the new text.
        char[] chars = new char[glyphs.size()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = glyphs.get(i).getCurrentChar();
        }
        return chars;
    }

    public void clear() {
        glyphs.clear();
    }

    /**
     * direction 3 draws bitmaps and any other value draws text. The canvas is left translated by
     * the summed advances, so a caller that needs the original origin must save and restore the
     * canvas around this call.
     */
    void draw(Canvas canvas, Paint tempPaint,int direction) {
        for (int i = 0, size = glyphs.size(); i < size; i++) {
            CharacterGlyph characterGlyph = glyphs.get(i);
            if (direction == 3){
                characterGlyph.drawBitmaps(canvas);
            }else {
                characterGlyph.drawText(canvas, tempPaint);
            }
            // 移动画布到下一个字符的位置
            canvas.translate(characterGlyph.getAdvance(), 0);
        }
    }
}
