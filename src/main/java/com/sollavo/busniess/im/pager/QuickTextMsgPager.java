/*
 * Shows the user's saved quick text phrases in a vertical list with drag support, and lets the
 * user send, add, delete and save a reordered list, with an empty placeholder when there are none.
 * The constructor inflates the layout and wires the adapter and touch helper, then fills the
 * shared quickMsgs list from the WordManager singleton. Adding and deleting both refresh the
 * adapter, write the list back to WordManager, update the placeholder and notify the
 * UpdateListener if one is set. Sending goes out through the SendListener.
 */
package com.sollavo.busniess.im.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import elvemex.EventTracker;
import elvemex.ResourceUtils;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.listener.QuickMsgCallbacks;
import elvemex.WordManager;
import com.sollavo.busniess.im.msgoption.AddQuickTextDialog;
import com.sollavo.busniess.im.msgoption.QuickMsgDialogCallbacks;
import com.sollavo.busniess.im.quickaudio.QuickMsgAdapter;
import com.sollavo.busniess.im.quickmsgdrag.QuickMsgTouchCallback;
import com.sollavo.busniess.main.view.pager.BasePager;
import elvemex.DividerItemDecoration;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 快捷文本聊天页面
 */
public class QuickTextMsgPager extends BasePager {

    private Activity activity;

    /**
     * Backing list shared by reference with QuickMsgAdapter and QuickMsgTouchCallback, so it is
     * cleared and refilled in place. Assigning a new list to this field would leave both of them
     * holding the old one.
     */
    private ArrayList<QuickMsgInfo> quickMsgs = new ArrayList<>();

    private TextView tipsText;
    private LinearLayout emptyLayout;
    private RecyclerView msgList;
    private TextView addQuickButton;
    private QuickMsgAdapter adapter;

    private QuickMsgCallbacks.SendListener sendListener;
    private QuickMsgCallbacks.UpdateListener updateListener;
    private RelativeLayout maskLayout;

    /**
     * initViews must run before loadQuickMsgs, because getMsgList uses adapter and emptyLayout,
     * which are only created there.
     */
    public QuickTextMsgPager(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        loadQuickMsgs();
    }


