/*
 * Builds a tab page for the game circle screen whose header, child pager and controls depend on
 * the sex value from AccountManager. "0" gets status and setting buttons; any other value gets the
 * user looper, game filter and publish button; only "1" builds the grid list pager, and every
 * other value builds the play pager. The constructor inflates the layout, wires views in bindViews
 * and then creates pagers in initPagers, which also sets currentKey. currentKey names the shown
 * child in pagerMap, and page selection, filter results and the onShow, onHide and onDestroy
 * callbacks are routed to that child. toggleFilter animates a filter panel and its mask, and the
 * animating flag drops calls made during an animation.
 */
package com.sollavo.busniess.main.view.pager;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.logging.LogUtil;
import elvemex.EventTracker;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import elvemex.OnItemClickListener;
import elvemex.GameInviteApi;
import elvemex.FilterOption;
import com.sollavo.busniess.gamecircle.dialog.TimeSlotDialog;
import com.sollavo.busniess.gamecircle.dialog.StatusDialog;
import com.sollavo.busniess.gamecircle.dialog.GameDataPerfectDialog;
import com.sollavo.busniess.gamecircle.dialog.GameInvitationDialog;
import com.sollavo.busniess.gamecircle.view.WoWoGameCircleFilterView;
import com.sollavo.busniess.gamecircle.view.WoWoGameCircleLooperView;
import com.sollavo.busniess.main.view.pager.sub.BaseMainGameCircleListPager;
import com.sollavo.busniess.main.view.pager.sub.MainGameCircleGridListPager;
import com.sollavo.busniess.main.view.pager.sub.MainGameCirclePlayPager;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import elvemex.CommonNavigator;
import elvemex.NavigatorAdapter;
import elvemex.IPagerIndicator;
import elvemex.SizeChangeListener;
import elvemex.LineIndicator;
import elvemex.ColorTabView;
import elvemex.ContextDimenUtils;
import elvemex.DrawableUtils;
import elvemex.ScreenUtils;
import elvemex.TabPage;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏圈页面
 */
public class MainGameCirclePager extends TabPage implements View.OnClickListener {
    private FragmentActivity activity;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private List<String> titles;
    private BasePagerAdapter adapter;
    /**
     * Children in adapter order, so an index here equals the ViewPager position, which selectPager
     * relies on.
     */
    private ArrayList<BasePager> pagers;
    /**
     * Holds the same child instances keyed by a string tag; currentKey indexes into it, and filter
     * results are matched to pagers by these keys.
     */
    private HashMap<String, BasePager> pagerMap;
    private View topView;
    private ImageView topBgView;
    private FrameLayout topFrame;
    /**
     * Key of the child currently shown; initPagers sets it as its last step, and the lifecycle
     * methods check containsKey before touching a pager.
     */
    private String currentKey;
    /**
     * 发布按钮
     */
    private SVGAImageView publishView;
    private LinearLayout statusLayout; //状态
    private LinearLayout settingLayout; // 设置
    private TextView idleDurationText;
    /**
     * Idle time option preselected in TimeSlotDialog; built in bindViews from the stored free
     * stage and replaced by each choice made in that dialog.
     */
    private FilterOption selectedOption;
    private TextView statusText;
    private ImageView statusIcon;
    // 筛选
    private LinearLayout selectLayout;
    private TextView selectGameText;
    private View maskView;
    private WoWoGameCircleFilterView filterView;
    private CommonNavigator navigator;
    private NavigatorAdapter navigatorAdapter;
    private MainGameCircleGridListPager gridPager;
    private WoWoGameCircleLooperView userLooper;
    private MainGameCirclePlayPager playPager;

    private GameDataPerfectDialog perfectDialog;

    private GameInvitationDialog invitationDialog;

