/*
 * Loads the code-to-picture pairs once from two parallel resource arrays. It then scans text for
 * bracketed codes and covers each known one with an image span. Unknown bracketed text stays as
 * plain text.
 */
package elvemex;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji: codes such as "[微笑]" (the array emoji_filters, with their pictures in
 * emoji_icons) that a text shows as pictures.
 */
public class EmojiTextHelper {
    /**
     * One opening bracket, one or more characters that are not brackets, then a closing bracket:
     * in "a[微笑]b" it matches "[微笑]", and in "[[x]]" only the inner "[x]".
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static ArrayList<EmojiFilterItem> emojis;

    public static synchronized ArrayList<EmojiFilterItem> getEmojis() {
        // Built once under the class lock; index i of emoji_filters pairs with index i of
        // emoji_icons.
        if (emojis == null) {
            emojis = new ArrayList<>();
            Resources res = AppContext.getInstance().getResources();
            String[] filters = res.getStringArray(R.array.emoji_filters);
            TypedArray icons = res.obtainTypedArray(R.array.emoji_icons);
            for (int i = 0; i < filters.length; i++) {
                emojis.add(new EmojiFilterItem(filters[i],
                        BitmapFactory.decodeResource(res, icons.getResourceId(i, 0))));
            }
            // A TypedArray must be recycled once its ids are read.
            icons.recycle();
        }
        return emojis;
    }

    /** Whether the text is one whole emoji code. */
    public static boolean isEmojiCode(String text) {
        // Exact match against the list: if "[微笑]" is a known code it is true, while "[微笑] " or
        // "a[微笑]" is false.
        return find(text) != null;
    }

    /**
     * Shows the text with each known code drawn as its picture at the view's text size. While
     * editing, the cursor keeps its place.
     */
    public static void setEmojiText(TextView view, CharSequence text, boolean editing) {
        if (view == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // The text size in pixels, truncated, sets a square bound, so a 42.5 px font draws
        // pictures of 42 by 42.
        int size = (int) view.getTextSize();
        Matcher matcher = CODE.matcher(builder);
        while (matcher.find()) {
            EmojiFilterItem item = find(matcher.group());
            if (item == null || item.getIcon() == null) {
                continue;
            }
            Drawable drawable = new BitmapDrawable(view.getResources(), item.getIcon());
            drawable.setBounds(0, 0, size, size);
            // The code characters stay in the text under the span, so copying or sending still
            // yields the code. Exclusive edges keep text typed next to it out of the span.
            builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (editing && view instanceof EditText) {
            EditText editText = (EditText) view;
            // Read before setText replaces the text, then clamped: a selection of 12 on a
            // 10-character text becomes 10, and -1 becomes 0.
            int selection = editText.getSelectionStart();
            editText.setText(builder);
            editText.setSelection(Math.max(0, Math.min(selection, builder.length())));
        } else {
            view.setText(builder);
        }
    }

    private static EmojiFilterItem find(String code) {
        if (code == null) {
            return null;
        }
        for (EmojiFilterItem item : getEmojis()) {
            if (code.equals(item.getFilter())) {
                return item;
            }
        }
        return null;
    }
}
