/*
 * Shows a group's list of exit requests with an action on each row. initData reads the group id
 * and type from the intent extras, sets up the title bar and list, and calls loadData. loadData
 * asks FamilyGroupApi for the list using pageCursor, and listCallback fills items and updates the
 * list, empty view and subtitle. Each row button sends the clicked row's item id through
 * FamilyGroupApi and reloads from the first page when the result is true. pageCursor and items are
 * shared by all these callbacks.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvavan.WoWoFamilyLeaveMember;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.widget.TitleBar;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员管理---退出申请列表
 *
 */
public class GroupExitApplyActivity extends BaseActivity {
    private WoWoXRecyclerView recyclerView;
    private ChatCardAdapter adapter;

    private String groupId;  // 群id
    private String groupType; // 群类型 1：家族，2：小组

    private TitleBar titleBar;
    private RecycleEmptyView emptyView;

    private String pageCursor = "";
    private List<FamilyMember> items = new ArrayList<>();

    /**
     * Puts the id and type under key_group_id and key_group_type. A context that is not an
     * Activity gets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from
     * outside an activity.
     */
    public static void start(Context context, String groupId, String groupType) {
        Intent intent = new Intent(context, WoWoFamilyLeaveMember.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before initData, because initData uses titleBar, recyclerView and
        // emptyView.
        setContentView(R.layout.aa);
        bindViews();
        initData();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.abo);
        recyclerView = findViewById(R.id.a2p);
        emptyView = findViewById(R.id.aqx);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
            groupType = bundle.getString("key_group_type");
        }
        String title = "";
        // Type "1" gives 家族 and "2" gives 小组. Any other value gives an empty word, so the title
        // reads 退出申请列表.
        if (TextUtils.equals(groupType, "1")) {
            title = "家族";
        } else if (TextUtils.equals(groupType, "2")) {
            title = "小组";
        }
        // finish only schedules the close. The rest of initData still runs, including the first
        // loadData with an empty group id.
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show("当前" + title + "不存在");
            finish();
        }
        titleBar.setTitelText("退出" + title + "申请列表");
        titleBar.setTitleTextSize(16.0F);
        titleBar.setTitleTextStyle(Typeface.DEFAULT);
        titleBar.setTitleSubVisibility(View.VISIBLE);
        titleBar.getTitleTextSub().setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_F85700));
        // Default subtitle, shown until the first result, when listCallback replaces or hides it.
        titleBar.setSubTitelText("48小时内未处理则默认同意退出");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatCardAdapter(activity, items);
        recyclerView.setAdapter(adapter);
        // Load-more is switched off. Pull-to-refresh clears the cursor and reloads.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageCursor = "";
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        adapter.setItemListener(new ChatCardAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onFollowClick(int position) {
                String itemId = "";
                // An out-of-range position or a null row leaves itemId empty, and the request is
                // still sent with it.
                if (items != null && position > -1 && position < items.size() && items.get(position) != null) {
                    itemId = items.get(position).getItemId();
                }
                // A true result reloads from the first page. A false result only shows the failure
                // toast, and onFailure does nothing.
                FamilyGroupApi.addGroupItem(groupId, "1", itemId, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            ToastUtils.show("操作成功");
                            pageCursor = "";
                            loadData();
                        } else {
                            ToastUtils.show("操作失败");
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            }

            @Override
            public void onChatClick(int position) {
                String itemId = "";
                if (items != null && position > -1 && position < items.size() && items.get(position) != null) {
                    itemId = items.get(position).getItemId();
                }
                // Same flow as onFollowClick, but it calls removeItem.
                FamilyGroupApi.removeItem(groupId, "1", itemId, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            ToastUtils.show("操作成功");
                            pageCursor = "";
                            loadData();
                        } else {
                            ToastUtils.show("操作失败");
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            }
        });
        loadData();
    }

    /**
     * Handles both the list response and the error response for loadData.
     */
    private final ResultCallback3<List<FamilyMember>> listCallback = new ResultCallback3<List<FamilyMember>>() {
        @Override
        public void onResult(List<FamilyMember> result, String subTip) {
            // An empty cursor marks a first-page load. The subtitle is then built from subTip, so
            // "24小时" gives "24小时内未处理则默认同意退出", or the subtitle is hidden when subTip is empty.
            if (TextUtils.isEmpty(pageCursor)) {
                if (!TextUtils.isEmpty(subTip)) {
                    titleBar.setTitleSubVisibility(View.VISIBLE);
                    titleBar.setSubTitelText(subTip + "内未处理则默认同意退出");
                } else {
                    titleBar.setTitleSubVisibility(View.GONE);
                }

                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }

            // Only a first-page load clears items; otherwise results are added to the end.
            if (TextUtils.isEmpty(pageCursor)) {
                items.clear();
            }

            // noMore stays true when result is null or empty. setNoMore is applied only when items
            // is non-empty; when it is empty, the empty view is shown instead.
            boolean noMore = true;
            if (result != null && !result.isEmpty()) {
                items.addAll(result);
                noMore = false;
            }

            adapter.notifyDataSetChanged();

            if (items.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setNoMore(noMore);
            }
            // The cursor is reset to empty after every result, and nothing here sets it to any
            // other value, so every load takes the first-page branches above.
            pageCursor = "";
        }

        @Override
        public void onResult(int code, String msg) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    };

    /**
     * Results arrive in listCallback, not as a return value.
     */
    public void loadData() {
        FamilyGroupApi.getUserInfoList(groupId, pageCursor, listCallback);
    }
}
