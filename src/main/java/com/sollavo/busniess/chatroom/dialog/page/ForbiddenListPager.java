/*
 * Shows the members banned from speaking in a chat room and lets the viewer lift a ban. Setting
 * the room id starts a fetch through RoomManageApi whose JSON reply replaces the contents of
 * forbiddenUsers, the list handed to the adapter, and then shows or hides the empty view. A tap on
 * an item's unban action comes back through onUnbanClick, which calls the server behind a loading
 * dialog and, on success, removes that user from the list locally. The room id must be set before
 * any fetch or unban, since both requests send it.
 */
package com.sollavo.busniess.chatroom.dialog.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.dialog.LoadingDialog2;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import elvemex.ActivityUtils;
import com.sollavo.busniess.chatroom.adapter.ForbiddenListAdapter;
import com.sollavo.busniess.chatroom.bean.ForbiddenUserInfo;
import com.sollavo.busniess.chatroom.manager.RoomManageApi;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import elvemex.JsonUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 禁言用户列表 */
public class ForbiddenListPager extends BasePager implements ForbiddenListAdapter.OnUnbanListener {

    public static final String TAG =
            ForbiddenListPager.class.getName();
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private ForbiddenListAdapter adapter;
    /**
     * Created at field initialisation so initViews can hand it to the adapter; every later change
     * edits this same list and then notifies the adapter.
     */
    private List<ForbiddenUserInfo> forbiddenUsers = new ArrayList<>();
    private String roomId;
    /**
     * Read from each fetch reply; the fetch request itself sends only the room id.
     */
    private String pageStr;
    private Context context;

    private LoadingDialog2 loadingDialog;

    public ForbiddenListPager(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        inflate(context, R.layout.pager_forbidden_list, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ForbiddenListAdapter(context, forbiddenUsers);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off below, so only a load-more gesture reaches this listener,
        // and it re-runs the full fetch rather than requesting a next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadForbiddenList();
            }
        });
        recyclerView.setPullRefreshEnabled(false);
        adapter.setOnUnbanListener(this);
        adapter.setTag(TAG);

        emptyView.setEmptyText(R.string.empty_forbidden);
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.ic_gift_black_pack_null);
    }

    /**
     * The id is stored first because loadForbiddenList reads it when building the request; each
     * call fetches again and replaces the list.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        loadForbiddenList();
    }

    @Override
    public void onVisible(boolean add) {
        super.onVisible(add);
     }

    @Override
    public void onInvisible(boolean add) {
        super.onInvisible(add);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUnbanClick(ForbiddenUserInfo userInfo) {
        showLoading();
        // The accid of the tapped user picks who is unbanned; the other two arguments are passed
        // as fixed values.
        RoomManageApi.unbanUser(roomId, userInfo.getAccid(), "4", "", new ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // Removes the same object the adapter showed; if no rows remain the empty view is
                // shown, and it is not hidden here because a removal cannot add rows.
                forbiddenUsers.remove(userInfo);
                adapter.notifyDataSetChanged();
                if(forbiddenUsers.size() == 0){
                    emptyView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the dialog is closed and the list is left unchanged; a non-empty
                // message is only logged.
                hideLoading();
                if(!TextUtils.isEmpty(msg)){
                    LogUtil.logMessage(msg);
                }
            }
        });
    }

    public void loadForbiddenList() {
        // Each reply replaces the whole list rather than appending. Example: a reply whose
        // banSpeakList parses to three users clears the old rows, inserts those three, turns
        // load-more off and hides the empty view.
        RoomManageApi.getForbiddenList(roomId, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    pageStr = data.optString("pageStr");
                    String bannerList = data.optString("banSpeakList");
                    // A missing or empty "banSpeakList" leaves the list empty, and the empty view is
                    // updated below.
                    forbiddenUsers.clear();
                    adapter.notifyDataSetChanged();
                    // Load-more is switched off whenever banSpeakList is non-empty, whether or not
                    // it parsed to any users; an empty string skips this block and leaves
                    // load-more as it was.
                    if (!TextUtils.isEmpty(bannerList)) {
                        List<ForbiddenUserInfo> newForbiddens = JsonUtils.parseList(bannerList, ForbiddenUserInfo.class);
                        if (newForbiddens != null && newForbiddens.size() > 0) {
                            forbiddenUsers.clear();
                            forbiddenUsers.addAll(newForbiddens);
                            adapter.notifyDataSetChanged();
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(forbiddenUsers.size() == 0){
                    emptyView.setVisibility(VISIBLE);
                }else{
                    emptyView.setVisibility(GONE);
                }
            }

            // A failed request changes nothing: the list and the empty view keep their previous
            // state.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void showLoading() {
        // Skips the dialog when the context is an Activity that ActivityUtils reports dead; any
        // other kind of Context goes straight on.
        if (context instanceof Activity) {
            if (ActivityUtils.isActivityDead((Activity) context)) {
                return;
            }
        }
        // The dialog is built once and then reused for every later unban.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (context instanceof Activity) {
            if (ActivityUtils.isActivityDead((Activity) context)) {
                return;
            }
        }
        // The null check covers the case where showLoading returned early on a dead Activity and
        // never created the dialog.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
