/*
 * Lists game rooms in a panel used either on a main page (type "2") or inside a family detail
 * screen, with pull-to-refresh, paging and an empty view. loadRooms sends a page request, and
 * onSuccess or onError then clear the in-flight flag, update the rows and toggle the empty view.
 * The emptyText field serves as the paging cursor: it is cleared for a refresh, sent with each
 * request and replaced by the returned accid. A main-thread handler reloads five minutes after the
 * last request and is cancelled when the page is hidden.
 */
package elvemex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActFamilyDetails;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GameRoomPage extends TrackablePanel implements LiveRoomApi.LivePageCallback {


    private WoWoXRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GameListAdapter adapter;
    private List<CpRoomInfo> roomList = new ArrayList<>();
    private Activity hostActivity;
    //空页面
    protected RecycleEmptyView emptyView;
    /**
     * Any message triggers a full reload from the first page, not a load-more.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadRooms(false);
        }
    };


    /**
     * Type "2" tracks as main_game and keeps pull-to-refresh; any other value tracks as
     * family_detail_game, turns pull-to-refresh off and pulls the empty view up by 230dp.
     */
    public GameRoomPage(FragmentActivity activity, String type) {
        super(activity);
        this.pageText = type;
        initView(activity);
        RelativeLayout.LayoutParams emptyLayoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        if ("2".equals(pageText)) {
            setPointIdType("main_game");
            emptyLayoutParams.topMargin = 0;
        } else {
            setPointIdType("family_detail_game");
            recyclerView.setPullRefreshEnabled(false);
            emptyLayoutParams.topMargin = -DensityUtils.dpToPx(230);
        }

    }

    private void initView(FragmentActivity activity) {
        // hostActivity must be set before initChildViews, which uses it for the layout manager and
        // the adapter.
        this.hostActivity = activity;
        inflate(activity, R.layout.kg, this);
        initChildViews();

    }

    private void initChildViews() {
        recyclerView = findViewById(R.id.a2p);
        emptyView = findViewById(R.id.aqx);
        // 设置空状态图片
        emptyView.setEmptyImageResource(R.drawable.a2s);
        // 初始化适配器
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(16), DensityUtils.dpToPx(10)));
        // roomList is handed to the adapter here, and later updates change it in place and then
        // call notifyDataSetChanged.
        adapter = new GameListAdapter(hostActivity, roomList, pageText);
        recyclerView.setAdapter(adapter);
        recyclerView.setFootViewText("正在加载", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999));

        // 设置加载监听
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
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

        // 设置空状态
        emptyView.setEmptyText("暂无房间哦~");
        emptyView.setEmptyTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_C8CACC));
        emptyView.setVisibility(VISIBLE);
    }


    @Override
    public void onVisible(boolean isSelected) {
        super.onVisible(isSelected);
        // The first time the page becomes visible it loads at once; after that it reloads if the
        // last request started five or more minutes ago, and otherwise re-arms the timer for
        // whatever time remains.
        if (firstLoad) {
            firstLoad = false;
            loadRooms(false);
        } else {
            long duration = System.currentTimeMillis() - lastTrackTime;

            if (duration >= 300000L) {
                loadRooms(false);
            } else {
                //关闭定时器，重新启动定时器（满5分钟后刷新）
                handler.removeCallbacksAndMessages(null);
                // For example, a last request 120000 ms ago gives 300000 - 120000 = 180000 ms; a
                // gap of zero or less falls back to the full 300000 ms.
                long delayDuration = System.currentTimeMillis() - lastTrackTime;
                long aLong = 0;
                //间隔时间小于5分钟
                if (delayDuration > 0 && delayDuration < 300000L) {
                    aLong = 300000L - delayDuration;
                }
                else {
                    aLong = 300000L;
                }
                handler.sendEmptyMessageDelayed(0, aLong);
            }

        }


    }

    @Override
    public void onInvisible(boolean isJumpOtherPage) {
        super.onInvisible(isJumpOtherPage);
        //关闭定时器
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.release();

    }


    /**
     * 加载房间列表
     */
    private void loadRooms(boolean isLoadMore) {
        // Drops calls made within 10 ms of the last request start, and calls made while a request
        // is still in flight (active).
        if (System.currentTimeMillis() - lastTrackTime < 10 || active) {
            return;
        }
        // A refresh clears the cursor so the request asks for the first page; a load-more keeps
        // the accid saved by the previous success.
        if (!isLoadMore) {
            emptyText = "";
        }
        // Recorded before the request, so the 10 ms guard and the five-minute checks in onVisible
        // measure from when the request started, not from its reply.
        lastTrackTime = System.currentTimeMillis();
        //先关闭 再开启定时器
        handler.removeCallbacksAndMessages(null);
        active = true;
        // titleText is set to the group ID from the launching intent only inside the family detail
        // screen.
        if (hostActivity instanceof WoWoActFamilyDetails) {
            String familyId = hostActivity.getIntent().getStringExtra("key_group_id");
            this.titleText = familyId;
        }

        // Passes the cursor, page type and family ID; this object receives the result as the
        // LivePageCallback.
        LiveRoomApi.loadLivePage(this.emptyText, pageText, titleText, this);

    }


    @Override
    public void onSuccess(List<CpRoomInfo> list, String accid, String respBatchId, String batchPgnum) {
        active = false;
        // An empty cursor means this result is a refresh, so the old rows are dropped and paging
        // is reset; otherwise the rows are appended. setNoMore becomes true only when rows already
        // exist and this page came back empty.
        if (TextUtils.isEmpty(emptyText)) {
            recyclerView.refreshComplete();
            roomList.clear();
            recyclerView.setNoMore(false);
        } else {
            // 加载成功
            recyclerView.loadMoreComplete();
            // 判断是否还有更多数据
            boolean hasMore = roomList.size() > 0 && list.size() == 0;
            recyclerView.setNoMore(hasMore);
        }
        // Each room gets a tracking entity with the response's batch ID and page number and its
        // 1-based position in this batch, so the third item gets index "3".
        for (int i = 0; i < list.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(list.get(i).getId());
            logBaseEntity.setAccid(list.get(i).getAccid());
            logBaseEntity.setRespbatchid(respBatchId);
            logBaseEntity.setBatchpgnum(batchPgnum);

            logBaseEntity.setBatchidx((i + 1) + "");
            list.get(i).setLogBaseEntity(logBaseEntity);

        }

        // 更新数据
        roomList.addAll(list);
        adapter.notifyDataSetChanged();
        this.emptyText = accid;
        // 更新空状态
        if (roomList.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
        //加载成功后 重启计时器
        if (pageVisible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
        trackOnLayout(recyclerView);


    }

    @Override
    public void onError(String toastStr) {
        active = false;

        // Both the refresh and load-more indicators are stopped because the error does not say
        // which kind of request failed; the cursor and existing rows stay as they were.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(toastStr)) {
            ToastUtils.show(toastStr);
        }
        // 更新空状态
        if (roomList.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
        //加载失败后 重启计时器
        if (pageVisible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }



    }
}
