/*
 * Shows CP rooms from LiveRoomApi in a two-column grid and is the LivePageCallback for its own
 * requests. loadRooms starts a request, guarded by a debounce and a loading flag, and onSuccess or
 * onError end it; the cursor field both selects the page and tells a first page apart in
 * onSuccess. A main-looper handler drives the five-minute auto-refresh, scheduled after every
 * result and on showing, and cancelled on hiding or on any new load. With a tab pager, the leading
 * rooms of a first page go to it instead of the grid.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.garvavan.WoWoActFamilyDetails;
import com.sollavo.busniess.main.view.pager.sub.BaseMainRoomListPager;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.sollavo.GrayscaleUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of CP rooms with pull-to-refresh, paging and an auto-refresh every five minutes while
 * visible. Room type "1" is the main tab variant; any other is the family detail variant.
 */
public class CpRoomPage extends BaseMainRoomListPager implements LiveRoomApi.LivePageCallback {

    private XRecyclerView recyclerView;
    protected RecycleEmptyView emptyView;
    private GridLayoutManager layoutManager;
    private RoomCardAdapter adapter;
    private String roomType;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<CpRoomInfo> rooms = new ArrayList<>();

    /**
     * Any message triggers a full reload from the first page; the message content is ignored.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Bound to the main looper, so this reload and its view changes run on the UI thread;
            // loadRooms' own guards can still drop it.
            loadRooms(false);
        }
    };
    /**
     * Also decides in initViews whether the empty view is moved up by 100dp.
     */
    private MainTab tabPager;

    /**
     * Without a tab pager, no top rooms are split off and indexes start at 1.
     */
    public CpRoomPage(FragmentActivity activity, String roomType) {
        this(null, activity, roomType);
    }

    public CpRoomPage(MainTab tabPager,FragmentActivity activity, String roomType) {
        super(activity);
        this.tabPager = tabPager;
        this.roomType = roomType;
        // initView must run before this point because emptyView is read from the inflated layout.
        initView(activity);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // The point id type set here keys EventLogger2 in the scroll listener and is copied into
        // each room's LogBaseEntity.
        if("1".equals(this.roomType)) {
            setPointIdType("main_cp");
            lp.topMargin = 0;
        } else {
            setPointIdType("family_detail_cp");
            recyclerView.setPullRefreshEnabled(false);
            // Pulls the empty view up by 230dp in the family variant, where refresh by pull is
            // also off.
            lp.topMargin = -DensityUtils.dp2px(230);
        }
    }

    private void initView(FragmentActivity activity) {
        // Stored before inflating so initViews can build the layout manager and adapter with it.
        this.activity = activity;
        inflate(activity, R.layout.main_cp_list_pager, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setEmptyImageResource(com.svglibrary.R.drawable.empty_icon);
        // The constructor sets tabPager before calling initView, so this check sees its final
        // value.
        if (tabPager != null) {
            emptyView.setTranslationY(-DensityUtils.dp2px(100));
        } else {
            emptyView.setTranslationY(0);
        }

        // Two columns; the spacing decoration is given the same count, so the two must change
        // together.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dp2px(15), DensityUtils.dp2px(10)));

        adapter = new RoomCardAdapter(activity, rooms, roomType);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingText("正在加载", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_999999));

        // Pull to refresh reloads from the first page and reaching the end loads the next; both
        // pass through loadRooms' guards.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRooms(false);
            }

