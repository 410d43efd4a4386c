/*
 * Shows the user's friend list in a pull-to-refresh list and loads pages through FriendApi with a
 * cursor kept between calls. The first time the pager becomes user-visible it triggers a refresh.
 * Pull-down refreshes reset the cursor through initViews, and scrolling to the end appends the
 * next page. Each response updates the cursor, the list and the no-more footer. updateEmptyState
 * then switches between the list and an empty view with a chat button that posts event 42 on the
 * app bus.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sollavo.business.app.bus.AppEventBus;
import com.sollavo.business.tracker.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.im.bean.FriendBean;
import com.sollavo.busniess.im.api.FriendApi;
import com.sollavo.busniess.main.gamecircle.FriendsAdapter;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.sollavo.lib.common.util.DrawableUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>MainFriendsListPager</p>
 * <p>
 * 好友列表页 展示我的好友列表
 */


public class MainFriendsListPager extends BasePager {
    private Activity activity;
    private XRecyclerView recyclerView;
    private FriendsAdapter adapter;
    private final List<FriendBean> friends = new ArrayList<>();
    /**
     * Null or empty means the next request is for the first page; after each response it holds the
     * cursor that response returned.
     */
    private String cursor;
    /**
     * Makes sure the initial load happens only once, on the first user-visible call.
     */
    private boolean firstLoad = true;
    private TextView emptyView;
    private TextView chatButton;

    public MainFriendsListPager(@NonNull FragmentActivity mActivity) {
        super(mActivity);
        activity = mActivity;
        initView(mActivity);
    }


    private void initView(FragmentActivity mActivity) {
        inflate(mActivity, R.layout.main_tab_friends_pager, this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.tv_data_null);
        chatButton = findViewById(R.id.tv_chat);
        chatButton.setBackground(DrawableUtils.createShape(Color.parseColor(""), DensityUtils.dp2px(23)));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Turning off change animations avoids item cross-fades when notifyDataSetChanged
            // rebinds every row.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new FriendsAdapter(friends);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFriends(true);
            }

            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });
        chatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackClick("");
                AppEventBus.getInstance().post(42);
            }
        });

    }

    /**
     * A refresh resets the cursor to null before the request, so it starts from the first page; a
     * load-more sends the stored cursor.
     */
    private void loadFriends(boolean isRefresh) {
        if (isRefresh) {
            initViews();
        }
        FriendApi.getFriends(cursor, new FriendApi.FriendListCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLoaded(String failText, String pageCursor, List<FriendBean> data) {
                // cursor is read before it is overwritten below, so this tells whether the request
                // was for a first page and stops the matching indicator.
                if (TextUtils.isEmpty(cursor)) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }

                cursor = pageCursor;

                if (isRefresh) {
                    friends.clear();
                    friends.addAll(data);

                } else {
                    friends.addAll(data);
                    // An empty load-more page shows the response's failText as the footer text, at
                    // size 11.
                    if (data.isEmpty()) {
                        recyclerView.setNoMoreTextSize(11);
                        recyclerView.setNoMoreTextColor(Color.parseColor(""));
                        recyclerView.setNoMoreText("", failText + "");
                    }
                }

                // An empty response of either kind marks no more data, so a refresh that returns
                // nothing also stops load-more.
                recyclerView.setNoMore(data.isEmpty());
                adapter.notifyDataSetChanged();
                // 请求后更新界面：空视图
                updateEmptyState(friends.isEmpty());
            }
        });
    }


    /**
     * Only the first user-visible call loads; later visibility changes do not reload.
     */
    @Override
    public void onVisible(boolean isUserVisible) {
        super.onVisible(isUserVisible);
        if (isUserVisible && firstLoad) {
            firstLoad = false;
            loadFriends(true); // 初始化加载数据
        }
    }

    /**
     * An empty list hides the recycler and shows the empty text and chat button, and it records an
     * exposure each time that happens.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            // 显示空页面视图（如：暂无数据提示图）
            emptyView.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            EventTracker.trackExposure("");
            recyclerView.setVisibility(View.GONE);
        } else {
            // 隐藏空图，显示列表
            emptyView.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the cursor and restores the default footer size 14 and colour, undoing the size-11
     * styling applied after an empty load-more page.
     */
    private void initViews() {
        cursor = null;
        recyclerView.setNoMoreTextSize(14);
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.svglibrary.R.color.refresh_text_color));
    }


}
