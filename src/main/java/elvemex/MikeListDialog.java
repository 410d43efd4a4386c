/*
 * Shows a bottom sheet listing the user's conversations, with a header view for family groups and
 * group conversations. showDialog fills the list from ConversationManager, subscribes the dialog
 * to the event bus and to the conversation listener, then shows it; the dismiss listener removes
 * both subscriptions. Listener callbacks replace or redraw rows and stop the loading indicator,
 * while update answers event bus statuses by redrawing all rows or closing the dialog. When the
 * account's sex code is "0", a music toggle backed by a stored preference is also shown.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.im.conversation.view.WoWoConversationGroupItemView;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MikeListDialog extends BaseDialog implements Observer {
    private ConversationAdapter adapter;
    private RecycleEmptyView emptyView;
    private ImageView musicToggle;
    private WoWoConversationGroupItemView groupItemView;
    private TextView titleText;
    private WoWoXRecyclerView recyclerView;
    private String roomId;

    /**
     * Cleared and refilled in place rather than reassigned, and this same list is passed to the
     * adapter when it is built.
     */
    private List<Conversation> conversationList = new ArrayList();
    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        @SuppressLint({"NotifyDataSetChanged"})
        public void onSeatsChanged(List<Conversation> conversations, List<Conversation> addeds) {
            // Replaces the whole list, then turns load-more off once the manager reports it is
            // finished.
            recyclerView.stopLoading();
            conversationList.clear();
            conversationList.addAll(conversations);
            adapter.notifyDataSetChanged();
            if (ConversationManager.getInstance().isFinished()) {
                recyclerView.setLoadingMoreEnabled(false);
            }

            // The empty view is only hidden here, when either conversations or groups exist; this
            // dialog never shows it again.
            if ((conversationList.size() > 0 || GroupManager.getInstance().getGroups().size() > 0)
                    && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSeatUpdated(Conversation conversation) {
            // Scans every row and keeps the last index whose id matches; -1 means the conversation
            // is not listed.
            int position = -1;
            for (int i = 0; i < conversationList.size(); i++) {
                if (TextUtils.equals(conversation.getId(), conversationList.get(i).getId())) {
                    position = i;
                }
            }
            // 0: the list is not scrolling
            if (recyclerView.getScrollState() == 0 && !recyclerView
                    .isLoadingMore() && position != -1) {
                // Skipped while scrolling, while loading more, or for an unlisted conversation, so
                // this update then redraws nothing.
                adapter.notifyItemChanged(position);
            }

            if ((conversationList.size() > 0 || GroupManager.getInstance().getGroups().size() > 0)
                    && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReset() {
            recyclerView.stopLoading();
        }

        @Override
        public void onSeatsUpdated(List<Conversation> conversations) {
            // Only the header changes; the main list is untouched.
            groupItemView.setConversations(conversations);
        }
    };

    public MikeListDialog(Context context, String roomId) {
        super(context, R.style.fi);
        // roomId is set before initView, which reads it to build the adapter.
        this.roomId = roomId;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.em, null));
        setupWindow();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Undoes the two subscriptions showDialog adds, so a dismissed dialog no longer
                // receives updates.
                EventBus.getDefault().deleteObserver(MikeListDialog.this);
                ConversationManager.getInstance().removeListener(conversationListener);
            }
        });
        this.titleText = (TextView) findViewById(R.id.aj5);
        this.musicToggle = (ImageView) findViewById(R.id.tw);
        this.emptyView = (RecycleEmptyView) findViewById(R.id.aqx);
        this.recyclerView = (WoWoXRecyclerView) findViewById(R.id.a2p);
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadingMoreEnabled(true);
        this.recyclerView.setItemViewCacheSize(0);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setFocusableInTouchMode(false);
        this.recyclerView.setLayoutFrozen(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) this.recyclerView
                .getItemAnimator();
        if (defaultItemAnimator != null) {
            // With change animations off, notifyItemChanged redraws a row in place instead of
            // cross-fading it.
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }

        // The adapter gets the inverse of isSpecialLiveType, so rooms of live type 2, 3 or 4 pass
        // false.
        boolean isSpecialType = LiveRoomManager.getInstance().isSpecialLiveType(this.roomId);
        this.adapter = new ConversationAdapter(this.conversationList, this.roomId, !isSpecialType,
                "2");
        this.recyclerView.setAdapter(this.adapter);
        this.initHeader();
        this.recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                MikeListDialog.this.refreshList();
            }

            @Override
            public void onLoadMore() {
            }
        });

        if (TextUtils.equals("0", AccountManager.getInstance(AppContext.getContext()).getSex())) {
            // The toggle's selected state mirrors the stored preference, which defaults to true
            // when unset.
            musicToggle.setSelected(PreferenceStore.getBoolean("message_music_onff", true));
            titleText.setVisibility(View.VISIBLE);
            musicToggle.setVisibility(View.VISIBLE);
            musicToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Stores the negation of the current state, then flips the view the same way,
                    // so preference and selection stay equal.
                    PreferenceStore.putBoolean("message_music_onff", !musicToggle.isSelected());
                    musicToggle.setSelected(!musicToggle.isSelected());
                    // The click is logged with the same event id as the show log below.
                    ActivityLogger2.logClick("100000378");
                }
            });
            ActivityLogger2.logShow("100000378");
        } else {
            titleText.setVisibility(View.GONE);
            musicToggle.setVisibility(View.GONE);
        }
    }

    /**
     * When everything is loaded only the loading indicator stops; otherwise ConversationManager is
     * asked for more and the indicator keeps running until onSeatsChanged or onReset stops it.
     */
    public void refreshList() {
        if (ConversationManager.getInstance().isAllLoaded()) {
            recyclerView.stopLoading();
        } else {
            ConversationManager.getInstance().loadMore();
        }
    }

    private void initHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lk, null);
        groupItemView = (WoWoConversationGroupItemView) view.findViewById(R.id.j_);
        recyclerView.addHeaderView(view);
        groupItemView.setEnterSource("2");
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Height is 70% of the screen height, truncated to int: a 2,340 px screen gives 1,638 px.
        lp.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.7f);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.g);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void showDialog() {
        // Fills header and list from ConversationManager before subscribing and showing, so the
        // dialog opens with current data.
        groupItemView.setFamily(GroupManager.getInstance().getGroups());
        groupItemView.setConversations(ConversationManager.getInstance().getGroupConversations());
        conversationList.clear();
        conversationList.addAll(ConversationManager.getInstance().getFriendItems());
        adapter.notifyDataSetChanged();
        // These subscriptions are removed by the dismiss listener set in initView.
        EventBus.getDefault().addObserver(this);
        ConversationManager.getInstance().addListener(conversationListener);
        show();
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void update(Observable o, Object value) {
        // Only ValueHolder events count: status 38 redraws every row, 47 closes the dialog, and
        // any other status or value is ignored.
        if (value instanceof ValueHolder) {
            switch (((ValueHolder) value).getStatus()) {
                case 38:
                    adapter.notifyDataSetChanged();
                    return;
                case 47:
                    dismiss();
                    return;
                default:
                    return;
            }
        }
    }
}
