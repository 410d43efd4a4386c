/*
 * Message tab pager that lists IM conversations under a header holding a family PK entrance, a
 * family square entrance, a family group item and a push setting entry. Conversations arrive from
 * ConversationManager through a listener that is registered once, after the first layout. Each
 * change replaces the contents of the list the adapter shares and caches the changed items in
 * ConversationCache. Family groups are requested through FamilyGroupManager behind the
 * loadingFamily guard and feed the group item. Becoming visible refreshes caches, family groups,
 * the CP task failure notice and the push prompt, while AppEventBus events received until onPause
 * trigger reloads or redraws.
 */
package com.sollavo.busniess.main.view.pager.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMManager;
import com.sollavo.business.AppContext;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.observer.AppEventBus;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.common.callback.RequestCallback;
import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.storage.prefs.ConfigStore;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.cp.task.notice.Notifier;
import com.sollavo.busniess.family.bean.FamilyGroupInfo;
import com.sollavo.busniess.family.view.FamilyPKEntranceView;
import com.sollavo.busniess.family.view.FamilySquareEntranceView;
import com.sollavo.busniess.im.helper.GroupStateChecker;
import com.sollavo.busniess.im.conversation.bean.ConversationInfo;
import com.sollavo.busniess.im.conversation.adapter.ConversationAdapter;
import com.sollavo.busniess.im.conversation.cache.ConversationCache;
import com.sollavo.busniess.im.conversation.ConversationManager;
import com.sollavo.busniess.im.conversation.view.ConversationGroupItemView;
import com.sollavo.busniess.im.listener.ConversationListener;
import com.sollavo.busniess.im.family.FamilyGroupManager;
import com.sollavo.busniess.main.dialog.PushSettingDialog;
import com.sollavo.busniess.main.dialog.SetPushPopWindow;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.recommend.manager.RecommendManager;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.sollavo.lib.common.util.ClipboardUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MainNormalMsgPager extends BasePager implements Observer
{
    private ConversationAdapter adapter;
    private Activity activity;
    private RecycleEmptyView emptyView;
    private ConversationGroupItemView groupView;
    /**
     * True while a family group request is in flight; both callbacks reset it, so a failure does
     * not block later requests.
     */
    private boolean loadingFamily;
    private XRecyclerView recyclerView;
    private SetPushPopWindow pushPopWindow;
    private FamilyPKEntranceView pkEntranceView;
    private FamilySquareEntranceView squareEntranceView;


    /**
     * Separates the first onVisible, which only rechecks group state, from later ones that push
     * the whole list to the cache; the conversation listener also reads it.
     */
    private boolean firstLoad = true;

    @Override
    public void onVisible(boolean visible)
    {
        super.onVisible(visible);
        if (firstLoad)
        {
            firstLoad = false;
            refreshAdapter();
        } else
        {
            // Later visits save and sync the whole current list, which covers changes the listener
            // skipped while the page was hidden.
            ConversationCache.getInstance().saveConversations(conversations);
            ConversationCache.getInstance().syncConversations(conversations);
        }
        loadFamilyGroups();
        getCpTaskFailNotice();
        checkPushSetting();

        pkEntranceView.loadEntrance(false, "");
    }

    private void checkPushSetting()
    {
        // 首次检测到未开启通知权限时弹窗提示，之后不再弹出
        if (ConfigStore.getBoolean("push_setting", true) && !ClipboardUtils.isNotificationEnabled(AppContext.getContext()))
        {
            // The flag is cleared before the dialog is shown, so the dialog appears at most once
            // while the stored value stays false; later checks only refresh the push entry's
            // state.
            ConfigStore.putBoolean("push_setting", false);
            new PushSettingDialog(activity).show();
        } else
        {
            //更新按钮的状态
            pushPopWindow.updateState();
        }
    }


    @Override
    public void onInvisible(boolean visible)
    {
        super.onInvisible(visible);
    }

    /**
     * Although declared after the methods, this initializer runs before the constructor body, so
     * initView can hand the list to the ConversationAdapter; the adapter and the listener share
     * this one instance.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();

    public MainNormalMsgPager(final FragmentActivity activity)
    {
        super(activity);
        initView(activity);
        AppEventBus.getInstance().addObserver(this);
    }

    /**
     * 初始化消息列表的头部 view
     */
    private void initHeadView()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_head_view, null);

        // 家族赛入口
        pkEntranceView = (FamilyPKEntranceView) view.findViewById(R.id.family_pk_entrance);
        //家族广场入口
        squareEntranceView = (FamilySquareEntranceView) view.findViewById(R.id.family_square_entrance);
        groupView = (ConversationGroupItemView) view.findViewById(R.id.group_view);
        // 将头部 view 添加到 recyclerView 的头部
        recyclerView.addHeaderView(view);
        // 推送设置入口
        pushPopWindow = (SetPushPopWindow) view.findViewById(R.id.push_view);
    }

    private void initView(final FragmentActivity activity)
    {
        inflate(activity, R.layout.main_normal_msg_pager, this);
        this.activity = activity;
        emptyView = (RecycleEmptyView) findViewById(R.id.goods_empty_view);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        // Pull refresh is off, so onRefresh below stays empty; the footer's load more brings in
        // further pages through loadConversations.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (simpleItemAnimator != null)
        {
            // Turning off change animations lets notifyDataSetChanged redraw rows in place without
            // the default crossfade.
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new ConversationAdapter(conversations);
        recyclerView.setAdapter(adapter);
        // The header is built after the adapter is set and before any listener is added, so
        // groupView and the entrance views exist before callbacks or onVisible use them.
        initHeadView();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onLoadMore()
            {
                MainNormalMsgPager.this.loadConversations();
            }

            @Override
            public void onRefresh()
            {
            }
        });
        // Groups already held by FamilyGroupManager are shown at once; loadFamilyGroups below then
        // requests fresh ones.
        FamilyGroupManager.getInstance().load();
        groupView.setFamily(FamilyGroupManager.getInstance().getGroups());
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing itself makes this block run only on the first layout pass, so the
                // manager is loaded and the listener is added once per pager.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConversationManager.getInstance().load();
                // An initial page is requested here only when the IM SDK's getLoginStatus returns
                // 1.
                if (V2TIMManager.getInstance().getLoginStatus() == 1)
                {
                    loadConversations();
                }
                // The callback's conversations parameter shadows the pager field, which is why its
                // body reaches the field through MainNormalMsgPager.this.
                ConversationManager.getInstance().addListener(new ConversationListener()
                {

                    // 会话状态改变的监听
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onConversationsChanged(List<ConversationInfo> conversations, List<ConversationInfo> changed)
                    {
                        // 刷新recyclerView的更多状态
                        recyclerView.loadMoreComplete();
                        // 清空当前缓存的集合内容
                        MainNormalMsgPager.this.conversations.clear();
                        // 把收到的对话集重新加进去
                        MainNormalMsgPager.this.conversations.addAll(conversations);
                        // 刷新适配器列表
                        adapter.notifyDataSetChanged();
                        // 当管理器说会话儿加载完成了
                        if (ConversationManager.getInstance().isFullyLoaded())
                        {
                            // 禁用 XRecyclerView 的加载更多 按钮处理 也就是告诉他不要加载更多了
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        //判断 显示 empyView 的部分逻辑
                        if ((MainNormalMsgPager.this.conversations.size() > 0 || FamilyGroupManager.getInstance().getGroups().size() > 0) && MainNormalMsgPager.this.emptyView.getVisibility() == View.VISIBLE)
                        {
                            // 有数据的话就隐藏 empyView
                            MainNormalMsgPager.this.emptyView.setVisibility(View.GONE);
                        }
                        // Changed items are cached only on the first load or while the page is
                        // visible.
                        if (firstLoad || MainNormalMsgPager.this.pageVisible)
                        {
                            ConversationCache.getInstance().saveConversations(changed);
                            ConversationCache.getInstance().syncConversations(changed);
                        }
                    }

                    // 加载结束，结束 recyclerView 的加载更多状态
                    @Override
                    public void onLoadFinished()
                    {
                        recyclerView.loadMoreComplete();
                    }
                    // 会话信息更新了，那就设置到家族群条目上
                    @Override
                    public void onConversationsUpdated(List<ConversationInfo> conversations)
                    {
                        groupView.updateConversations(conversations);
                    }
                });
            }
        });
        emptyView.setEmptyText("暂无消息");
        emptyView.setVisibility(View.VISIBLE);
        loadFamilyGroups();
        // Whether the family square entrance shows for a logged-in account is decided once, at
        // construction.
        if (AccountManager.getInstance(this.activity).isLogin())
        {
            squareEntranceView.setVisibility(View.VISIBLE);
        } else
        {
            squareEntranceView.setVisibility(View.GONE);
        }
    }

    private void loadFamilyGroups()
    {
        // Skips the call while a request is running, so overlapping calls from initView, onVisible
        // and bus events collapse into one.
        if (!this.loadingFamily)
        {
            this.loadingFamily = true;
            FamilyGroupManager.getInstance().requestGroups(new RequestCallback<List<FamilyGroupInfo>>()
            {
                @Override
                public void onSuccess(List<FamilyGroupInfo> data)
                {
                    MainNormalMsgPager.this.loadingFamily = false;
                    MainNormalMsgPager.this.groupView.setFamily(data);
                    if (data.size() > 0)
                    {
                        // Uses the manager's complete conversation list rather than this pager's
                        // copy, and only when both groups and conversations exist.
                        List<ConversationInfo> allConversations = ConversationManager.getInstance().getConversations();
                        if (allConversations.size() > 0)
                        {
                            MainNormalMsgPager.this.groupView.updateConversations(allConversations);
                        }
                    }
                    // 由家族群处理空白页面的显示与否
                    if (data.size() > 0 || MainNormalMsgPager.this.conversations.size() > 0)
                    {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int code, String msg)
                {
                    loadingFamily = false;
                }
            });
        }
    }

    private void refreshAdapter()
    {
        // The adapter is redrawn only when GroupStateChecker reports true; false leaves the rows
        // as they are.
        GroupStateChecker.checkState(new ResultCallback<Boolean>()
        {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(Boolean data)
            {
                if (data.booleanValue())
                {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void loadConversations()
    {
        // While a page is already loading, only the footer spinner is stopped; the running load
        // reports back through the listener.
        if (ConversationManager.getInstance().isLoadingMore())
        {
            recyclerView.loadMoreComplete();
        } else
        {
            // The new page is delivered to the onConversationsChanged and onLoadFinished callbacks
            // registered in initView.
            ConversationManager.getInstance().loadMore();
        }
    }

    public void getCpTaskFailNotice()
    {
        // Skips the request while a notice is already active.
        if (!Notifier.isActive())
        {
            CpApi.getInstance().requestFailNotice(new RequestCallback<String>()
            {
                @Override
                public void onSuccess(String data)
                {
                    try
                    {
                        String failDays = "";
                        String failMsg = "";
                        int rateNum = 0;
                        if (!TextUtils.isEmpty(data))
                        {
                            JSONObject jSONObject = new JSONObject(data);
                            failDays = jSONObject.optString("failDays");
                            rateNum = jSONObject.optInt("rateNum", 0);
                            failMsg = jSONObject.optString("message");
                        }
                        int failDaysInt = StringUtils.parseInt(failDays);
                        // The notice is kept only for failDays 2 through 5 with a non-empty
                        // message: "3" with a message shows it when the page is visible, while "1"
                        // or "6" dismisses any notice.
                        if (failDaysInt <= 1 || failDaysInt >= 6 || TextUtils.isEmpty(failMsg))
                        {
                            Notifier.dismiss();
                            return;
                        }
                        // On a hidden page the notice is neither shown nor dismissed.
                        if (MainNormalMsgPager.this.pageVisible)
                        {
                            Notifier.get(MainNormalMsgPager.this.activity).show(failMsg, rateNum);
                        }
                    } catch (Exception e)
                    {
                        // A reply that is not valid JSON is printed and otherwise ignored.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg)
                {

                }
            });
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Stops bus events; the only addObserver call in this class is in the constructor.
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void update(Observable o, Object arg)
    {
        // Arguments that are not an AppEvent are ignored, and event types without a case below are
        // dropped.
        if (arg instanceof AppEvent)
        {
            AppEvent appEvent = (AppEvent) arg;
            switch (appEvent.getType())
            {
                case 28:
                    // Requests another conversation page and refreshes the recommendation manager.
                    loadConversations();
                    RecommendManager.getInstance().refresh();
                    return;
                case 38:
                    adapter.notifyDataSetChanged();
                    return;
                case 43:
                    // This event's data is cast to a String group id; after the manager updates
                    // that group, the group item is rebound to the full group list.
                    String groupId = (String) appEvent.getData();
                    FamilyGroupManager.getInstance().updateGroup(groupId);
                    groupView.setFamily(FamilyGroupManager.getInstance().getGroups());
                    return;
                case 46:
                    // Goes through the loadingFamily guard, so this event is dropped while a
                    // request is running.
                    loadFamilyGroups();
                    return;
                default:
                    return;
            }
        }
    }
}
