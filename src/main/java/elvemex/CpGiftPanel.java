/*
 * Gift picker panel for the cp gift list. Every visibility change starts a load. Each load whose
 * tag differs from the last one rebuilds a ViewPager of four-column RecyclerView pages, one
 * GiftGridAdapter per page, all given the same gift list. A tap checks the gift, records its
 * absolute index and first component, and tells the change listener and the click callback.
 * updateCount later uses that index to find the cell that shows a count. curPage, kept by
 * onPageSelected, links page-relative positions to absolute ones. The indicator points below the
 * pager are rebuilt or recoloured as pages change, in dark or light variants according to
 * giftPanelType.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class CpGiftPanel extends BasePanelView implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout pointContainer;
    private TextView emptyText;

    /**
     * Number of pager pages set by showGifts, and the number of indicator points that
     * setPointLayout builds.
     */
    private int pageCount;
    /**
     * One adapter per page, indexed by page; null until the first non-empty list is shown.
     */
    private GiftGridAdapter[] pageAdapters;
    private ImageView[] pointViews;
    /**
     * Page-relative position of the last tapped gift, kept so that the next tap can refresh that
     * cell on every page.
     */
    private int selectedPosition;

    private Callback3 listener;
    /**
     * The selected gift and component that the change listener reads back; a tap updates them only
     * when a change listener is set.
     */
    private GiftItem4 curGiftEntity;
    private GiftComponent curComponent;
    private OnGiftChangeListener changeListener;
    /**
     * The page the user is on; 0 until onPageSelected reports another page.
     */
    private int curPage;
    private String currentTag;
    /**
     * True until the first visibility change.
     */
    private boolean firstLoad = true;
    /**
     * Absolute index of the last tapped gift across pages: page 2, position 3 gives 2 * 8 + 3 =
     * 19. It is 0 before any tap, which matches the preselected first gift.
     */
    private int selectedGiftIndex;
    /**
     * Type passed to the data manager and the adapters; set in the constructor or by
     * setGiftPanelType.
     */
    private int giftPanelType;

    public CpGiftPanel(Context context, int panelType) {
        super(context);
        this.giftPanelType = panelType;
        // Inflated in the constructor, so the view fields exist before any load or theme change.
        inflateView();
    }

    private void inflateView() {
        inflate(getContext(), R.layout.gi, this);
        findViews();
    }

    private void findViews() {
        viewPager = findViewById(R.id.ark);
        pointContainer = findViewById(R.id.vg);
        emptyText = findViewById(R.id.acm);

        // The panel listens to its own pager, so curPage and the points follow swipes.
        viewPager.addOnPageChangeListener(this);
    }

    public void setItemClickListener(Callback3 listener) {
        this.listener = listener;
    }

    private void showGifts(final List<GiftItem4> gifts) {
        // An empty or null list leaves the previous pages as they are; the empty hint is handled
        // in loadGifts.
        if (gifts == null || gifts.size() == 0) return;

        if (viewPager == null) return;

        List<View> views = new ArrayList<>();
        // Eight gifts per page (a 4-column grid of two rows): 17 gifts give ceil(17/8) = 3 pages.
        pageCount = (int) Math.ceil(gifts.size() * 1.0 / 8.0);

        final int count = gifts.size();
        for (int i = 0; i < count; i++) {
            gifts.get(i).setChecked(false);
        }

        // The first gift is preselected every time the list is shown, clearing any earlier check.
        GiftItem4 firstGift = gifts.get(0);
        firstGift.setChecked(true);
        curGiftEntity = firstGift;
        // Selection state is only stored when a change listener is set, so without one
        // curGiftEntity stays at the first gift.
        if (changeListener != null) {
            List<GiftComponent> components = curGiftEntity.getGiftComponents();
            // A gift with components gets the component at its stored index; for any other gift,
            // curComponent keeps its old value.
            if (curGiftEntity.isGiftComponent() && components != null && components.size() > 0) {
                // An index past the end of the component list falls back to the first component.
                int componentIndex = StringHelper.toIntOrZero(curGiftEntity.getIndexComponents());
                curComponent = componentIndex < components.size() ? components.get(componentIndex) : components.get(0);
            }
            changeListener.onGiftChanged();
        }

        // Adapters are recreated on each rebuild, and the old pages go away with the old pager
        // adapter.
        pageAdapters = new GiftGridAdapter[pageCount];
        int paddingStart = DensityUtils.dpToPx(4);
        for (int i = 0; i < pageCount; i++) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);
            recyclerView.setPadding(paddingStart, 0, 0, 0);
            recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            // Four columns with 4 dp left padding; each page's adapter is given the whole gift
            // list together with its page index i.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

            GiftGridAdapter adapter = new GiftGridAdapter(getContext(), gifts, i, giftPanelType, "_cp_gift");
            recyclerView.setAdapter(adapter);
            pageAdapters[i] = adapter;
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View itemView, GiftItem4 giftItem, int position) {
                    // The absolute gift index assumes eight gifts per page and that curPage is the
                    // page being tapped.
                    int index = curPage * 8 + position;
                    // A tap on the gift that is already selected and still checked stops here, so
                    // listeners are not told twice.
                    if (selectedGiftIndex == index && giftItem.isChecked()) return;

                    selectedGiftIndex = index;
                    final int count = gifts.size();
                    for (int j = 0; j < count; j++) {
                        GiftItem4 giftEntity = gifts.get(j);
                        // Checks are matched by gift id, so gifts sharing an id are checked
                        // together.
                        boolean isChecked = TextUtils.equals(giftItem.getGiftId(), giftEntity.getGiftId());
                        giftEntity.setChecked(isChecked);
                    }
                    List<GiftComponent> components = giftItem.getGiftComponents();
                    // A tap always takes the gift's first component, unlike showGifts, which uses
                    // the gift's stored component index.
                    GiftComponent component = components != null && components.size() > 0 ? components.get(0) : null;
                    if (changeListener != null) {
                        curGiftEntity = giftItem;
                        curComponent = component;
                        changeListener.onGiftChanged();
                    }

                    // Both the old and the new position are refreshed on every page, because
                    // positions are page-relative.
                    for (GiftGridAdapter gridAdapter : pageAdapters) {
                        gridAdapter.setSelectedPosition(selectedPosition);
                        gridAdapter.setSelectedPosition(position);
                    }

                    // Stored after the refresh, so the next tap refreshes this cell as the old
                    // position.
                    selectedPosition = position;
                    if (listener != null) {
                        // The click callback receives every new selection, whether or not a change
                        // listener is set.
                        listener.onResult(giftItem);
                    }
                }
            });
            views.add(recyclerView);
        }

        PageAdapter pagerAdapter = new PageAdapter(views);
        viewPager.setAdapter(pagerAdapter);

        // A single page hides the indicator but keeps its space (INVISIBLE, not GONE).
        if (pageCount == 1) {
            pointContainer.setVisibility(INVISIBLE);
        } else {
            pointContainer.setVisibility(VISIBLE);
            // setSelectPagePoint builds the points on first use, because their count does not yet
            // match pageCount.
            setSelectPagePoint(0);
        }

    }

    private void loadGifts(boolean invalidateCache) {
        // Asks for this panel's type under the _cp_gift key and passes invalidateCache through as
        // given.
        GiftDataManager.loadGifts(giftPanelType, "_cp_gift", invalidateCache, new GiftLoadCallback() {
            @Override
            public void onLoaded(List<GiftItem4> gifts, String tag) {
                // Gifts are rebuilt only when the tag changes, so a repeated load with the same
                // tag keeps the current pages and selection.
                if (StringHelper.isEmptyOrNull(currentTag) || !TextUtils.equals(currentTag, tag)) {
                    currentTag = tag;
                    showGifts(gifts);
                }
                // Runs after every load, including one that rebuilt nothing, so the hint follows
                // the current page's adapter.
                updateEmptyView();
                // onTabChanged fires on every load result, whether success or error.
                notifyGiftChanged();

                //缓存礼物
                GiftDataManager.cacheGifts("_cp_gift", gifts);
            }

            @Override
            public void onError() {
                // On error the pages stay as they were; only the empty hint and the tab notice are
                // updated.
                updateEmptyView();
                notifyGiftChanged();
            }

            private void updateEmptyView() {
                // getCount counts only the current page's adapter and is 0 before any gifts are
                // shown, so the hint appears then.
                if (getCount() == 0) {
                    emptyText.setText(ResourceUtils.getString2(R.string.j7));
                    emptyText.setVisibility(VISIBLE);
                } else {
                    emptyText.setVisibility(GONE);
                }
            }

            private void notifyGiftChanged() {
                if (changeListener != null) {
                    changeListener.onTabChanged("_cp_gift");
                }
            }
        });
    }

    public void updateCount(int count) {
        try {
            GiftItem4 giftEntity = getCurGiftEntity();
            // Proceeds only when a gift is checked and its page adapter exists; index 19 on three
            // pages needs pageAdapters.length > 2.
            if (giftEntity != null && giftEntity.isChecked() && pageAdapters != null && pageAdapters.length > selectedGiftIndex / 8 && selectedGiftIndex >= 0) {
                GiftGridAdapter adapter = pageAdapters[selectedGiftIndex / 8];
                // selectedGiftIndex is an absolute index across pages, split here into its page
                // and the position on that page; any out-of-range lookup is caught below.
                GiftGridAdapter.GiftViewHolder holder = (GiftGridAdapter.GiftViewHolder) adapter.getViewHolders().get(selectedGiftIndex % 8);
                if (holder != null) {
                    holder.countView.setText(String.valueOf(count));
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the count is left unwritten.
            e.printStackTrace();
        }
    }

    public int getCount() {
        // Returns the item count of the current page's adapter only, or 0 before any gifts have
        // been shown.
        return pageAdapters != null && pageAdapters.length > curPage ? pageAdapters[curPage].getCount() : 0;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // The first time the panel is shown it loads once with the cache invalidated, and then
        // once more without.
        if (firstLoad) {
            firstLoad = false;
            loadGifts(true);
        }
        // Runs on every change, whether visible is true or false.
        loadGifts(false);
    }

    public void setOnGiftChangeListener(OnGiftChangeListener changeListener) {
        // Set this before the first load: showGifts stores the preselected gift's component and
        // calls onGiftChanged only when a change listener is set.
        this.changeListener = changeListener;
    }

    public GiftItem4 getCurGiftEntity() {
        return curGiftEntity;
    }

    public GiftComponent getCurComponent() {
        return curComponent;
    }

    public void setCurGiftComponent(GiftComponent component) {
        // Lets a caller change the component without a tap; no listener is told.
        curComponent = component;
    }

    public void setGiftPanelType(int panelType) {
        this.giftPanelType = panelType;
        // The new type is applied at once to the empty hint and to any existing page adapters.
        refreshTheme();
    }

    private void refreshTheme() {
        if (ThemeUtils.isDarkTheme(giftPanelType)) {
            emptyText.setTextColor(0xFFC8CACC);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sq, 0, 0);
        } else {
            emptyText.setTextColor(0x66D7E4FF);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sj, 0, 0);
        }

        // There are no adapters before the first list is shown; showGifts gives the type to each
        // adapter it makes.
        if (pageAdapters != null) {
            for (GiftGridAdapter adapter : pageAdapters) {
                adapter.setType(giftPanelType);
            }
        }
    }

    private void setPointLayout(int index) {
        // pointViews is null until the first rebuild.
        int pointCount = pointViews == null ? 0 : pointViews.length;
        // Rebuilds when pageCount differs from the number of points or when there are none;
        // otherwise it only recolours them.
        if (pageCount == pointCount && pointCount != 0) {
            setSelectPagePoint(index);
        } else {
            pointContainer.removeAllViews();
            // Point views are rebuilt only when the page count changed; otherwise only their
            // images are updated.
            pointViews = new ImageView[pageCount]; //创建一个点的数组
            for (int i = 0; i < pageCount; i++) { //设置点的布局参数
                pointViews[i] = createPointView(i);
                pointContainer.addView(pointViews[i]);
                // The current page's point gets the selected image and the others the unselected
                // one, each in its dark or light variant.
                if (index == i) {
                    if (ThemeUtils.isDarkTheme(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.er);
                    } else {
                        pointViews[i].setImageResource(R.drawable.ew);
                    }
                } else {
                    if (ThemeUtils.isDarkTheme(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.es);
                    } else {
                        pointViews[i].setImageResource(R.drawable.ex);
                    }
                }
            }
        }
    }

    private void setSelectPagePoint(int index) {
        // If the point count does not match the page count, setPointLayout rebuilds them and
        // selects index. The two methods call each other, but the rebuild leaves the counts equal,
        // so the recursion ends.
        if (pageCount == (pointViews == null ? 0 : pointViews.length) && (pointViews == null ? 0 : pointViews.length) > 0) {
            for (int i = 0; i < pageCount; i++) {
                if (index == i) {
                    if (ThemeUtils.isDarkTheme(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.er);
                    } else {
                        pointViews[i].setImageResource(R.drawable.ew);
                    }
                } else {
                    if (ThemeUtils.isDarkTheme(giftPanelType)) {
                        pointViews[i].setImageResource(R.drawable.es);
                    } else {
                        pointViews[i].setImageResource(R.drawable.ex);
                    }
                }
            }
        } else {
            setPointLayout(index);
        }
    }

    private ImageView createPointView(int index) {
        ImageView pointView = new ImageView(getContext());
        // The tag holds the point's page index.
        pointView.setTag(index);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A 6 dp left margin separates the points.
        params.leftMargin = DensityUtils.dpToPx(6);
        pointView.setLayoutParams(params);
        return pointView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // curPage drives the index math in click handling, so it must track the visible page.
        curPage = position;
        // Also runs when the pager adapter is replaced and reports a page, so the points follow
        // the new page count.
        setSelectPagePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
