/*
 * Lets the user pick images and/or videos from one or two ViewPager pages and returns the
 * selection as the activity result. onCreate builds everything through readIntent, which reads the
 * limits, wires the views and creates the pages; loadMedia tells each page to initialise only once
 * storage permissions are held. Pages report back through PickerCallback: selection counts drive
 * the confirm controls, and folder lists feed the ImageFolderWindow, whose picks go to the visible
 * page. currentKey names that visible page in pagesByKey and is shared by tab switching, folder
 * picks and confirming.
 */
package com.sollavo.common.imagepicker.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.bean.MediaFolder;
import com.sollavo.common.imagepicker.view.pager.BasePickerPager;
import com.sollavo.common.imagepicker.view.pager.ImagePickerPager;
import com.sollavo.common.imagepicker.view.pager.VideoPickerPager;
import com.sollavo.common.imagepicker.view.widget.ImageFolderWindow;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvemex.ActionListener;
import elvemex.BaseActivity;
import elvemex.CommonNavigator;
import elvemex.ContextDimenUtils;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.IPagerIndicator;
import elvemex.LineIndicator;
import elvemex.NavigatorAdapter;
import elvemex.PermissionCallback;
import elvemex.PermissionManager;
import elvemex.PermissionUtils;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.SizeChangeListener;
import elvemex.TabItemView;

/**
 * Screen for picking images and/or videos; tabs and pages depend on the "key_type" extra, and
 * confirming returns the chosen files to the caller as the activity result.
 */
