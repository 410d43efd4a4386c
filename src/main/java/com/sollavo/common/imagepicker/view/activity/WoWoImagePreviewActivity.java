/*
 * Shows a full-screen, swipeable preview of media files so the user can check or uncheck files for
 * selection, or delete them while editing, and then returns the resulting list to the caller.
 * readIntent fills two lists from the launching intent (and, in select mode, from the
 * MediaSelection singleton), and initViews binds them to the pager and the bottom bar. Page
 * changes update currentIndex, which the click handler uses for every check and delete. Every exit
 * path goes through finishWithResult, which sets a RESULT_OK result and plays a shrink-and-fade
 * animation before finishing.
 */
package com.sollavo.common.imagepicker.view.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.svglibrary.R;
import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.HackyViewPager;
import com.sollavo.business.utils.DisplayUtils;
import elvemex.ResourceUtils;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.selection.MediaSelection;
import com.sollavo.common.imagepicker.view.adapter.ImagePreviewAdapter;
import elvemex.DrawableUtils;
import com.sollavo.lib.common.ui.StatusBarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WoWoImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private HackyViewPager viewPager;
    /**
     * Files shown in the pager, one page each; currentIndex indexes into this list.
     */
    private ArrayList<MediaFile> images = new ArrayList<>();
    /**
     * Files returned to the caller under "selected_image_list"; check toggles and deletes rewrite
     * it.
     */
    private ArrayList<MediaFile> selectedImages = new ArrayList<>();

    private ImagePreviewAdapter imageAdapter;
    private int currentIndex;
    private ColorDrawable backgroundDrawable;
    /**
     * Set on the first animateOut call so that repeated exit triggers start only one animation and
     * one finish.
     */
    private boolean exiting;
    private RelativeLayout rootLayout;
    private RelativeLayout bottomLayout;
    private ImageView checkView;
    private ImageView deleteView;
    private TextView backTextView;
    private TextView nextStepView;


    private String dealType;
    private int maxSelectNum;
    private boolean isForSend;
    private String nextStepText = "下一步";
    /**
     * One drawable is shared for every state of the next-step button; updateNextButton changes its
     * alpha in place rather than creating a new one.
     */
    private GradientDrawable nextStepBackground =
            DrawableUtils.createGradient(DisplayUtils.dpToPx(18),
                    new int[]{ResourceUtils.getColor(R.color.main_theme_color), ResourceUtils.getColor(R.color.main_theme_color_3)}, GradientDrawable.Orientation.BL_TR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero transition turns off the default window animation, so only the scale-and-fade in
        // animateIn is visible.
        overridePendingTransition(0, 0);
        setContentView(com.xyz.sollavo.R.layout.activity_image_preview);
        readIntent();
        initViews();
    }

    @Override
    protected boolean useBaseTitleBar() {
        return false;
    }

    @Override
    protected boolean useBaseStatusBar() {
        return false;
    }


    /**
     * Reads the extras before initViews builds the adapter from images. If any read throws, the
     * exception is printed and the lists keep whatever was added before the failure.
     */
    private void readIntent() {
        try {
            dealType = getIntent().getStringExtra("deal_type");
            currentIndex = getIntent().getIntExtra("image_index", 0);
            maxSelectNum = getIntent().getIntExtra("max_select_num", 0);
            isForSend = getIntent().getBooleanExtra("key_is_for_send", false);
            if (isForSend) {
                nextStepText = "发送";
            }
            // Select mode pages through the whole candidate list from the singleton, which is
            // cleared after copying so it is consumed once. Any other deal type pages through only
            // the passed selection, so both lists start out with the same entries.
            if ("deal_type_select".equals(dealType)) {
                List<MediaFile> mediaFiles = MediaSelection.getInstance().getMediaFiles();
                if (mediaFiles != null) {
                    images.addAll(mediaFiles);
                    MediaSelection.getInstance().clear();
                }
                List<MediaFile> tempSelectedImages = (List<MediaFile>) getIntent().getSerializableExtra("selected_image_list");
                if (tempSelectedImages != null) {
                    selectedImages.addAll(tempSelectedImages);
                }
            } else {
                List<MediaFile> tempSelectedImages = (List<MediaFile>) getIntent().getSerializableExtra("selected_image_list");
                if (tempSelectedImages != null) {
                    images.addAll(tempSelectedImages);
                    selectedImages.addAll(tempSelectedImages);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        rootLayout = findViewById(com.xyz.sollavo.R.id.rl_main);
        viewPager = findViewById(com.xyz.sollavo.R.id.viewPager);
        backImage = findViewById(tech.sud.mgp.R.id.iv_back);
        checkView = findViewById(com.xyz.sollavo.R.id.iv_check);
        deleteView = findViewById(com.xyz.sollavo.R.id.iv_delete);
        backTextView = findViewById(com.xyz.sollavo.R.id.tv_back);
        nextStepView = findViewById(com.xyz.sollavo.R.id.tv_next_step);
        bottomLayout = findViewById(com.xyz.sollavo.R.id.rl_bottom);
        // Stays hidden until animateIn scales it up from zero, so the first frame does not flash
        // at full size.
        rootLayout.setVisibility(View.INVISIBLE);

        updateBottomBar();
        backImage.setOnClickListener(this);
        checkView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        nextStepView.setOnClickListener(this);

        imageAdapter = new ImagePreviewAdapter(this, images);
        imageAdapter.setOnTapListener(adapterListener);
        viewPager.setAdapter(imageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // ViewPager does not report a page change when the requested item is already current. For
        // index 0 the listener is therefore called by hand so that the check icon still matches
        // the first file.
        viewPager.setCurrentItem(currentIndex);
        if (currentIndex == 0) {
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }


        // Posting, and then waiting for the next pre-draw, delays animateIn until the layout has
        // been measured. The listener removes itself so the animation runs once.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        animateIn();
                        return true;
                    }
                });
            }
        });

        // backgroundDrawable is created only on this API level; animateIn and animateOut touch it
        // only under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black));
            rootLayout.setBackground(backgroundDrawable);
        }
        StatusBarUtils.adjustStatusBarView(this, findViewById(com.xyz.sollavo.R.id.view_top));

    }

    /**
     * Select mode shows the check icon and the next-step bar. Edit mode shows only delete. Any
     * other deal type leaves the layout's default visibility.
     */
    private void updateBottomBar() {
        if ("deal_type_select".equals(dealType)) {
            checkView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            updateNextButton(selectedImages.size());
        } else if ("deal_type_edit".equals(dealType)) {
            checkView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Kept in sync so that onClick acts on the page the user is viewing.
            currentIndex = position;
            // Bounds and null check, because a page index can outlive a list that deletion has
            // shrunk.
            if (position < images.size() && images.get(position) != null) {
                updateCheckIcon(images.get(position));
            }
        }
    };


    /**
     * A tap on the image exits like the back button and returns the current selection.
     */
    private ImagePreviewAdapter.OnTapListener adapterListener = new ImagePreviewAdapter.OnTapListener() {
        @Override
        public void onTap() {
            finishWithResult();
        }
    };

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result always carries RESULT_OK and the whole selectedImages list, whichever control
        // triggered the exit.
        intent.putExtra("key_type", 1);
        intent.putExtra("selected_image_list", selectedImages);
        setResult(RESULT_OK, intent);
        animateOut(new Runnable() {
            @Override
            public void run() {
                finish();
                // Called after finish so that no closing window animation plays over the custom
                // one.
                overridePendingTransition(0, 0);
            }
        });
    }


    private void animateIn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setAlpha(0.1f);
            rootLayout.setScaleX(0);
            rootLayout.setScaleY(0);
            rootLayout.setVisibility(View.VISIBLE);

            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            rootLayout.animate().setDuration(250).alpha(1).scaleX(1).scaleY(1).
                    setInterpolator(interpolator);

            // Fades the black background from transparent to opaque over the same 250 ms as the
            // scale, so the content appears to grow out of a darkening screen.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }


    private void animateOut(Runnable onAnimationComplete) {
        if (exiting) {
            return;
        }
        exiting = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setScaleX(1);
            rootLayout.setScaleY(1);
            rootLayout.setAlpha(1);
            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            rootLayout.animate().setDuration(250).alpha(0).scaleX(0).scaleY(0).
                    setInterpolator(interpolator).withEndAction(onAnimationComplete);

            // A single target value makes the animator start from the drawable's current alpha,
            // which is normally 255 after animateIn, and fade it to 0.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        } else {
            // On older API levels the activity finishes at once, and onAnimationComplete never
            // runs.
            finish();
        }
    }

    /**
     * The icon follows the file's own selected flag, which the check branch of onClick keeps in
     * step with selectedImages.
     */
    private void updateCheckIcon(MediaFile image) {
        if (image.isSelected()) {
            checkView.setImageDrawable(activity.getResources().getDrawable(com.xyz.sollavo.R.drawable.icon_image_checked));
        } else {
            checkView.setImageDrawable(activity.getResources().getDrawable(com.xyz.sollavo.R.drawable.icon_image_check));
        }
    }

    /**
     * With zero files selected the button shows the plain label in grey with its background at
     * alpha 102 of 255. For example, with 3 selected it shows the label followed by "(3)" in dark
     * text on a fully opaque background.
     */
    private void updateNextButton(int count) {
        if (count == 0) {
            nextStepView.setText(nextStepText);
            nextStepView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            nextStepBackground.setAlpha(102);
            nextStepView.setBackground(nextStepBackground);
        } else {
            nextStepView.setText(nextStepText + "(" + count + ")");
            nextStepView.setTextColor(ResourceUtils.getColor(R.color.color_111111));
            nextStepBackground.setAlpha(255);
            nextStepView.setBackground(nextStepBackground);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xyz.sollavo.R.id.iv_delete://删除
                // Deletion is allowed only in edit mode, where the delete icon is visible.
                if (images.get(currentIndex) == null){
                    return;
                }
                // Matches by path and removes only the first file with that path.
                String deletePath = images.get(currentIndex).getPath();
                Iterator<MediaFile> deleteIterator = images.iterator();
                while (deleteIterator.hasNext()) {
                    MediaFile image = deleteIterator.next();
                    if (image.getPath().equals(deletePath)) {
                        deleteIterator.remove();
                        break;
                    }
                }
                // In edit mode the selection is by definition every remaining file, so the list is
                // rebuilt from images rather than patched.
                selectedImages.clear();
                selectedImages.addAll(images);
                if (images.size()>0){
                    imageAdapter.notifyDataSetChanged();
                }else {
                    // Deleting the last file leaves nothing to preview, so the activity exits and
                    // returns an empty selection.
                    finishWithResult();
                }
                break;
            case tech.sud.mgp.R.id.iv_back:
            case com.xyz.sollavo.R.id.tv_back://返回
                finishWithResult();
                break;
            case com.xyz.sollavo.R.id.iv_check://选中或不选中图片
                if (images.get(currentIndex) == null){
                    return;
                }
                // Starts by assuming this tap selects the file; finding its path already in
                // selectedImages flips this to a deselect.
                boolean isSelected = true;
                String path = images.get(currentIndex).getPath();
                // Compares paths rather than object references, because entries that arrived
                // through the intent extra are distinct objects from those in images.
                Iterator<MediaFile> iterator = selectedImages.iterator();
                while (iterator.hasNext()) {
                    MediaFile image = iterator.next();
                    if (image.getPath().equals(path)) {
                        isSelected = false;
                        //删除选中的
                        iterator.remove();
                        images.get(currentIndex).setSelected(false);
                        break;
                    }
                }
                if (isSelected) {
                    // The limit comes from "max_select_num", which defaults to 0. With that
                    // default no file can be added, and each attempt only logs a message.
                    if (selectedImages.size() < maxSelectNum) {
                        images.get(currentIndex).setSelected(true);
                        selectedImages.add(images.get(currentIndex));
                    } else {
                        LogUtil.logMessage("最多可选择" + maxSelectNum + "张图片");
                    }
                }
                updateCheckIcon(images.get(currentIndex));
                updateNextButton(selectedImages.size());
                break;
            case com.xyz.sollavo.R.id.tv_next_step:
                // Exiting through next step requires at least one selected file; otherwise a
                // message is logged and the activity stays open.
                if (selectedImages.size() <= 0) {
                    LogUtil.logMessage("请选择图片");
                    return;
                }
                finishWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * Back also goes through the animated exit and returns the current selection with RESULT_OK
     * instead of cancelling.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