    private void initViews() {
        inflate(activity, R.layout.quick_text_msg_pager, this);
        tipsText = findViewById(R.id.tv_tips);
        emptyLayout = findViewById(R.id.ll_empty);
        msgList = findViewById(R.id.msg_list);
        addQuickButton = findViewById(R.id.tv_add_quick);
        maskLayout = findViewById(R.id.rl_mask);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgList.setLayoutManager(layoutManager);
        msgList.addItemDecoration(new DividerItemDecoration(1, ResourceUtils.getColor(com.svglibrary.R.color.transparent), 0));

        adapter = new QuickMsgAdapter(getContext(), quickMsgs);
        msgList.setAdapter(adapter);
        // The touch callback gets the same adapter and list instance this pager renders.
        final QuickMsgTouchCallback quickMsgTouchCallback = new QuickMsgTouchCallback(activity,adapter,quickMsgs);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(quickMsgTouchCallback);
        itemTouchHelper.attachToRecyclerView(msgList);


        adapter.setListener(new QuickMsgAdapter.Listener() {

            @Override
            public void onSend(QuickMsgInfo quickMsgInfo) {
                // A null item is still passed to the send listener; only the type reset is
                // skipped.
                if(quickMsgInfo != null){
                    quickMsgInfo.setType("");
                }
                if(sendListener != null){
                    sendListener.onSend(quickMsgInfo);
                }
                EventTracker.trackEvent("");
            }

            @Override
            public void onEdit(QuickMsgInfo quickMsgInfo) {

            }

            @Override
            public void onSaveAll(List<QuickMsgInfo> quickMsgInfoList) {
                saveQuickMsgs(quickMsgInfoList);
            }

            @Override
            public void onRemove(QuickMsgInfo quickMsgInfo) {
                removeQuickMsg(quickMsgInfo);
            }
        });

        addQuickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("");
                // Caps the list at 20 phrases. With 20 or more, the click is logged and no dialog
                // opens, so this path only adds while the list is below 20.
                if (quickMsgs.size() >= 20) {
                    LogUtil.logMessage("");
                    return;
                }
                if (activity != null) {
                    AddQuickTextDialog dialog = new AddQuickTextDialog(activity, new QuickMsgDialogCallbacks.QuickMsgAddCallback() {
                        @Override
                        public void onAdd(QuickMsgInfo quickMsgInfo) {
                            addQuickMsg(quickMsgInfo);
                        }
                    });
                    dialog.show();
                }
            }
        });


        // Swallows clicks so they do not reach views below the mask
        maskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void loadQuickMsgs() {
        getMsgList();
    }

    /**
     * 拉取快捷短语列表
     */
    public void getMsgList() {
        // This local list shadows the field. The field is cleared and refilled from it rather than
        // reassigned, so the adapter keeps a valid reference. An empty result leaves the field
        // empty and shows the placeholder.
        List<QuickMsgInfo> quickMsgs = WordManager.getInstance().getWordList();
        this.quickMsgs.clear();
        if (!quickMsgs.isEmpty()) {
            this.quickMsgs.addAll(quickMsgs);
            EventTracker.trackEvent("");
        }

        adapter.notifyDataSetChanged();
        updateEmptyView();
    }


    public void addQuickMsg(QuickMsgInfo quickMsg) {
        quickMsgs.add(quickMsg);
        // Scrolls to the new last index. For example, adding a third phrase makes the size 3 and
        // scrolls to position 2.
        msgList.smoothScrollToPosition((quickMsgs.size() - 1));
        adapter.notifyDataSetChanged();

        // The whole in-memory list is stored back into WordManager so later getMsgList calls see
        // the addition. Unlike removal, nothing here waits for a callback before the local list
        // changes.
        WordManager.getInstance().setWordList(quickMsgs);
        updateEmptyView();

        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public void removeQuickMsg(QuickMsgInfo quickMsg) {

        // The local list changes only after deleteWord reports true. A false result or an error
        // leaves the list and UI untouched, and only a non-empty error message is logged.
        WordManager.deleteWord(quickMsg.getText(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (ok) {
                    Iterator<QuickMsgInfo> iterator = quickMsgs.iterator();
                    while (iterator.hasNext()) {
                        QuickMsgInfo quickMsgInfo = iterator.next();
                        // Matches by text, not by identity, and stops at the first match. With two
                        // identical phrases, only one is removed.
                        if (TextUtils.equals(quickMsgInfo.getText(), quickMsg.getText())) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    WordManager.getInstance().setWordList(quickMsgs);
                    updateEmptyView();

                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    LogUtil.logMessage(message);
                }
            }
        });

    }


    /**
     * Puts the text of each item, in list order, into a JSON array string for pinWord, so items hi
     * and ok become ["hi","ok"]. Only on a true result is this list stored in WordManager and the
     * UpdateListener told. This pager's own quickMsgs, adapter and placeholder are not touched
     * here.
     */
    public void saveQuickMsgs(List<QuickMsgInfo> quickMsgInfoList) {
        try {
            final JSONArray jsonArray = new JSONArray();
            for (QuickMsgInfo quickMsgInfo : quickMsgInfoList) {
                jsonArray.put(quickMsgInfo.getText());
            }
            WordManager.pinWord(jsonArray.toString(), new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    if (ok) {
                        WordManager.getInstance().setWordList(quickMsgInfoList);

                        if (updateListener != null) {
                            updateListener.onUpdate();
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        LogUtil.logMessage(message);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building the array or calling pinWord is printed and dropped,
            // and no listener is called.
            e.printStackTrace();
        }
    }


    /**
     * Toggles only the placeholder; the RecyclerView stays visible in both cases.
     */
    private void updateEmptyView() {
        if (!quickMsgs.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        EventTracker.trackEvent("");
    }


    /**
     * Both listeners may stay null, and every place that invokes them checks for null first.
     */
    public void setSendListener(QuickMsgCallbacks.SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setUpdateListener(QuickMsgCallbacks.UpdateListener updateListener) {
        this.updateListener = updateListener;
    }


}
