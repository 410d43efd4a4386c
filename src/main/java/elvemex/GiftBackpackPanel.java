/*
 * Shows backpack gifts as pages of four-column RecyclerView grids inside a ViewPager, eight gifts
 * per page, and tracks which gift is selected. Each time visibility changes, loadGifts fetches the
 * list, which may get a golden-egg gift put in front, is cached, and is rebuilt into pages by
 * showGifts. The build, click, removal and count-update paths all share curGift, currentComponent,
 * lastAdapterPosition and pageSelectedIndex. Changes are reported through OnGiftChangeListener and
 * Callback3. Dots under the pager follow the shown page, and giftPanelType picks their theme.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class GiftBackpackPanel extends BasePanelView implements ViewPager.OnPageChangeListener {

    //背包礼物各页的适配器
    private GiftGridAdapter[] pageAdapters;
    private ViewPager pager;
    private LinearLayout pointLayout;
    private ImageView[] pointViews;
    /**
     * Page index last reported by onPageSelected or read back after a rebuild; clicks, removeGift
     * and updateGiftCount all read it.
     */
    private int currentPage;
    /**
     * ceil(gift count / 8) from the last showGifts call; removeGift compares it with the new count
     * to choose how to move the selection.
     */
    private int pageCount;
    private TextView emptyText;
    /**
     * Selected gift, or null when nothing is selected; showGifts matches its id so the selection
     * follows the gift when the list is rebuilt or reordered.
     */
    private GiftItem4 curGift;
    private GiftComponent currentComponent;
    private OnGiftChangeListener giftChangeListener;
    /**
     * Value handed to each adapter's setSelectedPosition; showGifts stores a whole-list index here
     * while a click stores the position within the page.
     */
    private int pageSelectedIndex;
    /**
     * Index of the selected gift in the whole list, computed as page * 8 + position, so page 1
     * position 3 gives 11.
     */
    private int lastAdapterPosition;
    private Callback3 itemClickListener;
    /** 礼物列表来源入口 */
    private int giftPanelType;
    private String groupId; //大群id
    private String smallGroupId;
    private String familyId;
    private String roomId;
    private Activity activity;

    /**
     * These values are only used to build the query string appended in openGiftPage.
     */
    public void setRoomParams(String groupId,String familyId,String smallGroupMid,String roomId) {
        this.groupId= groupId;
        this.familyId = familyId;
        this.smallGroupId = smallGroupMid;
        this.roomId = roomId;
    }

    /**
     * The context must be an Activity, because init casts it and a different context throws
     * ClassCastException.
     */
    public GiftBackpackPanel(Context context, int giftPanelType) {
        super(context);
        this.giftPanelType = giftPanelType;
        init();
    }

    private void init() {
        // Kept so setBackpackGiftData can drop results that arrive after this activity is gone.
        activity =(Activity)getContext();
        View.inflate(getContext(), R.layout.gi, this);
        findViews();
    }

    private void findViews() {
        pager = findViewById(R.id.ark);
        pointLayout = findViewById(R.id.vg);
        emptyText = findViewById(R.id.acm);
        // Keeps currentPage and the dots in step with swipes.
        pager.addOnPageChangeListener(this);
    }

    public int getLastAdapterPosition() {
        return lastAdapterPosition;
    }

    /**
     * Changes only the type, without re-theming as setGiftPanelType does.
     */
    public void setSource(int sourcePage) {
        giftPanelType = sourcePage;
    }

    /**
     * Builds one page per eight gifts and picks the selection; a null or empty list returns at
     * once and leaves the old pages as they were.
     */
    private void showGifts(List<GiftItem4> backpackGifts) {
        if (backpackGifts == null || backpackGifts.size() == 0) return;
        if (this.pager == null) return;
        boolean isCheckedGift = false;
        int size = backpackGifts.size();
        // The first non-egg gift whose id equals curGift's id, or the first non-egg gift when
        // curGift is null, is checked and every later gift is unchecked; with id B and list [egg,
        // A, B, C], egg is unchecked, A is untouched, B is checked at index 2 and C is unchecked.
        // If no id matches, the previous selection fields stay.
        for (int i = 0; i < size; i++) {
            GiftItem4 giftEntity = backpackGifts.get(i);
            if (!isCheckedGift) {//判断是否匹配过
                //金蛋礼物默认无法选中
                if (giftEntity.isGiftEggs()) {
                    giftEntity.setChecked(false);
                //如果curGiftId为空 或者 当前记录的curGiftId==当前遍历的giftEntity
                } else if (TextUtils.isEmpty(getCurGiftId()) || TextUtils.equals(getCurGiftId(), giftEntity.getGiftId())) {
                    //设置选中
                    giftEntity.setChecked(true);
                    //记录当前选中的礼物
                    curGift = giftEntity;
                    //跳转值=i
                    pageSelectedIndex = i;
                    // This is the whole-list index, on the same scale as the click handler's
                    // currentPage * 8 + position.
                    lastAdapterPosition = i;
                    //标记curGift为所获得的礼物,根据之前传入的礼物id
                    isCheckedGift = true;
                }
            } else {//已匹配过,其余礼物都不选中
                giftEntity.setChecked(false);
            }
        }

        //如果当前选定的礼物是组合礼物
        if (curGift != null && curGift.isGiftComponent()) {
            List<GiftComponent> components = curGift.getGiftComponents();
            if (components != null && components.size() > 0) {
                // The stored component index picks the component; an index at or past the end
                // falls back to the first, so "5" with three components gives components.get(0).
                int selectedIndex = StringHelper.toIntOrZero(curGift.getIndexComponents());
                currentComponent = selectedIndex < components.size() ? components.get(selectedIndex) : components.get(0);
            }

            // The listener is only told here when the selected gift has components.
            if (giftChangeListener != null) {
                //通知礼物变更
                giftChangeListener.onGiftChanged();
            }
        }
        //每页的列表视图
        List<View> fragmentContainers = new ArrayList<>();
        //根据礼物数量计算,礼物长度根据每页8个,所获得的页数,进行填充
        pageCount = (int) Math.ceil((backpackGifts.size() * 1.0) / 8);
        //初始化页面adapters
        pageAdapters = new GiftGridAdapter[pageCount];
        //padding商品4dp
        int padding = DimensionUtils.dpToPx(4);
        // Builds pageCount grids, for example 17 gifts give 3 pages; each adapter gets the whole
        // list and its page index i rather than a sublist.
        for (int i = 0; i < pageCount; i++) {
            //初始化列表
            RecyclerView recyclerView = new RecyclerView(getContext());
            //列表布局参数
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            //列表填充父级容器
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //列表左侧内边距4dp
            recyclerView.setPadding(padding, 0, 0, 0);
            //填充
            recyclerView.setLayoutParams(params);
            //滚动条覆盖在内容上
            recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            //关闭越界回弹效果
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            //网格布局,4列
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            //设置网格布局管理器
            recyclerView.setLayoutManager(layoutManager);
            //当前页的礼物适配器,每页显示8个礼物
            GiftGridAdapter adapter = new GiftGridAdapter(getContext(), backpackGifts, i, giftPanelType, "_backpack_gift");
            //设置列表适配器
            recyclerView.setAdapter(adapter);
            //保存当前页的适配器
            pageAdapters[i] = adapter;
            //礼物点击item触发,各页面多个礼物的触发任务
            adapter.setOnItemClickListener(new ItemClickListener() {
                // The position is inside the shown page; currentPage, not the adapter's own page
                // index, turns it into a whole-list index.
                @Override
                public void onItemClick(View v, GiftItem4 clickedGift, int position) {
                    //金蛋礼物打开砸蛋页面
                    if (clickedGift.isGiftEggs()) {
                        // Egg gifts open their banner page and never become the selection.
                        openGiftPage(clickedGift.getGiftBannerUrl());
                        return;
                    }
                    //由于是多个列表,需要多几个动态的id去标记礼物
                    //当前礼物的列表索引=页索引*8+position
                    int index = currentPage * 8 + position;
                    //如果当前列表索引 == 标记id,并且当前礼物的状态=选中状态
                    if (lastAdapterPosition == index && clickedGift.isChecked()) {
                        //已选中,无需处理
                        return;
                    }
                    // On page 1 at position 3 this stores 11.
                    lastAdapterPosition = index;
                    int size = backpackGifts.size();
                    for (int i = 0; i < size; i++) {
                        //给每个礼物,只如果礼物id相同才设置选中状态
                        GiftItem4 gift = backpackGifts.get(i);
                        // Every gift sharing the clicked id is checked, so duplicate ids are all
                        // marked.
                        gift.setChecked(TextUtils.equals(clickedGift.getGiftId(), gift.getGiftId()));
                    }

                    List<GiftComponent> components = clickedGift.getGiftComponents();
                    //当前礼物组
                    GiftComponent component = null;
                    // A clicked gift always starts on its first component, unlike showGifts, which
                    // uses the stored component index.
                    if (components != null && components.size() > 0) {
                        //默认选中第一个
                        component = components.get(0);
                    }
                    // curGift and currentComponent only change here when a gift change listener is
                    // set.
                    if (giftChangeListener != null) {
                        //设置礼物和组
                        curGift = clickedGift;
                        currentComponent = component;
                        //回调
                        giftChangeListener.onGiftChanged();
                    }

                    //刷新所有页面
                    for (GiftGridAdapter adapter : pageAdapters) {
                        //如果之前选中的索引不为-1,刷新之前选中的位置
                        if (pageSelectedIndex != -1) adapter.setSelectedPosition(pageSelectedIndex);
                        //刷新为选中的礼物索引
                        adapter.setSelectedPosition(position);
                    }
                    //选中的礼物索引刷为选中的界面索引
                    pageSelectedIndex = position;
                    //如果选中时有传入选中界面回调,则触发礼物实体类
                    if (itemClickListener != null) itemClickListener.onResult(clickedGift);
                }
            });
            // Pages are added in order, so pager page i shows the grid of pageAdapters[i].
            fragmentContainers.add(recyclerView);
        }
        //创建viewpager页面管理器
        PageAdapter adapter = new PageAdapter(fragmentContainers);
        //添加viewpager页面适配器
        pager.setAdapter(adapter);
        //跳转到当前页
        pager.setCurrentItem(currentPage, false);
        //只有一页时隐藏底部页码圆点
        if (pageCount == 1) {
            // INVISIBLE keeps the dot row's space so the layout height doesn't change.
            pointLayout.setVisibility(View.INVISIBLE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            // Rebuilds the dots first when their count differs from pageCount.
            setSelectPagePoint(currentPage);
        }
        // ViewPager clamps the requested page to the new page count, so the real page is read
        // back.
        currentPage = pager.getCurrentItem();
    }

    /**
     * Opens an egg gift: when the free stage is "1" only panel types 3 to 7 pass, and any other
     * type shows a toast and stops. The host is the context if it is an Activity, otherwise the
     * top of ActivityStack.
     */
    private void openGiftPage(String url) {
        //判断互动任务
        if(TextUtils.equals("1",AppParams.getFreeStage())){
            //非这些礼物面板类型时不能砸金蛋
            if (giftPanelType != 3
                    && giftPanelType != 4
                    && giftPanelType != 5
                    && giftPanelType != 6
                    && giftPanelType != 7) {
                ToastUtils.show("\u91d1\u86cb\u53ea\u80fd\u5728\u5bb6\u65cf\u4e2d\u7838\u5f00\u54df~");
                return;
            }
        }
        //初始化宿主界面
        Activity topActivity = null;
        //礼物面板所依附的容器如果为活动界面
        if (getContext() instanceof Activity) {
            //宿主也是容器
            topActivity = (Activity) getContext();
        } else {
            //宿主为最顶部的活动界面
            topActivity = ActivityStack.getTopActivity();
        }
        // Without a host activity nothing is shown.
        if (topActivity != null) {
            // Stage "0" shows the exchange dialog at UrlConfig.giftEggsUrl and ignores url; any
            // other stage opens url with the room ids and panel type appended, and skips an empty
            // url.
            if(TextUtils.equals("0",AppParams.getFreeStage())) {
                //创建兑换窗口弹窗
                GiftExchangeDialog exchangeDialog = new GiftExchangeDialog(topActivity);
                //设置兑换弹窗大小
                exchangeDialog.setSize(DimensionUtils.dpToPx(290), DimensionUtils.dpToPx(300));
                //显示弹窗
                exchangeDialog.show(UrlConfig.giftEggsUrl, true);
            }else{
                //链接不为空时打开
                if (!StringHelper.isEmptyOrNull(url)) {
                    //创建路径解析器
                    JumpExecutor jumpExecutor = new JumpExecutor(topActivity, ScreenUtils.getScreenWidth(topActivity), 1, true);
                    //打开路径解析器
                    jumpExecutor.execute(StringHelper.appendQuery(url, "family_id=" + familyId + "&small_group_id=" + smallGroupId + "&group_id="
                            + groupId + "&origin_id=" + giftPanelType + "&room_id=" + roomId));
                }
            }
        }
    }

    /**
     * The empty hint first reflects the old data, from the first page adapter's getCount, and is
     * corrected when the fetch returns.
     */
    private void loadGifts() {
        int sum = 0;
        //计算总共数
        if (pageAdapters != null && pageAdapters.length > 0) {
            //第一页适配器的礼物数
            sum = pageAdapters[0].getCount();
        }
        //如果有礼物
        if (sum > 0) {
            //隐藏空提示
            emptyText.setVisibility(View.GONE);
        } else {
            //显示空提示
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(ResourceUtils.getString2((R.string.j6)));
        }
        //请求背包礼物
        GiftDataManager.fetchGifts(giftPanelType, "_backpack_gift", new Consumer<List<GiftItem4>>() {
            @Override
            public void accept(List<GiftItem4> gifts) {
                //加上第一位金蛋礼物
                addGoldenEggs(gifts);
                //设置背包列表
                setBackpackGiftData(gifts);
            }
        });
    }

    private void addGoldenEggs(final List<GiftItem4> gifts) {
        // Rooms where isCurrentRoomType4 is true get no egg gift.
        if(!LiveRoomManager.getInstance().isCurrentRoomType4()){
            //请求金蛋礼物
            GiftApi.fetchGoldenEggs(giftPanelType, new Consumer<GiftItem4>() {
                @Override
                public void accept(GiftItem4 goldenEggsGift) {
                    //如果回调礼物存在
                    if(goldenEggsGift != null){
                        //隐藏空提示
                        emptyText.setVisibility(View.GONE);
                        //金蛋礼物放在列表首位
                        gifts.add(0,goldenEggsGift);
                        //设置页面列表
                        showGifts(gifts);
                    }
                }
            });
        }
    }

    /**
     * Only a non-null empty list clears the pages; any other list is cached under "_backpack_gift"
     * and rebuilt, and results are dropped once the activity is dead.
     */
    private void setBackpackGiftData(List<GiftItem4> backpackGifts) {
        //如果所触发的活动被销毁
        if (ActivityUtils.isActivityDead(activity))
            return;
        //如果礼物列表有效且总数为0
        if (backpackGifts != null && backpackGifts.size() == 0) {
            //清空礼物界面
            clearGifts();
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(ResourceUtils.getString2(R.string.j6));
        } else {
            //隐藏空提示
            emptyText.setVisibility(View.GONE);

            //缓存背包礼物
            GiftDataManager.cacheGifts("_backpack_gift", backpackGifts);
            //设置礼物界面数据
            showGifts(backpackGifts);

            // Called after the rebuild, so the listener sees the new curGift.
            if (giftChangeListener != null) {
                //通知礼物列表已更新
                giftChangeListener.onTabChanged("_backpack_gift");
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void clearGifts() {
        if (pageAdapters != null) {
            for (GiftGridAdapter adapter : pageAdapters) {
                List<GiftItem4> gifts = adapter.getGifts();
                if (gifts != null && gifts.size() > 0) {
                    gifts.clear();
                    adapter.refreshData();
                }
            }
            curGift = null;
            currentComponent = null;
            if (giftChangeListener != null) {
                giftChangeListener.onTabChanged("_backpack_gift");
            }
        }
    }

    /**
     * Writes the count straight into the view holder stored at lastAdapterPosition in the current
     * page's getViewHolders list, without changing the gift data.
     */
    public void updateGiftCount(int count) {
        //如果存在当前礼物  且  礼物状态：选中
        if (getCurGiftEntity() != null && getCurGiftEntity().isChecked()) {
            //如果适配器有效,且包含当前页
            if (pageAdapters != null && pageAdapters.length > currentPage) {
                //选中位置有效
                if (getLastAdapterPosition() >= 0) {
                    //取出选中礼物的ViewHolder
                    GiftGridAdapter.GiftViewHolder holder = (GiftGridAdapter.GiftViewHolder) pageAdapters[currentPage].getViewHolders().get(getLastAdapterPosition());
                    if (holder != null) {
                        holder.countView.setText(String.valueOf(count));
                    }
                }
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void removeGift(GiftItem4 gift) {
        if (pageAdapters == null) return;
        if (pageAdapters.length < currentPage) return;
        GiftGridAdapter adapter = pageAdapters[currentPage];
        List<GiftItem4> list = adapter.getGifts();
        list.remove(gift);
        for (GiftGridAdapter pageAdapter : pageAdapters) {
            pageAdapter.refreshData();
        }
        boolean isEmptyGift = list.size() <= 0;
        if (isEmptyGift) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(ResourceUtils.getString2(R.string.j6));
            if (giftChangeListener != null) {
                giftChangeListener.onTabChanged("_backpack_gift");
            }
            curGift = null;
            currentComponent = null;
            pageSelectedIndex = 0;
            lastAdapterPosition = 0;
        } else {
            // For example, removing one of 9 gifts leaves 8, so the count drops from 2 pages to 1
            // and setSelectPreviousData runs; removing one of 10 leaves 9, still 2 pages, so
            // setSelectNextData runs.
            int undoPage = (int) Math.ceil(list.size() * 1.0 / 8);
            if (pageCount != undoPage) {
                setSelectPreviousData(list);
            } else {
                setSelectNextData(list);
            }
            if (giftChangeListener != null) {
                if (curGift != null) {
                    List<GiftComponent> components = curGift.getGiftComponents();
                    GiftComponent component = null;
                    if (components != null && components.size() > 0) {
                        component = components.get(0);
                    }
                    currentComponent = component;
                    // Redraws the current page so the moved check mark shows.
                    adapter.refreshData();
                }
                giftChangeListener.onGiftChanged();
            }
            if (itemClickListener != null) {
                itemClickListener.onResult(getCurGiftEntity());
            }
        }
    }

    /**
     * Steps the selection one index back, never below 0, so 8 becomes 7, and rebuilds the pages.
     * An egg or a missing gift leaves curGift null, and showGifts then selects the first non-egg
     * gift.
     */
    private void setSelectPreviousData(List<GiftItem4> giftItems) {
        int val = Math.min(lastAdapterPosition, 1);
        lastAdapterPosition = lastAdapterPosition - val;
        pageSelectedIndex = 7;
        GiftItem4 next = giftItems.size() > lastAdapterPosition ? giftItems.get(lastAdapterPosition) : null;
        curGift = next != null && !next.isGiftEggs() ? next : null;
        showGifts(giftItems);
    }

    /**
     * Steps both indexes back by one, never below 0, without rebuilding. Landing on a leading egg
     * in a list of more than one gift, or on the last slot of a page, steps forward again; 8 goes
     * to 7, and 7 % 8 == 7 brings it back to 8. An egg found there clears the selection.
     */
    private void setSelectNextData(List<GiftItem4> giftItems) {
        int val = Math.min(pageSelectedIndex, 1);
        pageSelectedIndex = pageSelectedIndex - val;
        val = Math.min(lastAdapterPosition, 1);
        lastAdapterPosition = lastAdapterPosition - val;
        if (giftItems.size() > lastAdapterPosition) {
            GiftItem4 giftEntity = giftItems.get(lastAdapterPosition);
            if ((lastAdapterPosition == 0 && giftItems.size() > 1 && giftEntity.isGiftEggs()) ||
                    (lastAdapterPosition % 8) == 7) {
                pageSelectedIndex++;
                lastAdapterPosition++;
                if (giftItems.size() > lastAdapterPosition) {
                    giftEntity = giftItems.get(lastAdapterPosition);
                }
            }
            if (giftEntity.isGiftEggs()) {
                curGift = null;
                currentComponent = null;
                pageSelectedIndex = 0;
                lastAdapterPosition = 0;
            } else {
                curGift = giftEntity;
                curGift.setChecked(true);
            }
        }
    }


    /**
     * Returns 0 when there are no adapters or currentPage is past their end.
     */
    public int getCount() {
        if (pageAdapters != null && pageAdapters.length > currentPage) {
            return pageAdapters[currentPage].getCount();
        }
        return 0;
    }

    public GiftItem4 getCurGiftEntity() {
        return curGift;
    }

    /**
     * Returns an empty string when nothing is selected, and showGifts reads that as "pick the
     * first non-egg gift".
     */
    public String getCurGiftId() {
        return curGift != null ? curGift.getGiftId() : "";
    }

    public GiftComponent getCurComponent() {
        return currentComponent;
    }

    public void setCurGiftComponent(GiftComponent component) {
        this.currentComponent = component;
    }

    /**
     * Unlike setSource, this re-themes the empty hint and the adapters at once.
     */
    public void setGiftPanelType(int giftPanelType) {
        this.giftPanelType = giftPanelType;
        applyTheme();
    }

    /**
     * Only the empty hint and the adapters are re-themed; the dots keep their old images until
     * setSelectPagePoint runs again.
     */
    private void applyTheme() {
        if (ThemeUtils.isDarkTheme(giftPanelType)) {
            emptyText.setTextColor(0xFFC8CACC);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sq, 0, 0);
        } else {
            emptyText.setTextColor(0x66D7E4FF);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sj, 0, 0);
        }
        if (pageAdapters != null) {
            for (GiftGridAdapter adapter : pageAdapters) {
                adapter.setType(giftPanelType);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Later clicks, removals and count updates then act on this page.
        currentPage = position;
        setSelectPagePoint(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Reuses the dots when their count matches pageCount and is not zero, otherwise rebuilds
     * pageCount dots; the rebuild does not call back, so the two methods cannot loop.
     */
    private void setPointLayout(int selectPosition) {
        int pointChildLen = 0;
        if (pointViews != null) {
            pointChildLen = pointViews.length;
        }
        if (pageCount == pointChildLen && pointChildLen != 0) {
            setSelectPagePoint(selectPosition);
        } else {
            pointLayout.removeAllViews();
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pointViews[i] = createPointView(i);
                pointLayout.addView(pointViews[i]);

                if (selectPosition == i) {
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

    /**
     * Recolors the dots when there is one dot per page, using per-theme drawables for the selected
     * dot and the others; otherwise it rebuilds the dots through setPointLayout.
     */
    private void setSelectPagePoint(int selectPosition) {
        int pointChildLen = 0;
        if (pointViews != null) {
            pointChildLen = pointViews.length;
        }
        if (pageCount == pointChildLen && pointChildLen > 0) {
            for (int i = 0; i < pageCount; i++) {
                if (selectPosition == i) {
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
            setPointLayout(selectPosition);
        }
    }


    private ImageView createPointView(int index) {
        ImageView pointView = new ImageView(getContext());
        // The tag holds the page index of the dot.
        pointView.setTag(index);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimensionUtils.dpToPx(6);
        pointView.setLayoutParams(layoutParams);

        return pointView;
    }



    @Override
    public void onVisibleChanged(boolean visibility) {
        super.onVisibleChanged(visibility);
        loadGifts();
    }



    public void setOnGiftChangeListener(OnGiftChangeListener giftChangeListener) {
        this.giftChangeListener = giftChangeListener;
    }

    /**
     * Receives the clicked gift, and after a removal the new selection, which may be null.
     */
    public void setItemClickListener(Callback3 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