    /**
     * True while the filter panel is open; flipped by the tv_select_game click handler and cleared
     * when a closing animation reaches zero height.
     */
    private boolean filterShown;
    /**
     * Epoch milliseconds of the last refresh mark in onShow; starting at 0 makes the first onShow
     * pass the five minute check.
     */
    protected long lastRefreshTime = 0;
    private FilterOption defaultOption;
    /**
     * Guard set at the start of toggleFilter and cleared when the height animation reaches its
     * end, so a second open or close during the 300 ms run is ignored.
     */
    private boolean animating;
    /**
     * Option chosen in the type 1 filter for the current page; shown in selectGameText and handed
     * back to the filter view when it opens.
     */
    private FilterOption filterOption;
    /**
     * Target height of the filter panel; set to 69dp or 90dp on each open and reused as the start
     * value when closing, so a panel closes from the height it opened to.
     */
    private int panelHeight = DensityUtils.dp(90);

    /**
     * Filter choice per pagerMap key, so each page keeps its own selection across tab switches;
     * read back in onPageSelected and pushed to list pagers after each filter pick.
     */
    private HashMap<String, FilterOption> selectedOptions = new HashMap<>();
    /**
     * Sub options per key, passed alongside selectedOptions to each list pager; a key with no
     * entry yields null.
     */
    private HashMap<String, FilterOption> selectedSubOptions = new HashMap<>();

    public MainGameCirclePager(@NonNull FragmentActivity context) {
        super(context);
        initView(context);
    }

    private void initView(FragmentActivity context) {
        activity = context;
        // Inflates into this view so the findViewById calls in bindViews resolve; bindViews must
        // run before initPagers because the pagers and navigator use viewPager and magicIndicator.
        inflate(context, R.layout.main_game_circle_pager, this);

        bindViews();

        initPagers();
    }

