/*
 * Shows the paged list of songs ordered in a room and lets the adapter's buttons pin, edit,
 * delete, play or stop them. Every load goes through loadSongs, which pages by pageToken. An empty
 * token fetches the first page and replaces the list; any other token appends the next page.
 * Refresh, becoming visible, resume, a room change and every successful song action reset the
 * token and reload from the start. Loads started within 50ms of the previous sent load are
 * dropped.
 */
package com.sollavo.busniess.chatroom.dialog.page;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.chatroom.adapter.SongListAdapter;
import com.sollavo.busniess.chatroom.bean.KtvSongInfo;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.dialog.OrderDialog;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class OrderedSongPager extends BasePager {
    /**
     * This is the backing list handed to the adapter. It is changed in place and the adapter
     * notified, so getOrderedList callers see the same list.
     */
    private List<KtvSongInfo> songs = new ArrayList<>();
    private XRecyclerView songList;
    private RecycleEmptyView emptyView;
    private SongListAdapter adapter;
    private String roomId;
    private Context context;
    private OrderDialog orderDialog;
    /**
     * Time of the last load that was actually sent, used by the 50ms throttle.
     */
    private long lastLoadTime;

    /**
     * Token for the next page; when empty, the next load starts over from the first page.
     */
    private String pageToken = "";

    public OrderedSongPager(@NonNull FragmentActivity context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.pager_common_list, this);
        initViews();
    }

    private void initViews() {
        songList = (XRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RecycleEmptyView) findViewById(R.id.empty_view);
        emptyView.setEmptyTextColor(0x66d7e4ff);
        emptyView.setEmptyImageResource(R.drawable.ic_gift_black_pack_null);

        songList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SongListAdapter(songs);
        songList.setAdapter(adapter);
        songList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the token to restart paging, while load-more keeps the
                // token returned with the previous page.
                pageToken = "";
                loadSongs();
            }

            @Override
            public void onLoadMore() {
                loadSongs();
            }
        });
        adapter.setOnSongActionListener(new SongListAdapter.OnSongActionListener() {
            @Override
            public void onTop(String songId, String songName) {
                ChatRoomApi.topSong(roomId, "1", new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Only a true result reloads the list; a false result leaves it unchanged.
                        if (aBoolean) {
                            pageToken = "";
                            loadSongs();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failure in any song action is only logged, and the list is neither
                        // reloaded nor changed.
                        if (!TextUtils.isEmpty(message)) {
                            LogUtil.logMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onEdit(String songId, String songName) {
                ChatRoomApi.editSong(songName, songId, roomId, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String s) {
                        pageToken = "";
                        loadSongs();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            LogUtil.logMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onDelete(String songId, String songName) {
                ChatRoomApi.deleteSong(songName, songId, roomId, new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String s) {
                        pageToken = "";
                        loadSongs();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            LogUtil.logMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onTogglePlay(String songId, String songName) {
                // With no live info for the room, the toggle does nothing. A song status of 1
                // sends playSong, any other status sends stopSong, and either success reloads from
                // the first page.
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    if (liveInfo.getSongStatus() == 1) {
                        ChatRoomApi.playSong(roomId, new ResultCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                pageToken = "";
                                loadSongs();
                            }

                            @Override
                            public void onError(int code, String message) {
                                if (!StringUtils.isEmpty(message)) {
                                    LogUtil.logMessage(message);
                                }
                            }
                        });
                    } else {
                        ChatRoomApi.stopSong(roomId, new ResultCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                pageToken = "";
                                loadSongs();
                            }

                            @Override
                            public void onError(int code, String message) {
                                if (!StringUtils.isEmpty(message)) {
                                    LogUtil.logMessage(message);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        this.adapter.setRoomId(roomId);
        pageToken = "";
        // Clearing lastLoadTime ensures the throttle does not drop the load for the new room.
        lastLoadTime = 0;
        loadSongs();
    }

    public void setOrderDialog(OrderDialog dialog) {
        this.orderDialog = dialog;
    }

    public List<KtvSongInfo> getOrderedList() {
        // Returns the live backing list, not a copy.
        return songs;
    }

    /**
     * Adds one to the first song's currentTimeMillis and pushes that item to row 0; on an empty
     * list nothing happens.
     */
    public void bumpFirstSong(int position) {
        if (songs.size() > 0) {
            songs.get(0).setCurrentTimeMillis(songs.get(0).getCurrentTimeMillis() + 1);
            songList.updateItem(0, songs.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageToken = "";
        loadSongs();
    }

    private void loadSongs() {
        // A call within 50ms of the last sent load returns at once, so, for example, onResume and
        // onVisible firing together send one request. A dropped call leaves pageToken as it is, so
        // a reset token still applies on the next load.
        if (System.currentTimeMillis() - lastLoadTime <= 50) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        // The token is captured now because pageToken may be reset or advanced before the response
        // arrives. The response is judged by the token it was requested with.
        final String requestToken = pageToken;
        ChatRoomApi.listSongs(roomId, pageToken, new ChatRoomApi.SongListCallback() {
                    @Override
                    public void onSuccess(List<KtvSongInfo> songList, String pageToken, int total) {
                        // Both finish calls run because either a refresh or a load-more may be
                        // pending.
                        OrderedSongPager.this.songList.refreshComplete();
                        OrderedSongPager.this.songList.loadMoreComplete();
                        // A first-page response replaces the list; a later page is appended.
                        if (TextUtils.isEmpty(requestToken)) {
                            OrderedSongPager.this.songs.clear();
                        }
                        OrderedSongPager.this.songs.addAll(songList);
                        OrderedSongPager.this.adapter.notifyDataSetChanged();
                        // Stores the server's token for the next load-more.
                        OrderedSongPager.this.pageToken = pageToken;
                        updateEmptyView();
                        if (OrderedSongPager.this.orderDialog != null) {
                            // The dialog's count is the server's total, not the number of rows
                            // loaded so far.
                            OrderedSongPager.this.orderDialog.setCount(total);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        OrderedSongPager.this.songList.refreshComplete();
                        OrderedSongPager.this.songList.loadMoreComplete();

                        if (!TextUtils.isEmpty(errorMessage)) {
                            LogUtil.logMessage(errorMessage);
                        }
                        // On failure the list is kept, and only the empty view is recomputed.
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
    public void onVisible(boolean anim) {
        super.onVisible(anim);
        // Becoming visible always reloads from the first page.
        pageToken = "";
        loadSongs();

    }

    @Override
    public void onInvisible(boolean anim) {
        super.onInvisible(anim);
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