public class WoWoImagePickerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed unchanged to VideoPickerPager as its size limit.
     */
    private int maxVideoSize;       // video size
    private MagicIndicator magicIndicator;
    private List<String> titles;
    private BasePagerAdapter pagerAdapter;
    private CommonNavigator navigator;
    private ViewPager viewPager;
    private LinearLayout bottomBar;
    private TextView previewButton;
    private TextView confirmButton;
    /**
     * Keys are "_Image" and "_Video"; with selectType 1 or 2 only one of them is present.
     */
    private HashMap<String, BasePickerPager> pagesByKey;
    /**
     * Pages in tab order, index-aligned with titles and with ViewPager positions.
     */
    private ArrayList<BasePickerPager> fragments;
    private TextView headerConfirmText;
    /**
     * Null unless an image page was built; preview and onActivityResult both check for that.
     */
    private ImagePickerPager imageFragment;
    private VideoPickerPager videoFragment;
    private boolean takePicture;    // take pictures
    private boolean needCrop;       // whether cropping is needed
    private int maxImageCount;      // Maximum number of pictures to choose
    private int maxVideoCount;      // Maximum number of video selections
    private ImageView backButton;
    private ImageFolderWindow folderWindow;
    private String source;
    private boolean sendMode;
    /**
     * Key in pagesByKey of the page on screen; selectTab moves it, and folder picks and confirm
     * read it.
     */
    private String currentKey;
    /**
     * Every tab view the navigator has created, used to collapse all tabs before a page switch.
     */
    private List<TabItemView> tabViews = new ArrayList<>();
    private int selectType;     //1--图片，2--视频，3--两个都显示
    /**
     * The last folder list with more than one entry that a page reported, as handed to the folder
     * window.
     */
    private List<MediaFolder> selectedFiles = new ArrayList<>();
    private String confirmLabel = "下一步";
    /**
     * One shared drawable with the same colour at both ends and 25dp corners; only its alpha
     * changes, and it is set on the bottom confirm button again after each change.
     */
    private GradientDrawable confirmBackground = DrawableUtils.createGradient(
            DensityUtils.dpToPx(25),
            new int[]{ResourceUtils.getColor2(R.color.color_8A75F7), ResourceUtils.getColor2(R.color.color_8A75F7)},
            GradientDrawable.Orientation.BL_TR);

    /**
     * Callback the pages use to report to this screen; the activity's own implementation is
     * selectListener.
     */
    public interface PickerCallback {
        void onItemSelected(int count);

        void onFoldersReady(List<MediaFolder> folders, int position);
    }

    /**
     * Receives the folder window's events: onProgress carries the index of the chosen folder, and
     * onFinish only closes the window.
     */
    private ActionListener folderListener = new ActionListener() {
        @Override
        public void onProgress(int index) {

            // The window starts closing before the key check, so a pick always closes it even when
            // no page matches.
            hideFolderWindow();

            // This guard keeps a folder pick from failing when currentKey has no page.
            if (!pagesByKey.containsKey(currentKey))
                return;

            pagesByKey.get(currentKey).selectFolder(index);
        }

        @Override
        public void onFinish() {
            hideFolderWindow();
        }
    };

    /**
     * One listener shared by every page; onFoldersReady does not use position.
     */
    private PickerCallback selectListener = new PickerCallback() {
        @Override
        public void onItemSelected(int count) {
            updateConfirmButtons(count);
        }

        @Override
        public void onFoldersReady(List<MediaFolder> folders, int position) {
            // A folder list with one entry or none leaves the previous folder data in the window
            // unchanged.
            if (folders != null && folders.size() > 1) {
                // The new list replaces the old one rather than merging, and folderListener is
                // passed along with it each time.
                selectedFiles = folders;
                folderWindow.setFolderData(selectedFiles, folderListener);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntent, because initViews looks views up by id.
        setContentView(com.xyz.sollavo.R.layout.aj);
        readIntent();

        // Media is loaded only once both storage permissions are held; if they are denied, the
        // screen closes whichever way the denial dialog is answered.
        final String[] READ_EXTERNAL_WRITE_EXTERNAL = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When both permissions are already held, media loads at once; otherwise loading waits for
        // the request's onReady.
        if (PermissionUtils.hasPermissions(this, READ_EXTERNAL_WRITE_EXTERNAL)) {
            loadMedia();
        } else {
            PermissionManager.getInstance().requestPermissions(this, READ_EXTERNAL_WRITE_EXTERNAL, 2, new PermissionCallback() {
                @Override
                public void onReady() {
                    loadMedia();
                }

                @Override
                public void onDenied() {
                    PermissionManager.getInstance().showSettingsDialog(activity, 2,
                            new PermissionManager.SettingsDialogCallback() {
                                @Override
                                public void onGranted() {
                                    finish();

                                }

                                @Override
                                public void onDenied() {
                                    finish();
                                }
                            });
                }
            });

        }

    }

    /**
     * Also builds the views and pages, so it has to run after setContentView and before loadMedia,
     * which walks the fragments list.
     */
    private void readIntent() {
        // get arguments.
        Intent argsIntent = this.getIntent();
        // Defaults when the caller leaves extras out: 9 images, 1 video, size limit 0, no crop, no
        // camera, images only.
        this.maxImageCount = argsIntent.getIntExtra("key_max_image_select_num", 9);
        this.maxVideoCount = argsIntent.getIntExtra("key_max_video_select_num", 1);
        this.maxVideoSize = argsIntent.getIntExtra("key_max_video_size", 0);
        this.needCrop = argsIntent.getBooleanExtra("key_need_crop", false);
        this.takePicture = argsIntent.getBooleanExtra("key_take_pic", false);
        this.selectType = argsIntent.getIntExtra("key_type", 1);
        this.source = argsIntent.getStringExtra("key_source");
        this.sendMode = argsIntent.getBooleanExtra("key_is_for_send", false);
        // Send mode swaps the confirm label, so it must be set before initViews draws the buttons.
        if (sendMode) {
            confirmLabel = "发送";
        }

        initViews();
        setupPagers();
    }

    private void initViews() {
        // These are the same ids that onClick compares against to tell the controls apart.
        backButton = (ImageView) findViewById(com.xyz.sollavo.R.id.p7);
        viewPager = (ViewPager) findViewById(com.xyz.sollavo.R.id.arg);
        magicIndicator = (MagicIndicator) findViewById(com.xyz.sollavo.R.id.z3);
        headerConfirmText = (TextView) findViewById(com.xyz.sollavo.R.id.ag9);
        folderWindow = (ImageFolderWindow) findViewById(com.xyz.sollavo.R.id.mw);
        bottomBar = (LinearLayout) findViewById(com.xyz.sollavo.R.id.xz);
        previewButton = (TextView) findViewById(com.xyz.sollavo.R.id.afe);
        confirmButton = (TextView) findViewById(com.xyz.sollavo.R.id.am6);
        ScreenUtils.applyTopInset(this, findViewById(com.xyz.sollavo.R.id.ard));

        // With cropping on, the header confirm is hidden; send mode hides it as well and shows the
        // bottom bar instead.
        if (needCrop) {
            headerConfirmText.setVisibility(View.INVISIBLE);
        } else {
            headerConfirmText.setVisibility(View.VISIBLE);
        }
        if (sendMode) {
            bottomBar.setVisibility(View.VISIBLE);
            headerConfirmText.setVisibility(View.INVISIBLE);
            // Alpha 102 out of 255 is about 40% opacity, the disabled look; updateConfirmButtons
            // sets it again from the count.
            confirmBackground.setAlpha(102);
            previewButton.setAlpha(0.5f);
            confirmButton.setBackground(confirmBackground);
        }
        // Draws the initial zero-count state; it touches headerConfirmText, confirmButton and
        // previewButton, so it has to follow the lookups above.
        updateConfirmButtons(0);
        // All four controls share this activity's onClick, which dispatches on view id.
        headerConfirmText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    /**
     * Image page first, then video, so with type 3 index 0 is images and index 1 is videos; titles
     * and fragments must stay index-aligned for the navigator.
     */
    private void setupPagers() {

        // Fresh collections on each call; setupPagers runs once, from readIntent.
        this.titles = new ArrayList<>();
        this.pagesByKey = new HashMap<>();
        this.fragments = new ArrayList<>();

        // 默认是显示相册
        if (selectType == 1 || selectType == 3) {
            // The image page gets the image limit and the crop and camera flags; both pages report
            // through the same selectListener.
            imageFragment = new ImagePickerPager(this, maxImageCount, needCrop, takePicture, this.selectListener);
            fragments.add(imageFragment);
            pagesByKey.put("_Image", imageFragment);
            titles.add("相册");
        }

        // 显示视频
        if (selectType == 2 || selectType == 3) {
            videoFragment = new VideoPickerPager(this, maxVideoCount, maxVideoSize, this.selectListener);
            fragments.add(videoFragment);
            pagesByKey.put("_Video", videoFragment);
            titles.add("视频");
        }


        // Built only after both lists are complete, so the pager sees exactly one or two pages, or
        // none for any other selectType.
        this.pagerAdapter = new BasePagerAdapter(fragments, titles);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them and lose
        // their loaded data.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The first page added: the video page when selectType is 2, otherwise the image page.
        currentKey = selectType == 2 ? "_Video" : "_Image";
        // The navigator is set up last because its adapter reads titles and fragments by index.
        setupNavigator();
    }

    private void setupNavigator() {
        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, final int index) {

                // One TabItemView per index, labelled with the title at the same index.
                final TabItemView itemView = new TabItemView(WoWoImagePickerActivity.this);
                itemView.getTextView().setText(titles.get(index));

                // Only the image page gets an expandable tab, the one that opens the folder
                // window.
                if (fragments.get(index) instanceof ImagePickerPager) {
                    itemView.setExpandable(true);
                } else {
                    itemView.setExpandable(false);
                }

                // Normal and selected colours are the same, so only the text size, 16sp against
                // 22sp, marks the selected tab.
                itemView.setMinimumWidth(DensityUtils.dpToPx(60));
                itemView.setSelectedSize(DensityUtils.spToPx(22));
                itemView.setNormalSize(DensityUtils.spToPx(16));
                itemView.setNormalColor(ResourceUtils.getColor2(R.color.color_333333));
                itemView.setSelectedColor(ResourceUtils.getColor2(R.color.color_333333));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当Fragment处于Tab选中，并且可展开时，点击事件表现为展开或折叠相册
                        if (!itemView.isSelected() || !itemView.isExpandable()) {

                            // Any tap that is not on the selected expandable tab collapses every
                            // tab, starts hiding the folder window if it is showing and moves the
                            // pager, which then runs selectTab. For example, with type 3 a tap on
                            // the selected image tab opens or closes the folder window, while a
                            // tap on the video tab switches pages.
                            for (TabItemView tabItemView : tabViews) {
                                tabItemView.setExpanded(false);
                                if (folderWindow.getVisibility() == View.VISIBLE)
                                    hideFolderWindow();
                            }

                            viewPager.setCurrentItem(index);
                        } else if (itemView.isExpanded()) {

                            itemView.setExpanded(false);
                            WoWoImagePickerActivity.this.hideFolderWindow();

                        } else {

                            itemView.setExpanded(true);
                            WoWoImagePickerActivity.this.showFolderWindow();

                        }
                    }
                });
                // Tabs are collected here so a page switch can collapse all of them; each call to
                // this method adds another entry.
                tabViews.add(itemView);
                return itemView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 8));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both colours are transparent, so the line indicator takes up space but is never
                // seen.
                indicator.setColors(getResources().getColor(R.color.transparent),
                        getResources().getColor(R.color.transparent));
                return indicator;
            }
        });

        this.magicIndicator.setNavigator(navigator);
        // Page changes, from taps or swipes alike, reach selectTab through this listener.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Every tab change resets the count to 0 and clears the old page's selection, so a result
     * never mixes images and videos.
     */
    private void selectTab(int index) {
        updateConfirmButtons(0);
        BasePickerPager item = fragments.get(index);
        // currentKey still names the previous page here, so the old page is hidden and cleared
        // before the loop below moves currentKey to the new one. For example, going from index 0
        // to 1 with type 3 clears "_Image" and then makes "_Video" visible.
        if (pagesByKey.containsKey(currentKey)) {
            pagesByKey.get(currentKey).onInvisible(false);
            pagesByKey.get(currentKey).clearSelection();
        }
        // Finds the key of the page now shown by instance identity, since the map gives no index
        // lookup.
        for (Map.Entry<String, BasePickerPager> entry : pagesByKey.entrySet()) {
            String key = entry.getKey();
            BasePickerPager value = entry.getValue();
            if (item == value) {
                currentKey = key;
                // Only the matching page is made visible; if no entry matches, currentKey keeps
                // the old key.
                value.onVisible(true);
                break;
            }
        }
    }

    /**
     * A count of 0 disables both confirm controls; otherwise the label shows the count, e.g.
     * "发送(3)" in send mode.
     */
    private void updateConfirmButtons(int count) {
        // Every property is set in both branches, so the controls match the latest count whatever
        // state they were in before.
        if (count == 0) {
            headerConfirmText.setEnabled(false);
            headerConfirmText.setText(confirmLabel);
            headerConfirmText.setTextColor(ResourceUtils.getColor2(R.color.color_aaaaaa));

            confirmButton.setEnabled(false);
            confirmButton.setText(confirmLabel);
            // The alpha is changed on the shared drawable, so the drawable is set on the button
            // again afterwards.
            confirmBackground.setAlpha(102);
            confirmButton.setBackground(confirmBackground);
            previewButton.setAlpha(0.5f);
        } else {
            previewButton.setAlpha(1f);

            headerConfirmText.setEnabled(true);
            headerConfirmText.setText(confirmLabel + "(" + count + ")");
            headerConfirmText.setTextColor(ResourceUtils.getColor2(R.color.color_8A75F7));

            confirmButton.setEnabled(true);
            confirmButton.setText(confirmLabel + "(" + count + ")");
            confirmBackground.setAlpha(255);
            confirmButton.setBackground(confirmBackground);

        }
    }


    /**
     * Slides the window down from one full height above its position (-1.0 to 0) over 200 ms.
     */
    private void showFolderWindow() {
        // Made visible first so that the slide-in is drawn from its start.
        folderWindow.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );

        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //添加动画
        folderWindow.startAnimation(translateAnimation);
    }

    /**
     * The window becomes GONE only when the slide-up ends, so it stays visible and tappable during
     * the 200 ms animation.
     */
    private void hideFolderWindow() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f
        );

        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderWindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //添加动画
        folderWindow.startAnimation(translateAnimation);
    }

    /**
     * Runs once permissions are held, either straight from onCreate or from onReady, and calls
     * initViews on each page in tab order.
     */
    private void loadMedia() {

        for (BasePickerPager screen : fragments) {
            screen.initViews();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == com.xyz.sollavo.R.id.p7) {//返回

            finish();

        } else if (v.getId() == com.xyz.sollavo.R.id.afe) {//预览

            // Preview always goes through the image page, even when the video tab is showing.
            if (imageFragment != null) {
                imageFragment.previewFirstSelected();
            }

        } else if (v.getId() == com.xyz.sollavo.R.id.ag9 || v.getId() == com.xyz.sollavo.R.id.am6) {

            //选择类型
            int type = pagesByKey.get(currentKey).getType();

            //选择的路径数据
            ArrayList<MediaFile> fileList = pagesByKey.get(currentKey).getSelectFileList();
            // Type and files both come from the page named by currentKey, so the result holds only
            // that page's media.
            Intent intent = new Intent();
            // key_type is always set so the caller can tell which list to read; for a type other
            // than 1 or 2 it is the only extra.
            intent.putExtra("key_type", type);
            // Type 1 returns plain path strings under "selectItems"; type 2 returns the BannerItem
            // list itself under "selectItems_video".
            if (type == 1) {//图片路径
                ArrayList<String> fileData = new ArrayList<>();
                // Keeps only each file's path, in the page's selection order.
                for (int i = 0; i < fileList.size(); i++) {
                    fileData.add(fileList.get(i).getPath());
                }
                intent.putStringArrayListExtra("selectItems", fileData);
                // With crop requested, key_skincare_off is added with the value false; without
                // crop the extra is absent.
                if (needCrop) {
                    intent.putExtra("key_skincare_off", false);
                }

            } else if (type == 2) {
                intent.putExtra("selectItems_video", fileList);
            }
             // The result is set before finish so the caller receives RESULT_OK with this intent.
             setResult(BaseActivity.RESULT_OK, intent);
             finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the image page can take results from activities it started, such as the
        // camera or a cropper.
        if (imageFragment != null) {
            imageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
