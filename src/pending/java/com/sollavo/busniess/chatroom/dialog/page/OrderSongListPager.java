/*
 * Lists the songs of one KTV tab for a room, paging them from ChatRoomApi by cursor into the songs
 * list the adapter was built with. Refresh, resume and becoming visible reset the cursor to empty
 * and fetch the first page; load-more fetches with the stored cursor. Each reply either replaces
 * or extends the list before the empty view is updated. Requests fired within 50 ms of the
 * previous one are dropped. updateSongStatus pushes playback progress into a matching row, and
 * initViews asks the adapter to play its first pending song.
 */
package com.sollavo.busniess.chatroom.dialog.page;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.chatroom.adapter.SongAdapter;
import com.sollavo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.sollavo.busniess.chatroom.bean.KtvSongInfo;
import com.sollavo.busniess.chatroom.bean.SongLyricInfo;
import com.sollavo.busniess.chatroom.dialog.OrderDialog;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌列表
 */
public class OrderSongListPager extends BasePager {

    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private SongAdapter songAdapter;

    private List<KtvSongInfo> songs = new ArrayList<>();

    /**
     * Time the last request was sent; requestSongs compares against it to drop bursts of calls.
     */
    private long lastRequestTime;
    /**
     * Empty means the next request asks for the first page; after a successful reply it holds the
     * cursor the server returned.
     */
    private String pageCursor = "";

    private String roomId;
    private Context context;

    private KtvOrderTabListBean tabBean;

    private OrderDialog orderDialog;

    public OrderSongListPager(@NonNull FragmentActivity activity, KtvOrderTabListBean bean, String roomId) {
        // tabBean and roomId are assigned before inflating because initViews3 builds the adapter
        // with roomId and every request reads tabBean.
        super(activity);
        this.tabBean = bean;
        this.roomId = roomId;
        inflateLayout(activity);
    }

    private void inflateLayout(Context context) {
        this.context = context;
        inflate(context, R.layout.pager_common_list, this);
        initViews3();
    }

    private void initViews3() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.ic_gift_black_pack_null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        songAdapter = new SongAdapter(songs, roomId, recyclerView);
        recyclerView.setAdapter(songAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageCursor = "";
                requestSongs();
            }

            @Override
            public void onLoadMore() {
                requestSongs();
            }
        });
        songAdapter.setOnOrderListener(new SongAdapter.OnOrderListener() {
            @Override
            public void onOrder(String s, String s1) {
             }
        });
    }

    /**
     * Returns without action when the adapter reports no pending song.
     */
    public void initViews() {
        KtvSongInfo songInfo = songAdapter.getFirstPendingSong();
        if (songInfo == null) {
            return;
        }
        songAdapter.playSong(songInfo);
    }

    public void setOrderDialog(OrderDialog orderDialog) {
        this.orderDialog = orderDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onVisible this can fire twice in quick succession; the second call is
        // dropped by the 50 ms check in requestSongs if it lands within that window.
        pageCursor = "";
        requestSongs();
    }

    public void updateSongStatus(SongLyricInfo songLyricInfo) {
        if (songLyricInfo != null) {
            for (int i = 0; i < songs.size(); i++) {
                KtvSongInfo info = songs.get(i);
                if (TextUtils.equals(info.getSongId(), songLyricInfo.getSongId())) {
                    // Only a progress of 1.0 or more changes the status; smaller values still
                    // refresh the row. The loop stops at the first song with the same id.
                    if (songLyricInfo.getProgress() >= 1.0f) {
                        info.setStatus("1");
                    }
                    recyclerView.notifyItemChanged(i, songs.get(i));
                    break;
                }
            }
        }
    }

    private void requestSongs() {
        // Example: a call 30 ms after the previous request returns here with no fetch, while one
        // at 60 ms proceeds. A dropped call still leaves the cursor reset by its caller.
        if ((System.currentTimeMillis() - lastRequestTime) <= 50) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        // Captured so the reply is judged by the cursor it was sent with, even if pageCursor is
        // reset or updated while the request is in flight.
        final String requestCursor = pageCursor;
        ChatRoomApi.getSongList(roomId, tabBean.getTopId(), requestCursor, new ResultCallback<List<KtvSongInfo>>() {
            @Override
            public void onResult(List<KtvSongInfo> result, String cursor) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // An empty request cursor means a first page, so old rows are cleared; otherwise
                // the reply is appended. Example: a first page of 20 songs returns cursor c1, then
                // load-more sends c1 and the next songs are added after those 20.
                if (TextUtils.isEmpty(requestCursor)) {
                    songs.clear();
                }
                songs.addAll(result);
                songAdapter.notifyDataSetChanged();
                pageCursor = cursor;
                updateEmptyView();
            }

            @Override
            public void onResult(int code, String msg) {
                // Failure stops both spinners so the list can be pulled or scrolled again, keeps
                // the current rows and cursor, and logs any non-empty message.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.logMessage(msg);
                }
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        if (songs.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVisible(boolean add) {
        super.onVisible(add);
        pageCursor = "";
        requestSongs();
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
    public void onDestroy() {
        super.onDestroy();
    }
}
