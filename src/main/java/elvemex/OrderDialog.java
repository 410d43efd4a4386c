/*
 * Shows a bottom-anchored dialog with two swipeable song pages: an order page at index 0 and an
 * ordered-list page at index 1. A tab strip bound to the ViewPager switches between them. The
 * constructor binds views, sizes the window and then builds the pages, and initPages needs the
 * ViewPager that bindViews found. showOrder or setData give both pages the room id. Page changes
 * go through onPageSelected, which tracks currentTabKey and logs show events. Status events
 * received as an EventBus observer update the count badge and are passed on to the two pages.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class OrderDialog extends BaseDialog implements Observer {

    /**
     * Pages in tab order; the ViewPager position is an index into this list, and it lines up with
     * tabTitles.
     */
    private ArrayList<BasePageView> pageList;
    /**
     * Maps "_ORDER" and "_ORDERED" to the same page objects held in pageList, so a tab key can be
     * found from a page by identity.
     */
    private HashMap<String, BasePageView> pageMap;
    private List<String> tabTitles;
    private PageAdapter pagerAdapter;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private CommonNavigator navigator;
    private NavigatorAdapter navigatorAdapter;
    private FragmentActivity activity;
    /**
     * Holds "_ORDER" or "_ORDERED" once initPages has run and is null before then; it decides
     * which show event is logged and when setCount detaches the ordered page.
     */
    private String currentTabKey;
    private SongSearchView orderPage;
    private SongListView orderedPage;
    private TextView countText;
    private String targetId;

    public OrderDialog(final FragmentActivity context) {
        super(context, R.style.nc);
        this.activity = context;
        bindViews(context);
        configureWindow();
        initPages();
        // Dismissing resets both pages and unregisters from EventBus. Registration happens in this
        // constructor and again in onStart, so a dismissed instance gets events once shown again.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetPages();
                EventBus.getInstance().deleteObserver(OrderDialog.this);
            }
        });
        EventBus.getInstance().addObserver(this);
    }

    public void showOrder(final String targetId, List<SeatUser> userId) {
        this.targetId = targetId;
        if (userId != null) {
            orderPage.setTabData(targetId, userId);
        } else {
            RoomApi.getTopSongList(new ResultCallback2<List<SeatUser>>() {
                @Override
                public void onSuccess(List<SeatUser> result) {
                    orderPage.setTabData(targetId, result);
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
        orderedPage.setRoomId(targetId);
        show();
        // Logs a show event for the tab that is current, using the same event ids that
        // onPageSelected and the tab clicks use.
        if ("_ORDER".equals(currentTabKey)) {
            ActivityLogger2.logShow("100000465");
        } else if ("_ORDERED".equals(currentTabKey)) {
            ActivityLogger2.logShow("100000466");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getInstance().addObserver(this);
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The window has a fixed height of 524dp, spans the full width and sits at the bottom
        // because of the gravity set above.
        lp.height = DpUtils.dpToPx(524);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.g);
    }

    private void bindViews(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.jz, null);
        setContentView(contentView);
        viewPager = findViewById(R.id.ar8);
        indicator = findViewById(R.id.z3);
        countText = findViewById(R.id.ak7);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countText.getLayoutParams();
        // Puts the badge 70dp to the left of screen centre, measured from the right edge; for
        // example, a 1080px-wide screen at density 3 gives 540 - 210 = 330px.
        lp.rightMargin = ScreenUtils.getScreenWidth(context) / 2 - DpUtils.dpToPx(70);
        lp.topMargin = DpUtils.dpToPx(11);
    }

    private void initPages() {
        tabTitles = new ArrayList<>();
        pageMap = new HashMap<>();
        pageList = new ArrayList<>();

        // Titles, pages and map entries are added in the same order, so position 0 is the order
        // page and position 1 is the ordered page; selectOrderedTab, the tab click logging and
        // onPageSelected all depend on this order.
        tabTitles.add("点歌");
        orderPage = new SongSearchView(activity);
        orderPage.setOrderDialog(this);
        pageList.add(orderPage);
        pageMap.put("_ORDER", orderPage);

        tabTitles.add("已点");
        orderedPage = new SongListView(activity);
        orderedPage.setOrderDialog(this);
        pageList.add(orderedPage);
        pageMap.put("_ORDERED", orderedPage);

        pagerAdapter = new PageAdapter(pageList, tabTitles);
        // A limit of 2 keeps both pages alive off screen, so a page keeps its state while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // Must run after tabTitles is filled, because the navigator adapter's getCount and
        // getTitleView read it.
        initIndicator();
        // Set last, to match the ViewPager's starting position 0.
        currentTabKey = "_ORDER";
    }

    private void initIndicator() {
        navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.65F);
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);
        navigator.setmAdjustWapHeight(DpUtils.dpToPx(27));
        navigatorAdapter = new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, final int index) {
                // Each title uses the same 16sp size whether selected or not, so only the text
                // colour marks the selected tab.
                ColorTabView simplePagerTitleView = new ColorTabView(activity);
                TextView textView = simplePagerTitleView.getTextView();
                textView.setText(tabTitles.get(index));
                simplePagerTitleView.setMinimumWidth(DpUtils.dpToPx(88));
                simplePagerTitleView.setSelectedSize(DpUtils.spToPx(16.0F));
                simplePagerTitleView.setNormalSize(DpUtils.spToPx(16.0F));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_767E9E));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                simplePagerTitleView.setTextPointColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 and 1 log the same event ids as the order and ordered show
                        // events, and setCurrentItem then triggers onPageSelected through the
                        // listener bound below.
                        if (index == 0) {
                            ActivityLogger2.logClick("100000465");
                        } else if (index == 1) {
                            ActivityLogger2.logClick("100000466");
                        }
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line has zero width and transparent colours, so it draws nothing and
                // selection shows only through the title colours.
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 0));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(
                        activity.getResources().getColor(im.zego.lyricview.R.color.transparent),
                        activity.getResources().getColor(im.zego.lyricview.R.color.transparent));
                return indicator;
            }

        };
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);

        // Only page selection is passed on; the scroll callbacks are empty.
        ViewPagerHelper.bind(indicator, viewPager, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                OrderDialog.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hands the dialog the room and its top songs without showing it (SongSeatView shows it itself).
     */
    public void setData(String targetId, List<SeatUser> userId) {
        this.targetId = targetId;
        orderPage.setTabData(targetId, userId);
        orderedPage.setRoomId(targetId);
    }

    public void selectOrderedTab() {
        // Guard against a pager without a second page, since position 1 must exist.
        if (pageList.size() > 1) {
            viewPager.setCurrentItem(1);
        }
    }

    private void onPageSelected(int i) {
        BasePageView page = pageList.get(i);
        // Clears the flag on the page that was selected before, then marks the new one; on the
        // first change the previous key is "_ORDER".
        if (pageMap.containsKey(currentTabKey)) {
            pageMap.get(currentTabKey).setSelected(false);
        }
        // Finds the key of the new page by comparing object identity with the map values, because
        // the pager only gives a position.
        for (Map.Entry<String, BasePageView> entry : pageMap.entrySet()) {
            String key = entry.getKey();
            BasePageView value = entry.getValue();
            if (page == value) {
                currentTabKey = key;
                value.setChecked(true);
                if ("_ORDER".equals(currentTabKey)) {
                    ActivityLogger2.logShow("100000465");
                } else if ("_ORDERED".equals(currentTabKey)) {
                    ActivityLogger2.logShow("100000466");
                }
                break;
            }
        }
    }

    public void setCount(int count) {
        // The previous count is read back from the badge text; because an empty text is written
        // for zero, the badge shows nothing when there are no songs.
        int oldCount = StringHelper.toIntOrZero(countText.getText());
        // For example, count 5 shows "5", and count 0 or a negative count shows an empty badge.
        if (count > 0) {
            countText.setText("" + count);
        } else {
            countText.setText("");
        }
        // Only a real change matters: going from "3" to 5 while the ordered tab is current calls
        // onDetach on that page, while the same count or the order tab leaves the pages untouched.
        if (oldCount != count) {
            if (pageMap.containsKey(currentTabKey)) {
                if ("_ORDERED".equals(currentTabKey)) {
                    pageMap.get(currentTabKey).onDetach();
                }
            }
        }
    }

    public void resetPages() {
        // Called from the dismiss listener so each page clears its own state before the next show.
        for (BasePageView page : pageList) {
            page.reset();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) arg;
            // Each status is handled only when the event carries a ValueHolder; statuses not
            // listed here are ignored.
            switch (holder.getStatus()) {
                case 117:
                    if (holder.getPayload() != null) {
                        // The payload is parsed to an int and used as the badge count.
                        setCount(StringHelper.toIntOrZero(holder.getPayload()));
                    }
                    break;
                case 119:
                    if (holder.getPayload() != null) {
                        // The parsed payload goes to the ordered page's first item.
                        orderedPage.bumpFirstItem(StringHelper.toIntOrZero(holder.getPayload()));
                    }
                    break;
                case 122:
                    // The payload is cast to String for the order page's count, so this status is
                    // expected to carry a string payload.
                    if (pageMap.containsKey("_ORDER")) {
                        BasePageView orderPage = pageMap.get("_ORDER");
                        if (orderPage instanceof SongSearchView) {
                            ((SongSearchView) orderPage).setCount((String) holder.getPayload());
                        }
                    }
                    break;
                case 120:
                    // Asks the order page to reload the page it is showing; any payload is
                    // ignored.
                    if (pageMap.containsKey("_ORDER")) {
                        BasePageView orderPage = pageMap.get("_ORDER");
                        if (orderPage instanceof SongSearchView) {
                            ((SongSearchView) orderPage).refreshCurrentPage();
                        }
                    }
                    break;
            }
        }
    }

}
