/*
 * Shows a paged, pull-refreshable list of game rooms, either on a main game tab (tag "2") or
 * inside a family details screen. Requests go through requestRooms to MainCPRoomApi, and results
 * come back through onRoomsLoaded or onRoomsLoadFailed. Each result ends the XRecyclerView header
 * and footer states, updates the items list the adapter renders, toggles the empty view and
 * schedules the next refresh. A main-looper handler reloads the first page 300000 ms (five
 * minutes) after the last request while the pager is visible, and becoming invisible cancels it.
 * Each loaded room gets a LogBaseEntity so exposure reports carry batch data.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.family.activity.WoWoFamilyDetailsActivity;
import com.sollavo.busniess.main.bean.MainCPRoomBean;
import com.sollavo.busniess.main.api.MainCPRoomApi;
import com.sollavo.busniess.main.gamecircle.GameRoomAdapter;
import com.sollavo.busniess.main.gamecircle.LinearSpacingItemDecoration;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.busniess.screenlog.LogReporter;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class MainGameRoomListPager extends BaseMainRoomListPager implements MainCPRoomApi.MainCPRoomCallback
{
    private GameRoomAdapter adapter;
    private Activity hostActivity;
    /**
     * The adapter holds this same list instance, so onRoomsLoaded changes it in place and calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<MainCPRoomBean> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private XRecyclerView recyclerView;
    protected RecycleEmptyView emptyView;

    public MainGameRoomListPager(final FragmentActivity activity, String type)
    {
        super(activity);
        // pageTag must be set before initView, because initViews passes it to the GameRoomAdapter
        // constructor.
        pageTag = type;
        initView(activity);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        if ("2".equals(pageTag))
        {
            setPointIdType("main_game");
            layoutParams.topMargin = 0;
            return;
        }

        setPointIdType("family_detail_game");
        // In the family details variant pull-to-refresh is off and the empty view is pulled up by
        // 230 dp; data arrives through load more, visibility changes and the timed reload.
        recyclerView.setPullRefreshEnabled(false);
        layoutParams.topMargin = -DensityUtils.dp2px(230);
    }

    private void initView(final FragmentActivity activity)
    {
        hostActivity = activity;
        inflate(activity, R.layout.main_game_list_pager, this);
        initViews();
    }

    private void initViews()
    {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RecycleEmptyView) findViewById(R.id.goods_empty_view);
        emptyView.setEmptyImageResource(com.svglibrary.R.drawable.empty_icon);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(DensityUtils.dp2px(16), DensityUtils.dp2px(10)));
        adapter = new GameRoomAdapter(hostActivity, items, pageTag);
        recyclerView.setAdapter(adapter);
        recyclerView.setFootTexts("正在加载", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_999999));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onLoadMore()
            {
                requestRooms(true);
            }

            @Override
            public void onRefresh()
            {
                requestRooms(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i)
            {
                super.onScrollStateChanged(recyclerView, i);
                // Forwards each scroll state change to the exposure reporter keyed by this pager's
                // point id type.
                LogReporter.getInstance(getPointIdType()).reportScrollState(i);
            }
        });
        emptyView.setEmptyText("暂无房间哦~");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_C8CACC));
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onVisible(boolean visible)
    {
        super.onVisible(visible);
        // The first visible call loads at once; later calls either reload now, when the last
        // request is five minutes old, or re-arm the timer for the time left.
        if (!firstLoad)
        {
            long currentTimeMillis = System.currentTimeMillis() - lastRequestTime;
            if (currentTimeMillis >= 300000L)
            {
                requestRooms(false);
                return;
            }
            handler.removeCallbacksAndMessages(null);
            // Example: a last request 120000 ms ago gives a delay of 300000 − 120000 = 180000 ms;
            // an elapsed time of zero or less, as after a clock change, falls back to the full
            // 300000 ms.
            long currentTimeMillis2 = System.currentTimeMillis() - lastRequestTime;
            long j = 300000L;
            if (currentTimeMillis2 > 0 && currentTimeMillis2 < 300000L)
            {
                j = 300000L - currentTimeMillis2;
            }
            handler.sendEmptyMessageDelayed(0, j);
            return;
        }

        firstLoad = false;
        requestRooms(false);
    }

    @Override
    public void onInvisible(boolean visible)
    {
        super.onInvisible(visible);
        // Cancels the pending timed reload so a hidden pager sends no requests.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        recyclerView.destroy();
    }

    private void requestRooms(boolean loadMore)
    {
        // Drops calls within 50 ms of the previous request or while one is in flight, so the
        // handler, refresh and load more cannot stack requests.
        if (System.currentTimeMillis() - lastRequestTime < 50L || loading)
        {
            return;
        }
        if (!loadMore)
        {
            // An empty cursor marks a first-page request; onRoomsLoaded uses it to decide whether
            // to clear the old items.
            pageCursor = "";
        }
        lastRequestTime = System.currentTimeMillis();
        // A new request replaces any scheduled reload; the next one is scheduled when the response
        // arrives.
        handler.removeCallbacksAndMessages(null);
        loading = true;
        if (hostActivity instanceof WoWoFamilyDetailsActivity)
        {
            // Inside the family details screen the host's family id is sent as the extra id;
            // elsewhere extraId keeps its current value.
            extraId = ((WoWoFamilyDetailsActivity) hostActivity).getFamilyId();
        }
        MainCPRoomApi.loadRooms(pageCursor, pageTag, extraId, this);
    }

    @Override
    public void onRoomsLoaded(List<MainCPRoomBean> rooms, String cursor, String batchId, String batchPgNum)
    {
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // pageCursor still holds the cursor this response was requested with, because it is
        // replaced only below, so an empty value means a refresh. A later page that returns no
        // rooms while items exist sets no-more: with 20 items shown and 0 returned, the footer
        // shows the all-loaded text.
        if (TextUtils.isEmpty(pageCursor))
        {
            items.clear();
            recyclerView.setNoMore(false);
        } else if (items.size() <= 0 || rooms.size() != 0)
        {
            recyclerView.setNoMore(false);
        } else
        {
            recyclerView.setNoMore(true);
        }

        for (int i = 0; i < rooms.size(); i++)
        {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(rooms.get(i).getId());
            logBaseEntity.setAccid(rooms.get(i).getAccid());
            logBaseEntity.setRespbatchid(batchId);
            logBaseEntity.setBatchpgnum(batchPgNum);
            // The batch index is 1-based within one response, so the third room gets "3".
            int batchIdx = i + 1;
            logBaseEntity.setBatchidx(batchIdx + "");
            rooms.get(i).setLogBaseEntity(logBaseEntity);
        }
        items.addAll(rooms);
        adapter.notifyDataSetChanged();
        pageCursor = cursor;
        if (items.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        } else
        {
            emptyView.setVisibility(View.GONE);
        }
        // The next timed refresh is scheduled only while the pager is visible.
        if (pageVisible)
        {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
        reportOnLayout(recyclerView);
    }

    @Override
    public void onRoomsLoadFailed(String message)
    {
        // Items and the cursor are left unchanged, so a failed load more is retried from the same
        // cursor.
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(message))
        {
            LogUtil.logMessage(message);
        }
        if (items.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        } else
        {
            emptyView.setVisibility(View.GONE);
        }
        if (pageVisible)
        {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
    }

    /**
     * Bound to the main looper so the reload runs on the UI thread; every message, whatever its
     * what value, reloads the first page through the same throttle in requestRooms.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            requestRooms(false);
        }
    };
}
