package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvavan.WoWoActFamilyDetails;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The CP room list of the home screen (type "1") and of a family (type "3"), loaded page by page
 * with pull to refresh. On the home screen the first three rooms of a fresh list go to the home
 * tab's top room cards and the list shows the rest.
 */
public class CpRoomPage extends BaseListPage implements LiveRoomApi.LivePageCallback {
    private final Activity activity;
    private final MainTab mainTab;
    private final String type;
    private final WoWoXRecyclerView recyclerView;
    private final List<CpRoomInfo> rooms = new ArrayList<>();
    private final RoomCardAdapter adapter;
    private String pageParams = "";
    private boolean loading;
    private boolean loaded;

    public CpRoomPage(Activity activity, String type) {
        this(null, activity, type);
    }

    public CpRoomPage(MainTab mainTab, Activity activity, String type) {
        super(activity);
        this.activity = activity;
        this.mainTab = mainTab;
        this.type = type;
        recyclerView = new WoWoXRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RoomCardAdapter(activity, rooms, type);
        recyclerView.setAdapter(adapter);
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
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && !loaded) {
            loadRooms(false);
        }
    }

    private void loadRooms(boolean loadMore) {
        if (loading) {
            return;
        }
        loading = true;
        if (!loadMore) {
            pageParams = "";
        }
        String familyId = activity instanceof WoWoActFamilyDetails ? ((WoWoActFamilyDetails) activity).getGroupId2() : "";
        LiveRoomApi.loadLivePage(pageParams, type, familyId, this);
    }

    @Override
    public void onSuccess(List<CpRoomInfo> data, String nextPageParams, String requestId, String page) {
        loading = false;
        loaded = true;
        boolean firstPage = TextUtils.isEmpty(pageParams);
        for (int i = 0; i < data.size(); i++) {
            LogBaseEntity logEntity = new LogBaseEntity();
            logEntity.setPointIdType("3".equals(type) ? "family_detail_cp" : "main_cp");
            logEntity.setId(data.get(i).getId());
            logEntity.setAccid(data.get(i).getAccid());
            logEntity.setRespbatchid(requestId);
            logEntity.setBatchpgnum(page);
            logEntity.setBatchidx((i + 1) + "");
            data.get(i).setLogBaseEntity(logEntity);
        }
        List<CpRoomInfo> listed = data;
        if (firstPage) {
            recyclerView.refreshComplete();
            rooms.clear();
            recyclerView.setNoMore(false);
            if (mainTab != null) {
                mainTab.bindRooms(data.subList(0, Math.min(3, data.size())), requestId, page);
                listed = data.subList(Math.min(3, data.size()), data.size());
            }
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.setNoMore(data.isEmpty());
        }
        rooms.addAll(listed);
        adapter.notifyDataSetChanged();
        pageParams = nextPageParams == null ? "" : nextPageParams;
    }

    @Override
    public void onError(String msg) {
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }
}
