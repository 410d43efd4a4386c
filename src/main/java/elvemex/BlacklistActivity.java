/*
 * Runs the blacklist screen: onCreate sets up the views and adapter first, then the title bar,
 * whose setup also starts the first load, and then the pull listeners. loadData shows the loading
 * dialog, fetches users through UserApi.getBlacklist and merges them into users. Every success and
 * error callback, both here and in the row-tap handler, ends in refreshEmptyState. That method
 * hides the dialog, ends the list's loading state and switches the empty view on or off from the
 * current size of users.
 */
package elvemex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.widget.TitleBar;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of users where tapping a row calls UserApi.removeFromBlacklist for that user and, on
 * success, removes the row. users is shared with the adapter, so it must be changed in place and
 * never reassigned.
 */
public class BlacklistActivity extends BaseActivity {
    private TitleBar titleBar;
    private WoWoXRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecycleEmptyView emptyView;
    private BlacklistAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Set to 1, this makes the next non-empty result replace users instead of appending to it. It
     * advances only after a non-empty page, so an empty result leaves both users and pageIndex
     * unchanged.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<UserInfo> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        // initViews must run before initTitleBar, because initTitleBar calls loadData, and its
        // callbacks use recyclerView, adapter and emptyView.
        initViews();
        initTitleBar();
        initListeners();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.abr);
        recyclerView = (WoWoXRecyclerView) findViewById(R.id.a2p);
        emptyView = (RecycleEmptyView) findViewById(R.id.aqx);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this same users instance, so the in-place changes made in the callbacks
        // plus notifyDataSetChanged are what update the rows.
        adapter = new BlacklistAdapter(this, users);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BlacklistAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, Object data) {
                // Only rows whose data is a UserInfo start a removal; any other payload is ignored
                // without a request.
                if (data instanceof UserInfo) {
                    final UserInfo userInfo = (UserInfo) data;
                    UserApi.removeFromBlacklist(userInfo.getAccid(), new UserApi.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.show(R.string.kz);
                            // The tapped user is removed by identity, so a change to the list
                            // before the callback (a refresh or another removal) cannot remove a
                            // different row.
                            users.remove(userInfo);
                            adapter.notifyDataSetChanged();
                            refreshEmptyState();
                        }

                        @Override
                        public void onError(String error) {
                            if (!TextUtils.isEmpty(error)) {
                                ToastUtils.show(error);
                            }
                            // On failure users is untouched; refreshEmptyState still runs so the
                            // dialog, the loading state and the empty view stay in step.
                            refreshEmptyState();
                        }
                    });
                }
            }
        });
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void initTitleBar() {
        titleBar.setTitelText(getString(R.string.r_));
        titleBar.setLeftBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The first page load starts here, once the title bar is set up.
        loadData(true);
    }

    private void initListeners() {
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private void loadData(final boolean isReset) {
        showLoading();
        // A reset forces page 1 before the request, so the success callback clears users instead
        // of appending. For example, after two loaded pages pageIndex is 3; a pull to refresh sets
        // it to 1, a 10-item result clears the list and adds 10, and pageIndex becomes 2.
        if (isReset) {
            pageIndex = 1;
        }
        UserApi.getBlacklist("", "", new UserApi.UserListCallback() {
            @Override
            public void onSuccess(List<UserInfo> results) {
                // noMore stays true unless the result has at least one item.
                boolean noMore = true;
                if (results.size() > 0) {
                    if (pageIndex == 1) {
                        users.clear();
                    }
                    users.addAll(results);
                    adapter.notifyDataSetChanged();
                    noMore = false;
                    pageIndex += 1;
                }
                // refreshComplete is called only for reset loads, which come from the first load
                // and from onRefresh.
                if (isReset) {
                    recyclerView.refreshComplete();
                }
                recyclerView.setNoMore(noMore);
                refreshEmptyState();
            }

            @Override
            public void onError(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
                if (isReset) {
                    recyclerView.refreshComplete();
                }
                refreshEmptyState();
            }
        });
    }

    /**
     * Does nothing when isActivityDead is true; hideLoading and refreshEmptyState apply the same check.
     */
    public void showLoading() {
        if (isActivityDead()) {
            return;
        }
        // The dialog is created once, on first use, and the same instance is shown on every later
        // load.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void refreshEmptyState() {
        if (isActivityDead()) {
            return;
        }
        // Because this also hides the dialog, each callback only needs this one call to finish its
        // load.
        hideLoading();
        recyclerView.completeLoading();
        if (users.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
