/*
 * Shows a paged list of ordered songs for one room in a pull-to-refresh recycler view, and lets
 * row actions call room APIs. Refresh, each row action, a room change, detaching and checking all
 * reset the cursor and call loadSongs, which fetches one page. An empty request cursor makes the
 * page replace the list; otherwise the page is appended. The adapter shares the orderedList
 * instance, so changing that list and notifying the adapter updates the view. Each page's song
 * count goes to the OrderDialog, if one is set.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class SongListView extends BasePageView {
    private Context context;
    private WoWoXRecyclerView recyclerView;
    private SongListAdapter2 adapter;
    private RecycleEmptyView emptyView;

    /**
     * Shared by reference with the adapter and returned by getOrderedList, so it is changed in
     * place, never reassigned.
     */
    private List<SongInfo> orderedList = new ArrayList<>();
    private String roomId;
    /**
     * Paging token from the last successful page; an empty value makes the next load fetch the
     * first page and replace the list.
     */
    private String cursor = "";
    /**
     * When set, receives the total song count after each successful load.
     */
    private OrderDialog orderCallback;

    private long lastLoadTime; //上次获取订歌列表的时间

    public void setOrderDialog(OrderDialog callback) {
        this.orderCallback = callback;
    }

    public List<SongInfo> getOrderedList() {
        return orderedList;
    }

    /**
     * Adds one millisecond to the first song's timestamp and sends that song as a change payload
     * for position 0; an empty list is left alone.
     */
    public void bumpFirstItem(int count) {
        if (orderedList.size() > 0) {
            orderedList.get(0).setCurrentTimeMillis(orderedList.get(0).getCurrentTimeMillis() + 1);
            recyclerView.notifyItemChanged(0, orderedList.get(0));
        }
    }

    public SongListView(FragmentActivity activity) {
        super(activity);
        this.initView(activity);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.mm, this);
        bindViews();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.a2p);
        emptyView = findViewById(R.id.aqx);
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.sj);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds the same list that loadSongs clears and fills.
        adapter = new SongListAdapter2(orderedList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, while load-more keeps the cursor
                // so the next page is appended.
                cursor = "";
                loadSongs();
            }

            @Override
            public void onLoadMore() {
                loadSongs();
            }
        });
        adapter.setListener(new SongListAdapter2.SongActionListener() {
            @Override
            public void onFirstAction(String songId, String id) {
                // Reloads from the first page only when the server reports true.
                RoomApi.setRoomType(roomId, "1", new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            cursor = "";
                            loadSongs();
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onRemoveAction(String songId, String id) {
                //删除
                RoomApi.removeSong(id, songId, roomId, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The whole list is reloaded from the first page instead of the row being
                        // removed locally.
                        cursor = "";
                        loadSongs();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onMoveAction(String songId, String id) {
                //置顶
                RoomApi.topSong(id, songId, roomId, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        cursor = "";
                        loadSongs();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onTopAction(String songId, String id) {
                // Nothing happens if the room manager has no entry for this room; song status 1
                // selects the open check, any other status enables the song room, and either
                // success reloads the first page.
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                if (room != null) {
                    if (room.getSongStatus() == 1) {
                        RoomApi.checkRoomOpen(roomId, new ResultCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                cursor = "";
                                loadSongs();
                            }

                            @Override
                            public void onError(int code, String errorMsg) {
                                if (!StringHelper.isEmptyOrNull(errorMsg)) {
                                    ToastUtils.show(errorMsg);
                                }
                            }
                        });
                    } else {
                        RoomApi.setSongRoomEnabled(roomId, new ResultCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                cursor = "";
                                loadSongs();
                            }

                            @Override
                            public void onError(int code, String errorMsg) {
                                if (!StringHelper.isEmptyOrNull(errorMsg)) {
                                    ToastUtils.show(errorMsg);
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    public void setRoomId(String roomId) {
        // roomId is null until this is called.
        this.roomId = roomId;
        adapter.setRoomId(roomId);
        cursor = "";
        // Zeroing the throttle time keeps the load for the new room from being dropped, even if
        // another load ran within the last 50 ms.
        lastLoadTime = 0;
        loadSongs();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching also reloads from the first page.
        cursor = "";
        loadSongs();
    }

    private void loadSongs() {
        // Calls within 50 ms of the last one are dropped, not queued. For example, setChecked
        // right after setRoomId sends only one request. Since lastLoadTime starts at 0, the first
        // call always goes through.
        if (System.currentTimeMillis() - lastLoadTime <= 50) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        // The cursor sent is captured because the field may change before the response arrives;
        // the response is handled as a refresh or a load-more by this value, not by the current
        // field.
        final String requestCursor = cursor;
        RoomApi.getOrderedSongs(roomId, cursor, new RoomApi.OrderedSongCallback() {
            @Override
            public void onSuccess(List<SongInfo> list, String cursor, int songCount) {
                // Example: a pull-to-refresh sends an empty cursor, so the list is cleared and
                // replaced; a load-more sends the last page's cursor, so its items are appended.
                if (TextUtils.isEmpty(requestCursor)) {
                    recyclerView.refreshComplete();
                    orderedList.clear();
                } else {
                    recyclerView.loadMoreComplete();
                }
                orderedList.addAll(list);
                adapter.notifyDataSetChanged();
                // The outer field is named explicitly because the parameter called cursor shadows
                // it.
                SongListView.this.cursor = cursor;
                updateEmptyState();
                if (orderCallback != null) {
                    orderCallback.setCount(songCount);
                }
            }

            @Override
            public void onError(String msg) {
                // Both completions are called because the request kind isn't tracked here, so
                // whichever indicator is active stops; the list itself is left unchanged.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // The empty view shows exactly when the list has no items, including after a failed first
        // load.
        if (orderedList.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Any change of checked state, true or false, reloads the first page.
        super.setChecked(checked);
        cursor = "";
        loadSongs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
