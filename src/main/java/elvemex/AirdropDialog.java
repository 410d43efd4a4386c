/*
 * Bottom-anchored dialog that lets the user pick an airdrop pack from a tabbed pager, and can swap
 * that pager for an embedded H5 page. The constructor inflates the layout and sizes the window.
 * configure must then be called to store the pack fields, hook the shared AirdropCounter, build
 * the single page and its tab strip, bind data and show the dialog. A click on the summon tab
 * hides the pager and reveals the H5 overlay, and the overlay icon restores the pager. Dismissal
 * destroys the H5 view and unregisters the count listener.
 */
package elvemex;

import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollavo.busniess.nativeh5.view.widget.H5ContainerView;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AirdropDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Callback to the caller of configure, passed each airdrop that the pack page reports through
     * OnAirdropListener.
     */
    public interface OnAirdropSelectListener {

        void onAirdropSelected(AirdropsNodeBean airdrop);
    }

    /**
     * The pack fields are kept so onPageSelected can rebind the page later with the same values
     * given to configure.
     */
    private String airdropId;

    private String airdropName;
    private String note;
    private String subtitle;
    private String packTag;

    private Activity activity;
    private ImageView ivCloseIcon;
    private ImageView ivOverlayIcon;
    private List<String> tabTitles;
    private LinearLayout tabContainer;

    private ViewPager viewPager;
    private TextView tvTabSummon;
    private TextView tvAirdropCount;
    private TextView tvSummonHint;

    /**
     * Kept as a field because the page's listener reads it when an airdrop fires, not when the
     * listener is wired.
     */
    private OnAirdropSelectListener airdropListener;
    /**
     * Current registration with AirdropCounter. loadAirdropCount replaces it and dismissal removes
     * it, so this must stay the same instance that was added.
     */
    private AirdropCounter.OnCountChangeListener countListener;

    private InputMethodManager inputMethodManager;

    private View rootView;
    /**
     * Created lazily on the first summon-tab click and reused afterwards. It stays null until
     * then, which is why dismissal and the overlay icon check for null.
     */
    private H5ContainerView h5ContainerView;
    private RelativeLayout containerOverlay;
    // Holds the H5 page view shown in the overlay
    private FrameLayout h5Container;

    private MagicIndicator magicIndicator;

    // 空投投放
    private AirdropPackView airdropPage;
    /**
     * Last count read from AirdropCounter, kept current by the change listener.
     */
    private int airdropCount;
    /**
     * Pages handed to PageAdapter; configure appends the pack page.
     */
    private ArrayList<BaseLayoutView> pageList = new ArrayList<>();
    /**
     * Each title view the navigator adapter creates is appended here.
     */
    private List<ColorTabView> tabViews = new ArrayList<>();

    public AirdropDialog(Activity activity) {
        super(activity, R.style.nc);
        initViews(activity);
        setupWindow();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The H5 view exists only if the summon tab was opened, hence the null check.
                if (h5ContainerView != null) {
                    h5ContainerView.onDestroy();
                }
                // Unregistering here stops the shared counter from updating this dialog's views
                // after dismissal.
                AirdropCounter.getInstance().removeOnCountChangeListener(countListener);
            }
        });
    }


    /**
     * Stores the pack details and builds the pager, then shows the dialog, so callers do not call
     * show themselves. A null listener leaves no airdrop callback wired.
     */
    public void configure(String airdropId, String airdropName,
                          String packTag,
                          String subtitle, String note,
                          OnAirdropSelectListener listener) {

        this.airdropId = airdropId;
        this.airdropName = airdropName;
        this.packTag = packTag;
        this.subtitle = subtitle;
        this.note = note;

        // Registers a count listener with the shared counter in place of an earlier one; it is
        // removed on dismiss.
        loadAirdropCount();
        // Obtained here so onPageSelected can hide the keyboard when the pack page is selected.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        airdropPage = new AirdropPackView(activity, this);
        pageList.add(airdropPage);

        tabTitles = new ArrayList<>();
        tabTitles.add("召唤空投");
        // The summon tab starts visible because page 0, the pack page, is shown first.
        tvTabSummon.setVisibility(View.VISIBLE);

        // initIndicator reads tabTitles, so the titles must be filled in before it runs.
        initIndicator();

        PageAdapter mPagerAdapter = new PageAdapter(pageList);

        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvTabSummon.setVisibility(View.VISIBLE);

                    // Rebinds only when the page holds no airdrops, so returning to the page keeps
                    // data that is already loaded.
                    if (!airdropPage.hasAirdrops()) {
                        airdropPage.bindPackData(
                                airdropId, airdropName, packTag,
                                subtitle, note
                        );
                    }

                    // Hides any soft keyboard left open, using the root view's window token.
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                } else {
                    tvTabSummon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The initial page is bound explicitly here rather than left to onPageSelected.
        if (pageList.size() > 0) {
            viewPager.setCurrentItem(0);
            airdropPage.bindPackData(
                    airdropId,
                    airdropName,
                    packTag,
                    subtitle,
                    note
            );
        }

        if (listener != null) {
            airdropListener = listener;

            if (airdropPage != null) {
                // The wrapper checks airdropListener at call time and forwards each airdrop from
                // the page to the caller.
                airdropPage.setOnAirdropsListener(new OnAirdropListener() {
                    @Override
                    public void onAirdrop(AirdropsNodeBean airdrop) {
                        if (airdropListener != null) {
                            airdropListener.onAirdropSelected(airdrop);
                        }
                    }
                });
            }
        }

        // Showing a dialog on a finishing activity can throw, so show is skipped in that case.
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed height of 565 - 42 = 523 dp converted to pixels, full screen width, anchored to
        // the bottom.
        params.height = DensityUtils.dpToPx(565 - 42);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        window.setWindowAnimations(R.style.g);
    }

    /**
     * Keeps the activity for later page and H5 construction and binds every view field. Only the
     * summon tab and the overlay icon get this dialog as their click listener.
     */
    private void initViews(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.ex, null);
        setContentView(rootView);

        ivCloseIcon = rootView.findViewById(R.id.ou);
        tabContainer = rootView.findViewById(R.id.xr);
        tvTabSummon = rootView.findViewById(R.id.aky);
        tvAirdropCount = rootView.findViewById(R.id.adk);
        tvSummonHint = rootView.findViewById(R.id.adl);

        containerOverlay = rootView.findViewById(R.id.a5x);
        ivOverlayIcon = rootView.findViewById(R.id.or);
        h5Container = findViewById(R.id.jx);

        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.z3);
        viewPager = (ViewPager) findViewById(R.id.arm);

        tvTabSummon.setOnClickListener(this);

        ivOverlayIcon.setOnClickListener(this);
    }

    private void initIndicator() {
        ViewGroup.LayoutParams layoutParams = magicIndicator.getLayoutParams();
        // Stretches the indicator to the full screen width.
        layoutParams.width = ScreenUtils.getScreenWidth(activity);


        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // With no titles yet, the navigator shows no tabs.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, final int index) {

                ColorTabView colorTabView = new ColorTabView(AirdropDialog.this.getContext());
                TextView textView = colorTabView.getTextView();
                textView.setText(tabTitles.get(index));
                // Selected tab text is 17sp, bold and darker; unselected tab text is 14sp.
                colorTabView.setSelectedSize(DensityUtils.spToPx(17f));
                colorTabView.setNormalSize(DensityUtils.spToPx(14f));
                colorTabView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_666666));
                colorTabView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
                colorTabView.setSelectedTextBold(true);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager to that index, and the bound
                        // indicator follows the pager.
                        viewPager.setCurrentItem(index);
                    }
                });

                tabViews.add(colorTabView);
                return colorTabView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Line height, width and corner radius are all 0 dp, so the underline has no size.
                LineIndicator lineIndicator = new LineIndicator(context);
                lineIndicator.setLineHeight(ContextDimenUtils.dpToPx(context, 0));
                lineIndicator.setLineWidth(ContextDimenUtils.dpToPx(context, 0));
                lineIndicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 0));
                return lineIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * Reads the current count, swaps any previous listener for a new one and shows the count at
     * once. Later changes rewrite the count text with the new value; the old value and the
     * increase arguments are not used.
     */
    public void loadAirdropCount() {

        airdropCount = AirdropCounter.getInstance().getCount();

        AirdropCounter.getInstance().removeOnCountChangeListener(countListener);
        countListener = new AirdropCounter.OnCountChangeListener() {
            @Override
            public void onCountChanged(double oldCount, int newCount, int increased) {
                airdropCount = newCount;
                tvAirdropCount.setText(airdropCount + "");
            }
        };
        AirdropCounter.getInstance().addOnCountChangeListener(countListener);

        tvAirdropCount.setText(airdropCount + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Overlay icon: restores the tab strip, pager, count and hint, hides the overlay, and
            // pauses the H5 view if one was created.
            case R.id.or:
                magicIndicator.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                tabContainer.setVisibility(View.VISIBLE);
                tvAirdropCount.setVisibility(View.VISIBLE);

                tvSummonHint.setVisibility(View.VISIBLE);
                containerOverlay.setVisibility(View.GONE);
                if (h5ContainerView != null) {
                    h5ContainerView.onPause();
                }
                ivCloseIcon.setImageResource(R.drawable.kb);
                break;

            // Summon tab: hides the pager views and shows the overlay. The H5 view is built for
            // the gift page URL on first use and resumed on every open.
            case R.id.aky:
                magicIndicator.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                tabContainer.setVisibility(View.GONE);
                tvAirdropCount.setVisibility(View.GONE);
                tvSummonHint.setVisibility(View.GONE);

                containerOverlay.setVisibility(View.VISIBLE);

                if (h5ContainerView == null) {
                    PageConfig config = new PageConfig();
                    config.setUrl(ApiUrls.giftPageUrl);
                    h5ContainerView = new H5ContainerView(activity, true, null);
                    h5ContainerView.init(config);

                    h5Container.addView(h5ContainerView);
                }
                h5ContainerView.onResume();
                // Clears the close icon while the overlay is up; the overlay icon's branch
                // restores its drawable.
                ivCloseIcon.setImageBitmap(null);

                break;
        }
    }



    /**
     * Callback the pack page uses to report an airdrop; configure adapts it to
     * OnAirdropSelectListener.
     */
    public interface OnAirdropListener {

        void onAirdrop(AirdropsNodeBean airdrop);
    }
}
