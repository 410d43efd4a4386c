/*
 * Shows the user's friends as a paged list with pull-to-refresh, or an empty message and invite
 * button when there are none. The first time the view becomes visible it loads a page.
 * Pull-to-refresh restarts with no cursor, and load-more passes the saved cursor to FriendListApi.
 * Each response stores the next cursor, then either replaces or appends to the list the adapter
 * shares, and switches between the list and the empty state.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表布局
 */
public class FriendListView extends BaseTabView {

    /**
     * Shared by reference with the adapter, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private final List<UserProfile2> items = new ArrayList<>();
    /**
     * Cursor from the last response; null or empty means the next request fetches the first page.
     */
    private String nextCursor;
    private WoWoXRecyclerView recyclerView;
    private TextView emptyText;
    private TextView inviteButton;
    /**
     * Set to false on the first show, so the initial load never repeats on later visibility
     * changes.
     */
    private boolean firstLoad = true;
    private UserListAdapter adapter;
    private Activity activity;

    public FriendListView(final FragmentActivity context) {
        super(context);
        this.activity = context;
        initView(context);
    }

    private void initView(FragmentActivity context) {
        inflate(context, R.layout.ko, this);
        recyclerView = findViewById(R.id.a2p);
        emptyText = findViewById(R.id.af1);
        inviteButton = findViewById(R.id.ae5);
        inviteButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#8A75F7"), DensityUtils.dpToPx(23)));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Without change animations, rows are not cross-faded when the whole list is rebound
            // after each page.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new UserListAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFriends(true);
            }

            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });
        inviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger2.reportClick("100000402");
                // Posts 42 to the EventBus; what happens next is up to its subscribers.
                EventBus.getInstance().post(42);
            }
        });
    }

    private void loadFriends(final boolean refresh) {
        if (refresh) {
            // The cursor must be cleared before the request so a refresh starts from the first
            // page.
            resetFooter();
        }
        FriendListApi.load(nextCursor, new FriendListApi.PageInfoCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLoaded(String size, String cursor, List<UserProfile2> datas) {
                // Reads the cursor sent with this request, before it is overwritten below. Empty
                // means this was a refresh, so the pull header is finished; otherwise the
                // load-more footer is finished.
                if (TextUtils.isEmpty(nextCursor)) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                nextCursor = cursor;
                if (refresh) {
                    items.clear();
                    items.addAll(datas);
                } else {
                    items.addAll(datas);
                    // An empty appended page marks the end, and the footer then shows the friend
                    // count from size; for example, size "12" gives "12个好友".
                    if (datas.isEmpty()) {
                        recyclerView.setNoMoreTextSize(11);
                        recyclerView.setNoMoreTextColor(Color.parseColor("#C8CACC"));
                        recyclerView.setFootViewText("加载更多！", size + "个好友");
                    }
                }
                // Any empty page, including an empty refresh, stops further load-more.
                recyclerView.setNoMore(datas.isEmpty());
                adapter.notifyDataSetChanged();
                // check empty
                setEmptyState(items.isEmpty());
            }
        });
    }

    @Override
    public void onVisibleChanged(boolean show) {
        super.onVisibleChanged(show);
        if (show && firstLoad) {
            firstLoad = false;
            loadFriends(true);
        }
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            emptyText.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
            // The show event is reported each time an empty result is applied, not only once.
            ActivityLogger2.reportShow("100000402");
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void resetFooter() {
        // Restores the normal footer text size and colour, which an empty appended page changed to
        // 11 and grey.
        nextCursor = null;
        recyclerView.setNoMoreTextSize(14);
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(im.zego.lyricview.R.color.refresh_text_color));
    }

}
