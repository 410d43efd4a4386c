/*
 * Shows a paged list of user cards from GameInviteApi.fetchInvitorPage and keeps it current with a
 * main-thread Handler that reloads the first page five minutes after the last request. onVisible
 * either loads at once or waits out the rest of the interval. onInvisible and onPause cancel the
 * schedule, and each onSuccess or onFailure schedules a full interval again while the page is
 * visible. requestData and the callbacks share lastRequestTime, loading and pageCursor. A response
 * that arrives with an empty cursor is treated as a first page and replaces the list; otherwise it
 * is appended.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.garvavan.WoWoActFamilyDetails;
import elvemex.GameInviteApi;
import elvemex.UserItem;
import elvemex.UserCardAdapter;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.common.view.xrecycleview.XRecyclerView;

import java.util.List;

/**
 * Game circle line (list) page.
 * Loads paged game circle data, refreshes it automatically every five minutes
 * while the page is visible and stops the refresh when it is hidden or paused.
 */
public class MainGameCircleLineListPager extends BaseMainGameCircleListPager implements GameInviteApi.InvitorPageCallback {

    /**
     * Five minutes, 300000 ms. Both the periodic reload and the catch-up delay in onVisible are
     * measured against it.
     */
    private final static long REFRESH_INTERVAL_MS = 5 * 60 * 1000L;
    private List<UserItem> dataList;
    private UserCardAdapter adapter;
    /**
     * Every message reloads from the first page, whatever its what value. Each send below is
     * preceded by removeCallbacksAndMessages(null), so at most one refresh is queued at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            requestData(false);
            return true;
        }
    });//Handler used for periodic scheduled refresh

    protected RecycleEmptyView emptyView;
    private XRecyclerView recyclerView;
    private Activity hostActivity;

    protected MainGameCircleLineListPager() {
        super(null);
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        if (firstLoad) {
            firstLoad = false;
            //First load requests immediately
            requestData(false);
        } else {
            //Time duration between current time and last request
            long time2Last = System.currentTimeMillis() - lastRequestTime;
            if (time2Last >= REFRESH_INTERVAL_MS) {//Interval exceeded default update cycle, request new data immediately
                requestData(false);
            } else {//Otherwise, schedule to request after remaining time to hit 5 minutes
                handler.removeCallbacksAndMessages(null);
                // Example: a last request 120000 ms ago gives a delay of 300000 - 120000 = 180000
                // ms, so the reload still lands five minutes after the previous one. An interval
                // of zero or less, as after a clock change, falls back to a full interval.
                long interval = System.currentTimeMillis() - lastRequestTime;
                if (interval > 0 && interval < REFRESH_INTERVAL_MS) {
                    interval = REFRESH_INTERVAL_MS - interval;
                } else {
                    //Fall back to a full interval
                    interval = REFRESH_INTERVAL_MS;
                }
                handler.sendEmptyMessageDelayed(0, interval);
            }
        }
    }

    @Override
    public void onInvisible(boolean visible) {
        super.onInvisible(visible);
        //Stop auto refresh when page is hidden
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.refresh();
    }

    @Override
    public void onResume() {
        recyclerView.refresh();
    }

    private void requestData(boolean loadMore) {
        //Requests within 50ms of the last one, or while loading, are dropped
        if (System.currentTimeMillis() - lastRequestTime >= 50 && !loading) {
            if (!loadMore) {
                // Clearing the cursor is what makes onSuccess treat the response as a first page
                // and clear dataList.
                pageCursor = "";
            }
            // Stamped before the call, so the 50 ms guard and the onVisible timing count from when
            // the request started, not from when it returned.
            lastRequestTime = System.currentTimeMillis();
            // Drops any queued periodic refresh; the callbacks queue a new one once this request
            // finishes.
            handler.removeCallbacksAndMessages(null);
            loading = true;
            String currentOption1 = "";//Option 1 id
            String currentOption2 = "";//Option 2 id
            // When hosted in WoWoActFamilyDetails, the inherited extraId is taken from its group
            // id before the request goes out.
            if (hostActivity instanceof WoWoActFamilyDetails) {
                extraId = ((WoWoActFamilyDetails) hostActivity).getGroupId();
            }
            // Options that are not set are sent as empty ids.
            if (firstOption != null) {
                currentOption1 = firstOption.getId();
            }
            if (secondOption != null) {
                currentOption2 = secondOption.getId();
            }
            GameInviteApi.fetchInvitorPage(pageCursor, "", pageTag, currentOption1, currentOption2, this);
        }
    }


    @Override
    public void onSuccess(List<UserItem> list, String cursor, String resId, String reqBatchSize) {
        // Clearing loading lets requestData run again. Both the refresh and the load-more
        // indicators are stopped, since either kind of request may have ended here.
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // pageCursor still holds the value sent with this request, so an empty cursor means this
        // is a first page.
        if (TextUtils.isEmpty(pageCursor)) {
            dataList.clear();
            recyclerView.setNoMore(false);
        } else {//No reset for append pages
            // An empty append ends the list only when rows already exist. Example: 20 rows shown
            // and 0 returned turns no-more on; an empty list with 0 returned leaves it off.
            if (dataList.size() > 0 && list.size() == 0) {//Append request, incoming data size 0, meaning no more data
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }
        // Each item gets a log entity with the response batch id, the batch size string and its
        // 1-based position in this response, so the third item gets batch index "3".
        for (int i = 0; i < list.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(list.get(i).getId());
            logBaseEntity.setAccid(list.get(i).getAccid());
            logBaseEntity.setRespbatchid(resId);
            logBaseEntity.setBatchpgnum(reqBatchSize);
            logBaseEntity.setBatchidx("" + (i + 1));
            list.get(i).setLogBaseEntity(logBaseEntity);
        }
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
        // Stored after the append, so the next load-more asks for the page that follows this one.
        pageCursor = cursor;

        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Schedules a full five-minute reload from now. While the page is hidden nothing is
        // queued, and onVisible queues one when it returns.
        if (pageVisible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL_MS);
        }

        reportOnLayout(recyclerView);
    }

    @Override
    public void onFailure(String message) {
        // Existing rows are kept on failure; only the indicators and the empty view are updated.
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        if (!TextUtils.isEmpty(message)) {
            LogUtil.logMessage(message);
        }

        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The periodic reload continues after a failure, so while the page is visible a failed
        // request is retried five minutes later.
        if (pageVisible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL_MS);
        }
    }


}
