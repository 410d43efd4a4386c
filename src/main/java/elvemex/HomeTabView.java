/*
 * Shows the home tab: a paged conversation list in a recycler view, with one header row that holds
 * the family PK and square entrances, a group row and a push bar. ConversationManager loads pages,
 * and its listener refills the shared `conversations` list and notifies the adapter. GroupManager
 * supplies groups for the header, first from cache and then from the network. EventBus events
 * reach `update()` between the registration in the constructor and the removal in `onDestroy`. The
 * empty view starts visible and is hidden once either conversations or groups exist.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMManager;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.family.view.WoWoFamilyPKEntranceView;
import com.sollavo.busniess.family.view.WoWoFamilySquareEntranceView;
import com.sollavo.busniess.im.conversation.view.WoWoConversationGroupItemView;
import com.sollavo.busniess.main.dialog.PermissionSettingsDialog;
import com.sollavo.busniess.main.dialog.SetPushPopWindow;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class HomeTabView extends BaseTabView implements Observer {

    /**
     * Guards `loadFamilyList` so that only one `fetchGroups` request runs at a time; both
     * callbacks clear it.
     */
    private boolean isLoading;

    private Activity activity;

    private RecycleEmptyView emptyView;

    private WoWoXRecyclerView recyclerView;

    private ConversationAdapter adapter;

    private WoWoConversationGroupItemView conversationGroupView;

    /**
     * The adapter holds this same list object. It is changed in place with clear and addAll and
     * never reassigned, so the adapter sees each change.
     */
    private List<Conversation> conversations = new ArrayList<>();

    private WoWoFamilyPKEntranceView familyPkEntrance;

    private WoWoFamilySquareEntranceView familySquareEntrance;

    /**
     * True until the first `onVisibleChanged`. Until then it also lets `onSeatsChanged` refresh
     * room statuses before the tab has ever been shown.
     */
    private boolean firstResume = true;

    private SetPushPopWindow pushPopWindow;

    public HomeTabView(FragmentActivity context) {
        super(context);
        initView(context);
        // Pairs with `deleteObserver` in `onDestroy`. While registered, `update()` receives bus
        // events.
        EventBus.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity context) {
        inflate(context, R.layout.kk, this);

        this.activity = context;
        emptyView = (RecycleEmptyView) findViewById(R.id.aqx);
        recyclerView = (WoWoXRecyclerView) findViewById(R.id.a2p);

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);

        //设置一下好友刷新的动画看起来自然一些
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With change animations off, `notifyItemChanged` rebinds a row in place instead of
        // cross-fading between two views.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new ConversationAdapter(conversations);
        recyclerView.setAdapter(adapter);

        // Must run before the `conversationGroupView` call below, because it assigns that field
        // and the other header fields.
        initHeaderViews();

        // Pull refresh is disabled, so `onRefresh` stays empty. Reaching the end of the list calls
        // `refresh()` for the next page.
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                refresh();
            }
        });

        // Cached groups fill the header at once; `loadFamilyList` replaces them later with fetched
        // ones.
        GroupManager.getInstance().loadFromCache();
        conversationGroupView.setFamily(GroupManager.getInstance().getGroups());

        // Deferred to the first layout pass. The listener removes itself first, so manager init
        // and listener setup happen only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConversationManager.getInstance().init();
                // Only a logged-in IM session gets an immediate page load; otherwise
                // loading starts from later events.
                if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                    refresh();
                }
                // Only these callbacks refill `conversations`.
                ConversationManager.getInstance().setListener(new ConversationListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSeatsChanged(List<Conversation> totlaUnreadList, List<Conversation> unUnreadList) {
                        // Each call replaces the whole list with `totlaUnreadList` and ends the
                        // load-more spinner. Load-more is switched off once the manager reports it
                        // is finished.
                        recyclerView.loadMoreComplete();
                        conversations.clear();
                        conversations.addAll(totlaUnreadList);
                        adapter.notifyDataSetChanged();
                        if (ConversationManager.getInstance().isFinished()) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }

                        // The empty view is only ever hidden here, in `onSeatsUpdated`'s sibling
                        // callback and in `loadFamilyList`. Within this class it is shown again
                        // only at construction.
                        if ((conversations.size() > 0 || GroupManager.getInstance().getGroups().size() > 0)
                                && emptyView.getVisibility() == VISIBLE) {
                            emptyView.setVisibility(GONE);
                        }

                        // Statuses for `unUnreadList` are refreshed only before the tab is first
                        // shown or while it is visible.
                        if (firstResume || isTabVisible) {
                            RoomStatusCache.getInstance().refreshInviteStatuses(unUnreadList);
                            RoomStatusCache.getInstance().refreshLoveBellStatuses(unUnreadList);
                        }
                    }

                    @Override
                    public void onSeatUpdated(Conversation conversation) {
                        // A linear scan with no break, so if two entries share an id the last
                        // index wins. If nothing matches, position stays -1 and no row is
                        // notified.
                        int position = -1;
                        for (int i = 0; i < conversations.size(); i++) {
                            if (TextUtils.equals(conversation.getId(), conversations.get(i).getId())) {
                                position = i;
                            }
                        }

                        // The single-row notify is skipped while scrolling or mid-layout. In that
                        // case this callback does not notify the row at all.
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                && !recyclerView.isComputingLayout()
                                && position != -1) {
                            adapter.notifyItemChanged(position);
                        }

                        if ((conversations.size() > 0 || GroupManager.getInstance().getGroups().size() > 0)
                                && emptyView.getVisibility() == VISIBLE) {
                            emptyView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onReset() {
                        // Only stops the load-more spinner; the list is left as it is.
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onSeatsUpdated(List<Conversation> seats) {
                        // Feeds the header's group row, not the main list.
                        conversationGroupView.setConversations(seats);
                    }
                });

            }
        });

        // Starts visible until the listener or `loadFamilyList` finds data.
        emptyView.setEmptyText("暂无消息");
        emptyView.setVisibility(VISIBLE);
        loadFamilyList();

        // The square entrance is shown only to users who are not family members.
        if(!AccountManager.getInstance(activity).isFamilyMember()){
            familySquareEntrance.setVisibility(VISIBLE);
        }else{
            familySquareEntrance.setVisibility(GONE);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);

        // The `visible` flag is not checked, so this runs on both show and hide. The first call
        // runs the CheckHelper check; every later call refreshes room statuses for the whole list.
        if (firstResume) {
            firstResume = false;
            refreshAfterCheck();
        } else {
            RoomStatusCache.getInstance().refreshInviteStatuses(conversations);
            RoomStatusCache.getInstance().refreshLoveBellStatuses(conversations);
        }

        // Skipped if a group fetch from an earlier call is still running.
        loadFamilyList();

        //获取 cp 的推送信息
        getCpTaskFailNotice();

        showPushDialogIfNeeded();
        // Called on every visibility change, with false and an empty string.
        familyPkEntrance.updateEntrance(false, "");

    }

    /**
     * The permission dialog shows at most once, because the flag is cleared before showing. It
     * only shows while notifications are off; in every other case the push bar updates its own
     * visibility.
     */
    private void showPushDialogIfNeeded() {
        // The key defaults to true, so the first check with notifications off shows the dialog.
        // Storing false before showing means that a dialog that fails to appear is not retried.
        if (PreferenceStore.getBoolean("push_setting", true) && !NotificationHelper.isNotificationEnabled(AppContext.getContext())) {
            PreferenceStore.putBoolean("push_setting", false);
            new PermissionSettingsDialog(activity).showSafely();
        } else {
            pushPopWindow.refreshVisibility();
        }
    }

    @Override
    public void onCreateOrShow(boolean createOrShow) {
        super.onCreateOrShow(createOrShow);
    }

    private void initHeaderViews() {
        // Inflated without a parent and then attached through `addHeaderView`. The header fields,
        // including `pushPopWindow` below, are looked up inside this view, not in the tab layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lk, null);
        familyPkEntrance = (WoWoFamilyPKEntranceView) view.findViewById(R.id.he);

        familySquareEntrance = (WoWoFamilySquareEntranceView) view.findViewById(R.id.hg);
        conversationGroupView = (WoWoConversationGroupItemView) view.findViewById(R.id.j_);
        recyclerView.addHeaderView(view);


        //push开关

        pushPopWindow = (SetPushPopWindow) view.findViewById(R.id.a29);

    }

    private void loadFamilyList() {
        // A second call during a fetch is dropped, not queued.
        if (isLoading) return;
        isLoading = true;
        GroupManager.getInstance().fetchGroups(new ResultCallback2<List<GroupInfo>>() {

            @Override
            public void onSuccess(List<GroupInfo> groups) {
                // Cleared first, so a later call can start a new fetch.
                isLoading = false;
                conversationGroupView.setFamily(groups);
                // Group conversations are pushed only when there are groups and the manager has
                // some. Otherwise the header keeps what it showed before.
                if(groups.size()>0){
                    List<Conversation> conversationList = ConversationManager.getInstance().getGroupConversations();
                    if(conversationList.size()>0){
                        conversationGroupView.setConversations(conversationList);
                    }
                }

                // Unlike the listener checks, this hides the view without checking whether it is
                // currently visible.
                if (groups.size() > 0 || conversations.size() > 0) {
                    emptyView.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                isLoading = false;
            }
        });
    }

    private void refreshAfterCheck() {
        // The list is redrawn only when the check reports a change.
        CheckHelper.check(new Consumer<Boolean>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void accept(Boolean changed) {
                if (changed) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void refresh() {
        // Either stops the spinner because every page is loaded, or asks for the next page. New
        // data arrives through `onSeatsChanged`.
        if (ConversationManager.getInstance().isAllLoaded()) {
            recyclerView.loadMoreComplete();
        } else {
            ConversationManager.getInstance().loadMore();
        }
    }

    public void getCpTaskFailNotice() {
        // No request is made while the notice is already on screen.
        if (PoolTaskNotifier.instance.isShowing())
            return;
        TagApi.getInstance().getCpTaskFailNotice(new ResultCallback2<String>() {
            @Override
            public void onSuccess(String cpTips) {
                try {
                    // These defaults make an empty response fall through to the dismiss branch,
                    // since zero days fails the range test.
                    String days = "", message = "";
                    int rate = 0;

                    if (!TextUtils.isEmpty(cpTips)) {
                        JSONObject jsonObject = new JSONObject(cpTips);
                        days = jsonObject.optString("failDays");
                        rate = jsonObject.optInt("rateNum", 0);
                        message = jsonObject.optString("message");
                    }

                    // Only 2 to 5 fail days with a message show the notice. For example,
                    // `failDays` "3" shows it if the tab is visible, and does nothing otherwise.
                    // "1", "6" or an unparsable value (0) dismisses it.
                    int failDay = StringHelper.parseIntOrZero(days);
                    if (failDay > 1 && failDay < 6 && !TextUtils.isEmpty(message)) {
                        if (isTabVisible) {
                            PoolTaskNotifier.instance.with(activity).show(message, rate);
                        }
                    } else {
                        PoolTaskNotifier.instance.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable o, Object arg) {
        // Only ValueHolder arguments are handled, and unlisted statuses do nothing. Case 28 loads
        // the next page and refreshes push settings; 46 refetches groups; 43 removes a group; 38
        // redraws the list.
        if (arg instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) arg;
            switch (holder.getStatus()) {
                case 28:
                    refresh();
                    PushSettingsHelper.getInstance().refresh();
                    break;
                case 46:
                    loadFamilyList();
                    break;
                case 43:
                    // The payload must be a String group id, or the cast throws.
                    String groupId = (String) holder.getPayload();
                    GroupManager.getInstance().removeGroup(groupId);
                    conversationGroupView.setFamily(GroupManager.getInstance().getGroups());
                    break;
                case 38:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
