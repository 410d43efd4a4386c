/*
 * Fills a wrapping flex row with one inflated TextView chip per UserTag and lets the user toggle
 * chips on and off. setTags and setTagsMode both go through buildTags, which in selectable mode
 * caps selections at five; setTagsLimited builds its own fixed-color chips with a cap of two.
 * Every rebuild clears old views and resets selectedCount, then counts tags whose id appears in
 * the given id list. Each accepted tap flips the tag's own selected flag, restyles its chip and
 * reports the tag to the listener, so the listener must be set before a rebuild to also hear about
 * preselected tags.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.ResourceUtils;
import elvemex.ToastUtils;
import elvemex.UserTag;

public class UserTagLayout extends FlexboxLayout {
    /**
     * Read at rebuild time and at click time, so a listener set after a rebuild misses that
     * rebuild's preselection reports but still gets later clicks.
     */
    private OnTagSelectListener listener;
    /**
     * Reset by every rebuild, then set to the number of preselected tags.
     */
    private int selectedCount = 0; // 已选标签数量

    public UserTagLayout(Context context) {
        super(context);
        initView();
    }

    public UserTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Wrapping lets chips flow onto new lines instead of being squeezed into a single row.
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * Always builds in selectable mode; a tag starts selected when the text String.valueOf gives
     * for its id is an entry of ids.
     */
    public void setTags(final List<UserTag> tags, ArrayList<String> ids) {
        buildTags(tags, true, ids);
    }

    /**
     * Passes an empty id list, so no chip starts selected; with mode false the chips only display
     * and their click handler returns at once.
     */
    public void setTagsMode(final List<UserTag> tags, boolean mode) {
        buildTags(tags, mode, new ArrayList<String>());
    }

    /**
     * mode true gives larger clickable chips (34dp tall, 23dp side padding, 13sp text); mode false
     * gives compact 28dp, 17dp, 12sp chips outlined in the tag's own text color. The given UserTag
     * objects are written to through setSelected, so the caller's list carries selection state
     * out.
     */
    private void buildTags(final List<UserTag> tags, final boolean mode, ArrayList<String> ids) {
        // Old chips and the count are dropped together, so selectedCount only reflects chips
        // created below.
        removeAllViews();
        selectedCount = 0;
        int height = mode ? 34 : 28;
        int padding = mode ? 23 : 17;
        int heightDp = DensityUtils.dpToPx(height);
        final int paddingDp = DensityUtils.dpToPx(padding);
        for (int i = 0; i < tags.size(); i++) {
            final UserTag tag = tags.get(i);

            // 加载布局
            View view = LayoutInflater.from(getContext()).inflate(R.layout.jv, null);
            final TextView textView = view.findViewById(R.id.ana);
            textView.setPadding(paddingDp, 0, paddingDp, 0);
            textView.setTextSize(mode ? 13 : 12);
            // Height is written into the existing params object, so the width and other values
            // from the inflated layout are kept.
            textView.getLayoutParams().height = (heightDp);
            textView.setText(tag.getTag());

            String fillColor;
            String strokeColor;
            String textColor;
            if (!mode) {
                fillColor = "#FFFFFF";                    // 白色填充
                strokeColor = tag.getTextColor(); // 边框色
                textColor = tag.getTextColor();   // 文字颜色

            } else {
                // Lookup is by string, so ids must hold the same text that String.valueOf produces
                // for the id.
                if (ids.contains(String.valueOf(tag.getId()))) {
                    tag.setSelected(true);
                    textColor = tag.getTextColor();
                    textView.setTextColor(ResourceUtils.parseColor(textColor));
                    fillColor = ResourceUtils.insertHash(textColor, "1A");  // 背景 + 10%
                    strokeColor = textColor;
                    // Preselected tags are always counted, and reported only when a listener is
                    // already set.
                    selectedCount++;
                    if (listener != null) {
                        listener.onTagSelected(tag);
                    }

                } else {
                    fillColor = "#FFFFFF";  // 白色填充
                    strokeColor = "#D1D1D1";      // 边框色
                    textColor = "#666666";   // 文字颜色
                }
            }

            //  背景
            textView.setBackground(DrawableUtils.createRoundedStrokedDrawableFromHex(
                    fillColor,
                    strokeColor,
                    DensityUtils.dpToPx(17),
                    DensityUtils.dpToPx(0.5f)
            ));
            // Set after both branches so every chip gets the text color chosen above.
            textView.setTextColor(ResourceUtils.parseColor(textColor));

            // 设置点击事件 - 选中状态切换
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Display-only chips keep a listener but ignore taps. In selectable mode the
                    // limit only blocks selecting an unselected tag, so deselecting always works:
                    // with five selected, tapping a sixth shows the toast and the count stays 5,
                    // while tapping a selected one drops it to 4.
                    if (!mode) {
                        return;
                    }
                    // 最多设置5个标签
                    if (selectedCount >= 5 && !tag.isSelected()) {
                        ToastUtils.show("最多设置5个标签");
                        return;
                    }
                    // 1. 切换选中状态
                    tag.setSelected(!tag.isSelected());
                    // 2. 更新选中计数
                    if (tag.isSelected()) {
                        // The counter follows the flag just flipped, keeping it equal to the
                        // number of selected chips as long as every change goes through this
                        // handler.
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    // 3. 动态更新背景样式
                    String textColor = tag.getTextColor();
                    int textColorInt = ResourceUtils.parseColor(textColor);
                    // When parseColor yields -1 the chip is not restyled, yet the flag, count and
                    // listener call above and below still happen.
                    if (textColorInt != -1) {
                        // Deselected chips get a transparent fill here, while the build step gives
                        // unselected chips a white one.
                        textView.setTextColor(tag.isSelected() ? textColorInt : Color.parseColor("#666666"));
                        // 创建新的Drawable对象
                        GradientDrawable drawable = DrawableUtils.createRoundedStrokedDrawableFromHex(
                                tag.isSelected() ? ResourceUtils.insertHash(textColor, "1A") : "#00000000",
                                tag.isSelected() ? textColor : "#D1D1D1",
                                DensityUtils.dpToPx(17),
                                DensityUtils.dpToPx(0.5f));
                        // 更新背景
                        textView.setBackground(drawable);
                    }
                    // 4. 通知监听器
                    if (listener != null) {
                        // The tag is reported after both selecting and deselecting; the receiver
                        // reads isSelected() to tell which.
                        listener.onTagSelected(tag);
                    }
                }
            });

            // The inflated root is what joins the flex row; the click listener sits on the
            // TextView inside it.
            addView(view);
        }
    }

    /**
     * Fixed style: 28dp chips, 10dp side padding, 6dp right and bottom margins, 8dp corners, and
     * every chip is clickable with a cap of two selected. Unlike buildTags it accepts any List for
     * ids.
     */
    public void setTagsLimited(final List<UserTag> tags, List<String> ids) {
        int margin = DensityUtils.dpToPx(6);
        final int paddingDp = DensityUtils.dpToPx(10);
        final int heightDp = DensityUtils.dpToPx(28);
        removeAllViews();
        selectedCount = 0;
        for (int i = 0; i < tags.size(); i++) {
            final UserTag tag = tags.get(i);

            // 加载布局
            View view = LayoutInflater.from(getContext()).inflate(R.layout.jv, null);
            final TextView textView = view.findViewById(R.id.ana);
            textView.setPadding(paddingDp, 0, paddingDp, 0);
            // The cast needs the inflated TextView to carry margin-capable params; the margins
            // space neighboring chips apart.
            MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
            layoutParams.height = heightDp;
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = margin;
            textView.setText(tag.getTag());

            String fillColor;
            String strokeColor;
            String textColor;
            //  取 id
            if (ids.contains(String.valueOf(tag.getId()))) {
                tag.setSelected(true);
                // Same rule as buildTags: preselected tags always count toward the limit of 2 and
                // are reported only when a listener is already set.
                selectedCount++;
                if (listener != null) {
                    listener.onTagSelected(tag);
                }
                fillColor = "#EEEBFF";  // 填充色
                strokeColor = "#D7CFFF";      // 边框色
                textColor = "#8D69F7";   // 文字颜色

            } else {
                fillColor = "#FFFFFF";  // 白色填充
                strokeColor = "#D1D1D1";      // 边框色
                textColor = "#222222";   // 文字颜色
            }

            //  背景
            textView.setBackground(DrawableUtils.createRoundedStrokedDrawableFromHex(
                    fillColor,
                    strokeColor,
                    DensityUtils.dpToPx(8),
                    DensityUtils.dpToPx(0.5f)
            ));
            textView.setTextColor(ResourceUtils.parseColor(textColor));

            // 设置点击事件 - 选中状态切换
            textView.setOnClickListener(new OnClickListener() {

                // Same flow as the buildTags handler with a cap of two: with two selected, tapping
                // an unselected chip only shows a toast, while tapping a selected chip frees a
                // slot.
                @Override
                public void onClick(View v) {
                    // 最多设置2个标签
                    if (selectedCount >= 2 && !tag.isSelected()) {
                        ToastUtils.show("最多设置2个标签");
                        return;
                    }
                    // 1. 切换选中状态
                    tag.setSelected(!tag.isSelected());
                    // 2. 更新选中计数
                    if (tag.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    // 3. 动态更新背景样式
                    textView.setTextColor(Color.parseColor(tag.isSelected() ? "#8D69F7" : "#222222"));
                    // 创建新的 Drawable 对象
                    GradientDrawable drawable = DrawableUtils.createRoundedStrokedDrawableFromHex(
                            tag.isSelected() ? "#EEEBFF" : "#FFFFFF",
                            tag.isSelected() ? "#D7CFFF" : "#D1D1D1",
                            DensityUtils.dpToPx(8),
                            DensityUtils.dpToPx(0.5f));
                    // 更新背景
                    textView.setBackground(drawable);
                    // 4. 通知监听器
                    if (listener != null) {
                        listener.onTagSelected(tag);
                    }
                }
            });
            // Adds the inflated root; selectedCount now matches the preselected tags counted
            // during this loop.
            addView(view);
        }
    }

    /**
     * Only stored; it applies to later rebuilds and clicks, and null stops all reports.
     */
    public void setOnSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the tag object itself, both for preselected tags during a rebuild and after each
     * accepted tap.
     */
    public interface OnTagSelectListener {
        void onTagSelected(UserTag tag);
    }
}
