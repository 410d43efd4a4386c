/*
 * Shows the gift list as swipeable pages of eight gifts, each page a four-column grid, with a row
 * of page dots below, and tracks which gift and component are selected. Becoming visible starts
 * loadGifts, whose callback calls renderPages only when the data tag changes. renderPages builds
 * one RecyclerView and one GiftGridAdapter per page inside the ViewPager. A click turns its
 * page-relative position into a list index through currentPage, which onPageSelected keeps in
 * step, then updates the checked flags, the adapters and the listeners. pageAdapters and the dot
 * views are shared state that the theme and page-change code read later.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerPanel extends BasePanelView implements ViewPager.OnPageChangeListener {
    /**
     * Tag of the last data that was rendered; each load result's tag is compared with it to decide
     * whether to rebuild the pages, and null or empty means nothing has been rendered yet.
     */
    private String giftTag;
    /**
     * One adapter per page, indexed by page number; null until the first non-empty render, and
     * replaced as a whole on each rebuild.
     */
    private GiftGridAdapter[] pageAdapters;
    /**
     * Index of the page shown in the ViewPager; set to 0 on every rebuild.
     */
    private int currentPage;
    /**
     * Page-relative position of the previous click, which every adapter is given again on the next
     * click so the old highlight is redrawn.
     */
    private int lastItemIndex;
    /**
     * Gift count divided by 8 and rounded up, e.g. 17 gifts give 3 pages and 16 give 2.
     */
    private int pageCount;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * One dot per page while the indicator matches pageCount; setSelectPagePoint compares its
     * length with pageCount to choose between restyling the dots and rebuilding them.
     */
    private ImageView[] pointViews;
    /**
     * Absolute list index of the last clicked gift, used to ignore a repeated click on that gift.
     */
    private int selectedIndex;
    /**
     * The selected gift that getCurGiftEntity returns; renderPages sets it to the first gift of
     * each new list.
     */
    private GiftItem4 currentGift;
    private GiftComponent currentComponent;
    /**
     * True until the first visibility change, which runs the extra forced load.
     */
    private boolean firstLoad = true;
    /**
     * Passed to every page adapter and to GiftDataManager, and read by ThemeUtils to choose the
     * dark or light images and colours.
     */
    private int panelType;
    private TextView emptyView;
    /**
     * Gets the clicked gift only when a click changes the selection.
     */
    private Callback3 itemClickListener;

    public void setItemClickListener(Callback3 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Gets onGiftChanged when the selection changes and onTabChanged after every load; each call
     * is skipped while it is null.
     */
    private OnGiftChangeListener giftChangeListener;

    /**
     * Rebuilds every page from scratch; null or empty lists leave the previous pages and selection
     * untouched.
     */
    private void renderPages(List<GiftItem4> entityList) {
        if (entityList == null || entityList.size() == 0) return;
        // Returns before any checked flag is touched, so the list stays as it was when no pager is
        // bound.
        if (viewPager == null) return;

        List<View> views = new ArrayList();
        // 总页数
        this.pageCount = (int) Math.ceil((entityList.size() * 1.0 / 8));
        // 设置礼物默认选中
        int size = entityList.size();
        // Clear all flags first so exactly one gift, the first, is checked after a reload.
        for (int i = 0; i < size; i++) {
            entityList.get(i).setChecked(false);
        }
        // Getting index 0 cannot fail because an empty list returned above.
        GiftItem4 curGiftEntity = entityList.get(0);
        curGiftEntity.setChecked(true);
        currentGift = curGiftEntity;
        // The first gift's component is looked up only while a change listener is set; without
        // one, currentComponent keeps its previous value.
        if (giftChangeListener != null) {
            // 初始化当前礼物
            List<GiftComponent> components = curGiftEntity.getGiftComponents();
            if (curGiftEntity.isGiftComponent() && components != null && components.size() > 0) {
                // A component index that fails to parse becomes 0; one past the end of the list
                // falls back to the first component.
                int index = StringHelper.toIntOrZero(curGiftEntity.getIndexComponents());
                currentComponent = index < components.size() ? components.get(index) : components.get(0);
            }
            giftChangeListener.onGiftChanged();
        }
        // 对礼物进行分页
        this.pageAdapters = new GiftGridAdapter[pageCount];
        // Four dp of left padding for each page grid, converted to pixels.
        int padding = DensityUtils.dpToPx(4);
        // Page i is meant to hold list items 8*i to 8*i+7, which matches the index mapping in the
        // click handler; the last page may hold fewer, e.g. 17 gifts leave one gift on page 2.
        for (int i = 0; i < pageCount; i++) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setPadding(padding, 0, 0, 0);
            recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_INSIDE_OVERLAY);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Four columns per row, so a full page of eight gifts fills two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                    4);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Every adapter gets the full list plus its page number and picks out its own slice.
            GiftGridAdapter adapter =
                    new GiftGridAdapter(getContext(), entityList, i, panelType,
                            "_gift");
            recyclerView.setAdapter(adapter);
            pageAdapters[i] = adapter;
            // The listener keeps a reference to this call's entityList, so clicks always act on
            // the list these pages were built from.
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, GiftItem4 entity,
                                        int listIndex) { // listIndex 可见列表中的元素下标
                    // Adapters get page-relative positions; with 8 gifts per page, page 2 position
                    // 3 maps to list index 19.
                    int currentRealIndex =
                            currentPage * 8 + listIndex; // 实际列表中的礼物元素下标
                    // Re-clicking the gift that is already selected does nothing, so the change
                    // listener and the caller's click callback are not fired twice.
                    if (selectedIndex == currentRealIndex && entity.isChecked()) {
                        return;
                    }

                    // Stored before the listeners run, so a later click on the same gift is
                    // recognized as a repeat.
                    selectedIndex = currentRealIndex;
                    int size = entityList.size();
                    for (int i = 0; i < size; i++) {
                        GiftItem4 gift = entityList.get(i);
                        // Selection is matched by gift id, so every entry sharing the clicked id
                        // ends up checked.
                        gift.setChecked(TextUtils.equals(entity.getGiftId(), gift.getGiftId()));
                    }

                    List<GiftComponent> entities = entity.getGiftComponents();
                    // A newly clicked gift always starts on its first component; the saved
                    // component index is only used for the initial gift in renderPages.
                    GiftComponent component = entities != null && entities.size() > 0 ? entities.get(0) : null;

                    if (giftChangeListener != null) {
                        currentGift = entity;
                        currentComponent = component;

                        giftChangeListener.onGiftChanged();
                    }
                    GiftGridAdapter[] pageAdapters = GiftPagerPanel.this.pageAdapters;
                    // Every page adapter refreshes both the old and new page-relative positions,
                    // because the previous selection may sit on another page.
                    for (GiftGridAdapter a : pageAdapters) {
                        a.setSelectedPosition(lastItemIndex);
                        a.setSelectedPosition(listIndex);
                    }
                    // Kept page-relative, the same form in which it is passed to the adapters on
                    // the next click.
                    lastItemIndex = listIndex;
                    if (itemClickListener != null) {
                        itemClickListener.onResult(entity);
                    }
                }
            });
            views.add(recyclerView);
        }
        // Handing the views to the ViewPager replaces any earlier set of pages.
        PageAdapter pagerAdapter = new PageAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // Click handlers build list indices from currentPage, so it is set back to 0 together with
        // the new pages.
        currentPage = 0;


        // The indicator is hidden for a single page but keeps its space, because it is set
        // INVISIBLE, not GONE.
        if (pageCount == 1) {
            // 一页礼物资源
            pointLayout.setVisibility(View.INVISIBLE);
        } else {
            // 多页礼物资源
            pointLayout.setVisibility(View.VISIBLE);
            // If the dot count differs from the new pageCount, setSelectPagePoint rebuilds the
            // dots first and then marks page 0.
            setSelectPagePoint(0);
        }
    }

    private void loadGifts(boolean force) {
        // Asks GiftDataManager for the gift set of panelType under the "_gift" tag and passes
        // force through unchanged.
        GiftDataManager.loadGifts(panelType, "_gift", force, new GiftLoadCallback() {
            @Override
            public void onLoaded(List<GiftItem4> entityList, String giftTag) {
                // Pages are rebuilt only when the data tag changes, so repeated loads with the
                // same tag keep the current selection.
                if (StringHelper.isEmptyOrNull(GiftPagerPanel.this.giftTag) || !TextUtils.equals(GiftPagerPanel.this.giftTag, giftTag)) {
                    // The tag is stored before rendering, so an empty list with a new tag still
                    // records that tag even though renderPages draws nothing.
                    GiftPagerPanel.this.giftTag = giftTag;
                    renderPages(entityList);
                }
                // The empty state and tag notification run on every result, even when rendering
                // was skipped.
                refreshEmptyView();

                notifyGiftChanged();
                // Caches the list after every successful load, including loads whose tag matched
                // and caused no rebuild.
                GiftDataManager.cacheGifts("_gift", entityList);
            }

            @Override
            public void onError() {
                // On failure the current pages stay as they are; only the empty hint and the tab
                // notice are refreshed.
                refreshEmptyView();

                notifyGiftChanged();
            }

            private void refreshEmptyView() {
                // Counts only the current page's items; 0 also when no pages exist yet.
                if (getCount() == 0) {
                    emptyView.setText(ResourceUtils.getString2(R.string.j7));
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            // onTabChanged gets the same "_gift" tag that this panel loads and caches under.
            private void notifyGiftChanged() {
                if (giftChangeListener != null) {
                    giftChangeListener.onTabChanged("_gift");
                }
            }
        });
    }

    /**
     * gp_type chooses which gift set is loaded and which theme is used.
     */
    public GiftPagerPanel(Context context, int gp_type) {
        super(context);
        panelType = gp_type;
        initView();
    }

    /**
     * Inflates the layout into this view and looks up the pager, the dot row and the empty view;
     * the other methods use these without null checks.
     */
    private void initView() {
        inflate(getContext(), R.layout.gi, this);
        bindViews();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.ark);
        pointLayout = findViewById(R.id.vg);
        emptyView = findViewById(R.id.acm);
        // Registers this view for page changes so the indicator and currentPage follow swipes.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Scroll progress is ignored; only the page that becomes selected matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    // Page selected: remember it and update the page indicator
    @Override
    public void onPageSelected(int position) {
        // currentPage must stay current because click handlers turn positions into list indices
        // with it.
        currentPage = position;
        setSelectPagePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Returns the gift count of the visible page's adapter only, not the size of the whole list.
     */
    public int getCount() {
        // Guards against no data yet and against a page index left over from a longer earlier
        // list.
        if (pageAdapters != null && pageAdapters.length > currentPage) {
            return pageAdapters[currentPage].getCount();
        }
        return 0;
    }

    public GiftItem4 getCurGiftEntity() {
        return currentGift;
    }

    public GiftComponent getCurComponent() {
        return currentComponent;
    }

    /**
     * Only replaces the stored component; nothing is redrawn and no listener is told.
     */
    public void setCurGiftComponent(GiftComponent component) {
        currentComponent = component;
    }

    /**
     * Re-themes existing pages in place without reloading gifts; page dots keep their old images
     * until the next page change.
     */
    public void setGiftPanelType(int panelType) {
        this.panelType = panelType;
        applyTheme();
    }

    private void applyTheme() {
        // Dark or light is chosen from panelType alone.
        boolean isDark = ThemeUtils.isDarkTheme(panelType);

        // empty view
        if (isDark) {
            emptyView.setTextColor(0xffc8cacc);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sq, 0, 0);
        } else {
            emptyView.setTextColor(0x66d7e4ff);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sj, 0, 0);
        }

        // grid view
        GiftGridAdapter[] adapters = pageAdapters;
        // Null before the first render, in which case only the empty view is restyled.
        if (adapters != null) {
            for (GiftGridAdapter adapter : adapters) {
                adapter.setType(panelType);
            }
        }
    }

    /**
     * Builds one dot per page, giving the dot at index the selected image and the others the plain
     * one, each taken from the dark or light set.
     */
    private void setPointLayout(int index) {
        // Dots are rebuilt only when the page count changes; otherwise just their images are
        // updated.
        if (pageCount == (pointViews == null ? 0 : pointViews.length) &&
                pageCount != 0) {
            setSelectPagePoint(index);
            return;
        }
        // Old dots are removed before new ones are added, so the row holds exactly pageCount dots.
        pointLayout.removeAllViews();
        this.pointViews = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pointViews[i] = createPointView(i);
            pointLayout.addView(pointViews[i]);
            if (index == i) {
                if (ThemeUtils.isDarkTheme(panelType)) {
                    pointViews[i].setImageResource(R.drawable.er);
                } else {
                    pointViews[i].setImageResource(R.drawable.ew);
                }
            } else {
                if (ThemeUtils.isDarkTheme(panelType)) {
                    pointViews[i].setImageResource(R.drawable.es);
                } else {
                    pointViews[i].setImageResource(R.drawable.ex);
                }
            }
        }
    }

    private void setSelectPagePoint(int index) {
        // When the dot count no longer matches pageCount, setPointLayout rebuilds the dots and
        // applies the selection itself.
        if (pageCount == (pointViews == null ? 0 : pointViews.length) &&
                pageCount > 0) {
            // Only the images change here, e.g. with 3 pages and 3 dots, index 1 gets the selected
            // image and dots 0 and 2 the plain one.
            for (int i = 0; i < pageCount; i++) {
                if (index == i) {
                    if (ThemeUtils.isDarkTheme(panelType)) {
                        pointViews[i].setImageResource(R.drawable.er);
                    } else {
                        pointViews[i].setImageResource(R.drawable.ew);
                    }
                } else {
                    if (ThemeUtils.isDarkTheme(panelType)) {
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

    /**
     * Builds one wrap-content dot with a 6 dp left margin and stores its page index as the view
     * tag.
     */
    private ImageView createPointView(int index) {
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(index);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dpToPx(6);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);

        // The first time the panel is shown, a forced load runs and then a normal one; later
        // visibility changes trigger only the normal load.
        if (firstLoad) {
            firstLoad = false;
            loadGifts(true);
        }
        // Runs on every visibility change, both showing and hiding.
        loadGifts(false);
    }

    public void setOnGiftChangeListener(OnGiftChangeListener listener) {
        giftChangeListener = listener;
    }
}