    private void bindViews() {
        topFrame = findViewById(R.id.ff_top);
        topBgView = findViewById(R.id.iv_game_circle_top_bg);
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        topView = findViewById(R.id.view_top);
        publishView = findViewById(R.id.iv_game_publish);
        idleDurationText = findViewById(R.id.tv_idle_duration);
        statusLayout = findViewById(R.id.ll_game_status);
        statusText = findViewById(R.id.tv_game_status);
        statusIcon = findViewById(R.id.iv_game_status);
        settingLayout = findViewById(R.id.ll_game_setting);
        selectLayout = findViewById(R.id.ll_game_circle_select);
        selectGameText = findViewById(R.id.tv_select_game);
        maskView = findViewById(R.id.v_mask);
        filterView = findViewById(R.id.fl_select);
        userLooper = findViewById(R.id.user_looper);
        perfectDialog = findViewById(R.id.game_data_perfect_dialog);
        invitationDialog = findViewById(R.id.game_invitation);


        // Runs when the user picks an option in the filter panel. Only type 1 changes the stored
        // choice and label. Any type closes the panel and reapplies options to every list pager,
        // and then the current pager is resumed so it can pick up the new filter.
        filterView.setIGameCircleFilterListener(new WoWoGameCircleFilterView.IGameCircleFilterListener() {
            @Override
            public void onFilterSelected(FilterOption option, int type) {
                if(type==1){
                    selectedOptions.put(currentKey, option);
                    filterOption = option;

                    if(filterOption!=null){
                        selectGameText.setText(filterOption.getName()+"");
                    }else{
                        selectGameText.setText("");
                    }
                }
                // The second argument only affects opening, so passing false here changes nothing
                // about the close.
                if(filterShown){
                    toggleFilter(false, false);
                }
                // Every list pager gets the option stored under its own key, so pages other than
                // the current one are updated too.
                for(Map.Entry<String, BasePager> entry :pagerMap.entrySet()){
                    if(entry.getValue() instanceof BaseMainGameCircleListPager){
                        ((BaseMainGameCircleListPager)entry.getValue()).setOptions(selectedOptions.get(entry.getKey()), selectedSubOptions.get(entry.getKey()));
                    }
                }
                // containsKey guards a currentKey that has no matching child.
                if(pagerMap.containsKey(currentKey)){
                    pagerMap.get(currentKey).onResume();
                }
            }
        });

        ScreenUtils.adjustTopView(activity, topView);
        idleDurationText.setVisibility(GONE);

        // Both branches set the looper's top margin to 10dp, while the header background height
        // differs: full parent height for "0" and 113dp otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userLooper.getLayoutParams();
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
        // Sex "0" branch: shows the status and setting buttons, hides the looper, filter and
        // publish controls, and stretches the header background.
        if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
            statusLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
            EventTracker.trackEvent("");
            topBgView.setImageResource(R.drawable.game_circle_play_bg);
            topParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            userLooper.setVisibility(GONE);
            selectLayout.setVisibility(GONE);
            publishView.setVisibility(GONE);
            params.topMargin = DensityUtils.dp(10);
            // A stored free stage of "2" selects the busy icon; any other value, including null,
            // selects the free icon, because equals is called on the literal.
            if("2".equals(AccountManager.getInstance(activity).getFreeStage())){
                statusText.setText("");
                statusIcon.setImageResource(R.drawable.game_circle_busy);
            }else{
                statusText.setText("");
                statusIcon.setImageResource(R.drawable.game_circle_free);
            }
            // A free stage with a known name becomes selectedOption so TimeSlotDialog opens with
            // it preselected; an unknown or empty name leaves selectedOption null.
            String status = FilterOption.getNameById(AccountManager.getInstance(activity).getFreeStage());
            if(TextUtils.isEmpty(status)){
                status = "";
            }else{
                selectedOption = new FilterOption();
                selectedOption.setId(AccountManager.getInstance(activity).getFreeStage());
                selectedOption.setName(status);
            }
            final int colors[] = new int[]{
                    ResourceUtils.parseColor(""),
                    ResourceUtils.parseColor("")};
            // Two separate drawables with the same 15dp radius and colors, one per layout, so the
            // two views share no drawable state.
            GradientDrawable gradient = DrawableUtils.createGradient(DensityUtils.dp(15), colors, GradientDrawable.Orientation.LEFT_RIGHT);
            GradientDrawable settingGradient = DrawableUtils.createGradient(DensityUtils.dp(15), colors, GradientDrawable.Orientation.LEFT_RIGHT);
            statusLayout.setBackground(gradient);
            settingLayout.setBackground(settingGradient);
            // The span runs from builder.length() - status.length() to the end, coloring only the
            // trailing status text; for example, a 4 character status in a 10 character builder
            // colors positions 6 to 10.
            SpannableStringBuilder builder = new SpannableStringBuilder("" + status);
            GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.svglibrary.R.color.white), DensityUtils.dp(14));


            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB822")), builder.length() - status.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            idleDurationText.setText(builder);
            idleDurationText.setBackground(gradientDrawable);


            // Text and background are prepared, but the view stays hidden, as it was already set
            // GONE earlier in bindViews.
            idleDurationText.setVisibility(View.GONE);
        } else {
            // Other sex values: list style background, looper, filter entry and publish button are
            // shown; the status and setting layouts keep their layout-defined visibility.
            topBgView.setImageResource(R.drawable.game_circle_list_bg);
            userLooper.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.VISIBLE);
            params.topMargin = DensityUtils.dp(10);
            topParams.height = DensityUtils.dp(113);
        }
        // Started for both branches; onShow restarts it, and onHide and onPause stop it.
        userLooper.startFlipping();
        // This class is the single OnClickListener for all six controls, and onClick dispatches on
        // view id.
        selectGameText.setOnClickListener(this);
        publishView.setOnClickListener(this);
        idleDurationText.setOnClickListener(this);
        maskView.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    /**
     * Builds exactly one child pager with one title, so the ViewPager holds a single page.
     */
    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        if (TextUtils.equals("1", AccountManager.getInstance(activity).getSex())) {

            titles.add("");

            gridPager = new MainGameCircleGridListPager(activity, "2");
            pagers.add(gridPager);
            pagerMap.put( "_man_recommend", gridPager);
        } else {
            titles.add("");
            playPager = new MainGameCirclePlayPager(activity, this);
            pagers.add(playPager);
            pagerMap.put("_woman_play", playPager);
        }
        adapter = new BasePagerAdapter(pagers, titles);
        // Keeps up to two pages on each side of the current one alive; with one page there is
        // nothing extra to keep.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // initNavigator reads titles, so it must follow the list setup above.
        initNavigator();

        // Uses the same sex test as above, so currentKey always matches the key just put into
        // pagerMap.
        if (TextUtils.equals("1", AccountManager.getInstance(activity).getSex())) {
            currentKey = "_man_recommend";
        }else{
            currentKey = "_woman_play";
        }
    }

    private void initNavigator() {
        navigator = new CommonNavigator(activity);//标题指示器
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);//title 文字间距
        navigator.setmAdjustWapHeight(DensityUtils.dp(27));
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list yields zero tabs instead of failing.
                return titles == null ? 0 : titles.size();
            }

            //返回title的自定义样式
            @Override
            public SizeChangeListener getTitleView(Context context, final int position) {
                // Each tab is a ColorTabView whose text grows from 18sp to 25sp when selected;
                // colors and selection line follow the same sex "0" test as bindViews, with white
                // text for "0".
                ColorTabView titleView = new ColorTabView(activity);
                TextView titleTextView = titleView.getTextView();
                titleTextView.setText(titles.get(position));
                titleView.setMinimumWidth(DensityUtils.dp(86));//最小宽
                titleView.setSelectedSize(DensityUtils.sp(25.0F));
                titleView.setNormalSize(DensityUtils.sp(18.0F));

                if(TextUtils.equals("0", AccountManager.getInstance(activity).getSex())){
                    titleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                    titleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                    titleView.setSelLine(R.drawable.main_pager_white_indicator_bottom);
                }else{
                    titleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                    titleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_select));
                    titleView.setSelLine(R.drawable.main_pager_indicator_bottom);
                }

                // Tapping a tab jumps the pager to it and clears the animating guard first, so the
                // close that follows is not dropped by a running animation.
                titleTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                        animating = false;

                        if(filterShown){
                            toggleFilter(false, false);
                        }

                    }
                });

                return titleView;
            }

            //样式
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Line width 0 and transparent colors leave this indicator invisible; the selected
                // tab is marked by the selection line drawable set in getTitleView.
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 0));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.transparent), activity.getResources().getColor(com.svglibrary.R.color.transparent));

                return indicator;
            }


        };

        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        // Binding through MagicIndicatorHelper keeps the indicator and pager in step and adds this
        // listener for page selection.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // selectPager updates currentKey first, so the lookup below reads the filter
                // stored for the newly shown page, and the label shows that page's choice or is
                // cleared.
                selectPager(position);
                filterOption = selectedOptions.get(currentKey);

                if(filterOption!=null){
                    selectGameText.setText(filterOption.getName()+"");
                }else{
                    selectGameText.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });  //将ViewPager和ViewPagerIndicator绑定在一起


    }

    /**
     * 选择界面
     *
     * @param position
     */
    private void selectPager(int position) {
        // Hides the old child with onInvisible(false), then finds the key of the child at this
        // position and marks that child visible with onVisible(true); if no entry matches,
        // currentKey keeps its old value.
        BasePager oriPager;
        final BasePager tagPager = pagers.get(position);
        if (pagerMap.containsKey(currentKey)) {
            oriPager = pagerMap.get(currentKey);
            oriPager.onInvisible(false);
        }
        // 选中当前界面
        for (Map.Entry<String, BasePager> item : pagerMap.entrySet()) {
            String type = item.getKey();
            BasePager value = item.getValue();
            // Reference comparison works because the list and the map hold the same instances,
            // created once in initPagers.
            if (tagPager == value) {
                currentKey = type;
                value.onVisible(true);
                break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id for the controls registered in bindViews; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_game_publish:
                showPublishDialog();
                EventTracker.trackEvent("");
                break;
            case R.id.ll_game_setting:
                EventTracker.trackEvent("");
                //打开 修改资料的地方
                showPerfectDialog(0, new GameDataPerfectDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        // Both callbacks hide the dialog view again, since showPerfectDialog only
                        // makes it visible.
                        perfectDialog.setVisibility(View.GONE);

                    }

                    @Override
                    public void onClose() {
                        perfectDialog.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.ll_game_status: //状态编辑 打开 可以选择状态的对话框
                EventTracker.trackEvent("");
                // The chosen status is saved to AccountManager before the label and icon change,
                // using the same "2" test as bindViews.
                StatusDialog dialog = new StatusDialog(activity, new StatusDialog.StatusListener() {

                    @Override
                    public void onStatusSelected(String type) {
                        AccountManager.getInstance(activity).setFreeStage(type);
                        if("2".equals(type)){
                            statusText.setText("");
                            statusIcon.setImageResource(R.drawable.game_circle_busy);
                        }else{
                            statusText.setText("");
                            statusIcon.setImageResource(R.drawable.game_circle_free);
                        }
                    }
                });

                // The dialog opens on the stored free stage, so it reflects the last saved choice.
                dialog.showWithStatus(AccountManager.getInstance(activity).getFreeStage());
                break;
            case R.id.tv_idle_duration:
                // TimeSlotDialog starts from selectedOption; a null option is stored but saves no
                // free stage to AccountManager.
                TimeSlotDialog optionDialog = new TimeSlotDialog(activity, selectedOption, new OnItemClickListener<FilterOption>() {
                    @Override
                    public void accept(int position, FilterOption option) {
                        selectedOption = option;
                        String status = "";
                        if(selectedOption!=null){
                            status = selectedOption.getName();
                            AccountManager.getInstance(activity).setFreeStage(selectedOption.getId());
                        }
                        // Same span arithmetic as in bindViews: only the trailing status
                        // characters are colored.
                        SpannableStringBuilder builder = new SpannableStringBuilder("" + status);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB822")), builder.length() - status.length(), builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        idleDurationText.setText(builder);
                    }
                });

                optionDialog.show();
                EventTracker.trackEvent("");
                break;
            case R.id.tv_select_game:  // 筛选
                // Opening passes true, giving the 69dp type 1 panel with filterOption; filterShown
                // is flipped after either branch.
                if(!filterShown){
                    toggleFilter(true, true);
                }else{
                    toggleFilter(false, true);
                }
                filterShown = !filterShown;
                break;
            case R.id.v_mask:  //筛选区域 遮罩层
                // Tapping the mask closes the panel; the closing animation resets filterShown when
                // it reaches zero height.
                if(filterShown){
                    toggleFilter(false, false);
                }
                break;
        }
    }


    /**
     * Makes the embedded dialog view visible before show; callers hide it again from their
     * listener.
     */
    public void showPerfectDialog(int optType, GameDataPerfectDialog.OnConfirmListener listener) {  //修改资料界面
        perfectDialog.setVisibility(View.VISIBLE);
        perfectDialog.show(optType,  listener);
    }

    /**
     * Only resets the profile dialog view to hidden; no other view is touched.
     */
    public void initViews() {
        //隐藏修改资料对话框
        perfectDialog.setVisibility(View.GONE);
    }

    /**
     * The manual publish path, so fromAuto is false.
     */
    public void showPublishDialog() {
        showInvitationDialog(false); //邀请函对话框
    }


    /**
     * Returns early while the dialog is showing, so an automatic pop from onShow never reopens a
     * dialog the user already opened; otherwise it passes the looper's current user list to the
     * dialog.
     */
    public void showInvitationDialog(boolean fromAuto) {
        if (invitationDialog.isShowing()) {
            return;
        }
        invitationDialog.show(fromAuto, userLooper.getUserList());
        invitationDialog.setIGameCirclePublishListener(new GameInvitationDialog.OnPublishListener() {
            @Override
            public void onPublish() {
                LogUtil.logMessage("");
            }
        });
    }


    /**
     * 切换筛选框的打开关闭
     * @param open  true:打开  false：关闭
     * @param showedOptionSubTip 打开时的筛选类型，true 为 1，false 为 2
     */
    private void toggleFilter(final boolean open, boolean showedOptionSubTip) {
        // Drops the call while a previous toggle is animating; the flag clears when the height
        // animation reaches its end value.
        if (animating) return;
        animating = true;
        final ValueAnimator heightAnim;
        final ObjectAnimator alphaAnim;
        if (open) {
            maskView.setVisibility(VISIBLE);
            filterView.setVisibility(VISIBLE);
            final RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterView.getLayoutParams();
            // true opens type 1 at 69dp with filterOption, and false opens type 2 at 90dp with
            // defaultOption; closing after a type 1 open then animates 69dp down to 0, because
            // panelHeight keeps the last open value.
            if(showedOptionSubTip){
                panelHeight = DensityUtils.dp(69);
            }else{
                panelHeight = DensityUtils.dp(90);
            }
            filterParams.height = panelHeight;


            filterView.showFilter(showedOptionSubTip?1:2, showedOptionSubTip ? filterOption : defaultOption);
            selectLayout.setBackgroundResource(R.drawable.game_circle_select_tab_bg);

            // Height and mask alpha animate together over 300 ms, with height going from 0 to
            // panelHeight and alpha from 0 to 1; closing reverses both, starting from the current
            // panelHeight.
            heightAnim = ValueAnimator.ofFloat(0, panelHeight);
            alphaAnim = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);

        }else{
            heightAnim = ObjectAnimator.ofFloat(panelHeight, 0);
            alphaAnim = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
        }
        heightAnim.setDuration(300);
        heightAnim.start();
        alphaAnim.setDuration(300);
        alphaAnim.start();

        // The listener writes each animated height into the panel's layout params and reapplies
        // them, which is what resizes the panel on screen.
        final RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterView.getLayoutParams();
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float height = (float) valueAnimator.getAnimatedValue();
                filterParams.height = (int) height;
                filterView.setLayoutParams(filterParams);
                // End checks: closing at height 0 hides the mask and panel, clears the tab
                // background and resets both flags, while opening at panelHeight only clears
                // animating.
                if(!open){
                    if(height<=0){
                        maskView.setVisibility(GONE);
                        filterView.setVisibility(GONE);
                        selectLayout.setBackground(null);
                        animating = false;
                        filterShown = false;
                    }
                }else{
                    if(height>= panelHeight){
                        animating = false;
                    }
                }
            }
        });
    }

    /**
     * Forwards visibility to the current child and restarts the looper; for sex "1" it also starts
     * the publish animation, resumes the dialog rotation and asks GameInviteApi whether to pop the
     * invitation.
     */
    @Override
    public void onShow(boolean isFromUser) {
        super.onShow(isFromUser);
        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onVisible(isFromUser);
        }
        // Five minutes is 5*60*1000 = 300000 ms; once that much time has passed since the last
        // mark, only the timestamp is updated here.
        if (System.currentTimeMillis() - lastRefreshTime >= 5*60*1000) {   //离上次刷新超过5分钟
            lastRefreshTime = System.currentTimeMillis();
        }
        userLooper.startFlipping();
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            SVGAImageLoader.loadIntoView(publishView, "game_publish_enter.svga");

            invitationDialog.resumeRotation();

            GameInviteApi.fetchForcePop(new elvemex.Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    // A true result opens the dialog with fromAuto true, and showInvitationDialog
                    // ignores it if the dialog is already up.
                    if(result){
                        showInvitationDialog(true);
                    }


                }

            });

        }
    }

    /**
     * Mirrors onShow: hides the current child, stops the looper, and for sex "1" stops the publish
     * animation and pauses the dialog rotation.
     */
    @Override
    public void onHide(boolean isFromUser) {
        super.onHide(isFromUser);

        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onInvisible(isFromUser);
        }

        userLooper.stopFlipping();
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            publishView.stopAnimation();
            invitationDialog.pauseRotation();
        }
    }


    /**
     * Pauses every child, not just the current one, and stops the looper; unlike onHide, it leaves
     * the publish animation and dialog rotation as they are.
     */
    public void onPause() {
        for (BasePager pager : pagers) {
            pager.onPause();
        }
        userLooper.stopFlipping();
    }

    /**
     * Only the current child receives onDestroy; because initPagers builds a single child, that
     * child is the only one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onDestroy();
        }
    }

}