            @Override
            public void onLoadMore() {
                loadRooms(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                EventLogger2.get(getPointIdType()).onScrollState(newState);
            }
        });
        emptyView.setEmptyText("暂无房间哦~");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_C8CACC));
        emptyView.setVisibility(VISIBLE);

        GrayscaleUtils.enableGrayscaleIfEnabled(emptyView);
    }

    @Override
    public void onVisible(boolean lazyLoaded) {
        super.onVisible(lazyLoaded);
        // On later visits, reloads at once if at least 300000 ms (5 minutes) have passed;
        // otherwise waits the remainder. Example: last request 120000 ms ago gives a delay of
        // 180000 ms.
        if (!firstLoad) {
            // firstLoad, lastRequestTime, loading, pageCursor, extraId and pageVisible are not
            // declared here; they come from BaseMainRoomListPager.
            long dur = System.currentTimeMillis() - lastRequestTime;
            if (dur >= 300000L) {
                loadRooms(false);
            } else {
                // Drops any pending refresh before scheduling, so only one timer is queued.
                refreshHandler.removeCallbacksAndMessages(null);
                dur = (System.currentTimeMillis() - lastRequestTime);
                // A zero or negative elapsed time, such as after a clock change, falls back to a
                // full 5 minute delay.
                refreshHandler.sendEmptyMessageDelayed(0, dur > 0 && dur < 300000L ? 300000L - dur : 300000L);
            }
        } else {
            // First visit always loads immediately and clears the flag so later visits use the
            // timer.
            firstLoad = false;
            loadRooms(false);
        }
    }

    @Override
    public void onInvisible(boolean lazyLoaded) {
        super.onInvisible(lazyLoaded);
        // Stops the auto-refresh so no load runs while hidden.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the list view.
        recyclerView.onDestroy();
    }

    /**
     * loadmore false restarts from the first page by clearing the cursor; true continues from the
     * last cursor.
     */
    private void loadRooms(boolean loadmore) {
        // Calls within 50 ms of the last request are dropped; a call 30 ms after it returns at
        // once, while one 60 ms after it goes on.
        long dur = System.currentTimeMillis() - lastRequestTime;
        //防抖处理
        if (dur < 50) return;
        // A request in flight blocks every other, load-more included, until its callback clears
        // loading.
        if (loading) return;
        if (!loadmore) {
            pageCursor = "";
        }
        // Timestamp and loading flag are set before the request so the guards above hold until a
        // callback clears loading.
        lastRequestTime = System.currentTimeMillis();
        // Cancels a pending auto-refresh, which onSuccess or onError schedules again.
        refreshHandler.removeCallbacksAndMessages(null);
        loading = true;
        // Inside the family details screen the extra id is the group id read from that activity on
        // each load.
        if (activity instanceof WoWoActFamilyDetails) {
            // Outside that activity extraId keeps whatever value it already had.
            extraId = ((WoWoActFamilyDetails) activity).getGroupId();
        }
        // The result comes back through onSuccess or onError of this object.
        LiveRoomApi.loadLivePage(pageCursor, roomType, extraId, this);
    }

    /**
     * An empty this.pageCursor means this result is a first page, since the field still holds the
     * cursor sent in the request.
     */
    @Override
    public void onSuccess(List<CpRoomInfo> roomList, String pageCursor, String respBatchId, String batchPageNum) {
        // Clears loading and ends both the pull and the load-more indicator, whichever one started
        // the request.
        loading = false;
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();

        if (TextUtils.isEmpty(this.pageCursor)) {
            rooms.clear();
            recyclerView.setNoMore(false);
            if (tabPager != null) {
                // The tab pager shows the first rooms; up to three are then dropped from this list
                // so they do not appear twice. Example: five rooms give three on top and two in
                // the grid.
                tabPager.bindRooms(roomList, respBatchId, batchPageNum);
                //已交给tabPager的前几个房间从列表中移除
                if (roomList.size() > 2) {
                    roomList.remove(0);
                    roomList.remove(0);
                    roomList.remove(0);
                } else {
                    // Two rooms are both removed and one room is removed alone, so such a first
                    // page leaves the grid empty.
                    if (roomList.size() > 1) {
                        roomList.remove(0);
                        roomList.remove(0);
                    } else {
                        if (roomList.size() > 0) {
                            roomList.remove(0);
                        }
                    }
                }
            }
        } else {
            // A further page with no rooms marks the end of the list once something is shown.
            if (rooms.size() > 0 && roomList.size() == 0) {
                // Example: with rooms shown, an empty further page sets no more; with nothing
                // shown, load-more stays on.
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }
        // Indexes restart at 1 for every page, since i counts only this page's rooms.
        for (int i = 0; i < roomList.size(); i++) {
            LogBaseEntity logger = new LogBaseEntity();
            logger.setPointIdType(getPointIdType());
            logger.setId(roomList.get(i).getId());
            logger.setAccid(roomList.get(i).getAccid());
            logger.setRespbatchid(respBatchId);
            logger.setBatchpgnum(batchPageNum);
            if(tabPager!=null&&TextUtils.isEmpty(this.pageCursor)){
                // Top-split first pages number grid items from 4, after the three shown by the tab
                // pager; the offset is 3 even when fewer were removed.
                logger.setBatchidx("" + (i + 1 + 3));
            }else{
                logger.setBatchidx("" + (i + 1));
            }
            roomList.get(i).setLogBaseEntity(logger);
        }

        // Appends; the first-page branch above has already cleared the list.
        rooms.addAll(roomList);
        adapter.notifyDataSetChanged();

        // The new cursor is stored only after the checks above, which rely on the old value.
        this.pageCursor = pageCursor;

        if (rooms.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }

        // Reschedules the 5 minute refresh only while visible; onVisible schedules it otherwise.
        if (pageVisible) {
            refreshHandler.removeCallbacksAndMessages(null);
            // A fixed 300000 ms from this result, whatever page it was.
            refreshHandler.sendEmptyMessageDelayed(0, 300000L);
        }

        reportOnLayout(recyclerView);
    }

    /**
     * Failure clears the loading state and keeps the current list; the auto-refresh is rescheduled
     * so a failed load is retried in 5 minutes.
     */
    @Override
    public void onError(String errMsg) {
        loading = false;
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();

        if (!TextUtils.isEmpty(errMsg)) {
            LogUtil.logMessage(errMsg);
        }
        // A failure on a list that already has rooms keeps them and hides the empty view.
        if (rooms.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
        if (pageVisible) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 300000L);
        }
    }
}
