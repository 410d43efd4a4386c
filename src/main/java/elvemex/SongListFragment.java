/*
 * Shows a room's song list in a pull-to-refresh recycler, fetched page by page from
 * RoomApi.getTopSongs with a server-supplied cursor. Refresh, reset and visibility changes clear
 * the cursor and reload the first page, while load-more reuses the stored cursor. Each response
 * replaces or extends the songList that the adapter renders, and the empty view then follows the
 * list size. Lyric progress updates mark and redraw the matching row.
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

public class SongListFragment extends BasePageView {
    private Context context;
    private WoWoXRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private SongListAdapter adapter;
    private List<SongInfo> songList = new ArrayList<>();
    /**
     * An empty cursor means "first page": loadSongs sends it, and after a successful response it
     * holds the cursor the server returned for the next page.
     */
    private String pageCursor = "";
    private OrderDialog orderDialog;
    private SeatUser channel;
    private String roomId;

    public SongListFragment(FragmentActivity activity, SeatUser channel, String roomId) {
        super(activity);
        this.channel = channel;
        this.roomId = roomId;
        init(activity);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.mm, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.a2p);
        emptyView = findViewById(R.id.aqx);
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.sj);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SongListAdapter(songList, roomId, recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the response handler treat this as a refresh, so the
                // old list is cleared instead of appended to.
                pageCursor = "";
                loadSongs();
            }

            @Override
            public void onLoadMore() {
                loadSongs();
            }
        });

        adapter.setOrderCallback(new SongListAdapter.OrderCallback() {
            @Override
            public void onOrder(String room, String songId) {
            }
        });
    }

    public void playCurrentSong() {
        SongInfo item = adapter.getPendingSong();
        // Does nothing when the adapter has no pending song.
        if (item == null) return;
        adapter.orderSong(item);
    }

    public void setOrderDialog(OrderDialog orderDialog) {
        this.orderDialog = orderDialog;
    }

    @Override
    public void reset() {
        super.reset();
        pageCursor = "";
        loadSongs();
    }

    /*
      歌曲播放进度
     */
    public void updateSongProgress(LyricInfo lyricInfo) {
        if (lyricInfo == null) return;

        for (int i = 0; i < songList.size(); i ++) {
            if (TextUtils.equals(songList.get(i).getSongId(), lyricInfo.getSongId())) {
                // Only progress of 1 or more sets status "1", but the row is redrawn on every
                // matching update; only the first song with that id is touched.
                if (lyricInfo.getProgress() >= 1) songList.get(i).setStatus("1");
                recyclerView.notifyItemChanged(i, songList.get(i));
                break;
            }
        }
    }
    
    /**
     * Time of the last request sent by loadSongs, used to drop calls that come too close together.
     */
    private long lastRequestTime;

    private void loadSongs() {
        // ignore requests issued within 50 ms of the previous one
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        // Example: a refresh at 1000 ms followed by a visibility change at 1030 ms gives an
        // elapsed time of 30, so the second load is dropped.
        if (elapsed <= 50) return;
        lastRequestTime = System.currentTimeMillis();
        // The cursor is captured when the request is sent, so the response picks refresh or
        // load-more by its own request even if pageCursor changes meanwhile.
        final String requestCursor = pageCursor;

        RoomApi.getTopSongs(roomId, channel.getTopId(), pageCursor, new ResultCallback3<List<SongInfo>>() {
            @Override
            public void onResult(List<SongInfo> data, String cursor) {
                // The branch depends on the cursor that was sent with this request.
                if (TextUtils.isEmpty(requestCursor)) {
                    recyclerView.refreshComplete();
                    songList.clear();
                } else recyclerView.loadMoreComplete();
                songList.addAll(data);
                adapter.notifyDataSetChanged();
                // Stored for the next load-more call.
                pageCursor = cursor;
                updateEmptyView();
            }

            @Override
            public void onResult(int code, String msg) {
                // Both indicators are ended because the failed request may have been either kind;
                // the list and cursor stay as they were.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        if (songList.size() > 0) emptyView.setVisibility(GONE);
        else emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Reloads from the first page whether the view became visible or hidden.
        pageCursor = "";
        loadSongs();
    }

    @Override
    public void onVisibilityChanged(boolean showing) {
        super.onVisibilityChanged(showing);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
