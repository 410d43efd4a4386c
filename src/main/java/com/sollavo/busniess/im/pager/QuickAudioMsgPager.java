/*
 * Manages the user's saved quick audio messages as a draggable list with add, delete, edit and
 * send actions. A single msgInfos list is shared by the adapter, the drag callback and the
 * listeners, so it is changed in place and each change is followed by an adapter refresh. Each
 * add, delete, edit and reorder made here is written back through WordManager's setAudioList.
 * Deletes and reorders are first sent through WordManager and are applied only when it reports
 * success. After a change the optional UpdateListener is told, the empty placeholder follows
 * whether entries remain, and sends go to the optional SendListener.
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
import elvemex.AudioPickerDialog;
import com.sollavo.busniess.im.msgoption.QuickMsgDialogCallbacks;
import com.sollavo.busniess.im.msgoption.QuickMsgEditDialog;
import com.sollavo.busniess.im.quickaudio.QuickAudioAdapter;
import com.sollavo.busniess.im.quickaudio.QuickMsgAdapter;
import com.sollavo.busniess.im.quickmsgdrag.QuickMsgTouchCallback;
import com.sollavo.busniess.main.view.pager.BasePager;
import elvemex.DividerItemDecoration;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class QuickAudioMsgPager extends BasePager {
    private Activity activity;

    private TextView tipsView;
    private LinearLayout emptyView;

    private RecyclerView msgList;

    private TextView addButton;

    private RelativeLayout maskLayout;

    private QuickAudioAdapter adapter;
    /**
     * This is the same instance handed to the adapter and to QuickMsgTouchCallback. Reassigning it
     * would leave them on the old list, which is why loads clear and refill it instead.
     */
    private ArrayList<QuickMsgInfo> msgInfos = new ArrayList<>();

    private QuickMsgCallbacks.SendListener sendListener;
    private QuickMsgCallbacks.UpdateListener updateListener;

    /**
     * The views must exist before loadData, since loading refreshes the adapter and the empty
     * view.
     */
    public QuickAudioMsgPager(@NonNull Activity context) {
        super(context);
        this.activity = context;
        initViews();
        loadData();

    }

    private void initViews() {
        inflate(activity, R.layout.quick_audio_msg_pager, this);
        tipsView = findViewById(R.id.tv_tips);
        emptyView = findViewById(R.id.ll_empty);
        msgList = findViewById(R.id.msg_list);
        addButton = findViewById(R.id.tv_add_quick);
        maskLayout = findViewById(R.id.rl_mask);


        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgList.setLayoutManager(layoutManager);
        msgList.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, ResourceUtils.getColor(com.svglibrary.R.color.transparent), 0));
        adapter = new QuickAudioAdapter(getContext(), msgInfos);
        msgList.setAdapter(adapter);

        // The drag helper gets the same adapter and list as the pager, so both see the same
        // entries.
        QuickMsgTouchCallback touchCallback = new QuickMsgTouchCallback(activity, adapter, msgInfos);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(msgList);

        adapter.setListener(new QuickMsgAdapter.Listener() {
            @Override
            public void onSend(QuickMsgInfo quickMsgInfo) {
                if (quickMsgInfo != null) {
                    // A non-null message is given type "1" before forwarding; a null one is still
                    // passed to sendListener unchanged.
                    quickMsgInfo.setType("1");
                }

                if (sendListener != null) {
                    sendListener.onSend(quickMsgInfo);
                }
            }

            @Override
            public void onSaveAll(List<QuickMsgInfo> list) {
                // Persists the order of the list the adapter passes in.
                saveOrder(list);
            }

            @Override
            public void onRemove(QuickMsgInfo quickMsgInfo) {
                removeMsg(quickMsgInfo);
            }

            @Override
            public void onEdit(QuickMsgInfo msgInfo) {
                editAudioRemark(msgInfo);
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at 20 entries. At 20 or more, the limit notice is logged, no
                // picker opens, and the tracking call below is skipped too.
                if (msgInfos.size() >= 20) {
                    LogUtil.logMessage("最多保存20条哦");
                    return;
                }
                if (activity != null) {
                    // The picker is given the current count, and each message it returns through
                    // onAdd is appended by addMsg.
                    new AudioPickerDialog(activity, msgInfos.size(), new QuickMsgDialogCallbacks.QuickMsgAddCallback() {
                        @Override
                        public void onAdd(QuickMsgInfo quickMsgInfo) {
                            addMsg(quickMsgInfo);
                        }
                    }).show();
                }
                EventTracker.trackEvent("");
            }
        });

        // Registering a listener makes the mask clickable, so taps on it stop there instead of
        // reaching the views behind it.
        maskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void loadData() {
        getAudioMsgList();
    }

    /**
     * Reloads WordManager's list into msgInfos. It is public, so it can be called again to
     * refresh; an empty source leaves the list cleared and shows the placeholder.
     */
    public void getAudioMsgList() {
        List<QuickMsgInfo> list = WordManager.getInstance().getAudioList();
        msgInfos.clear();
        if (!list.isEmpty()) {
            msgInfos.addAll(list);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void addMsg(QuickMsgInfo msgInfo) {
        msgInfos.add(msgInfo);
        // The new entry is last, so scrolling targets index size - 1; with one entry that is index
        // 0.
        msgList.smoothScrollToPosition(msgInfos.size() - 1);
        adapter.notifyDataSetChanged();
        // The full list is stored after each add, so WordManager holds the same entries and order
        // as the display.
        WordManager.getInstance().setAudioList(msgInfos);
        updateEmptyView();
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public void removeMsg(QuickMsgInfo msgInfo) {
        // Nothing changes locally until the delete call reports true. Then only the first entry
        // with the same id is removed, the list is stored, and the listeners are told.
        WordManager.deleteAudio(msgInfo.getId(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    for (Iterator<QuickMsgInfo> iterator = msgInfos.iterator(); iterator.hasNext(); ) {
                        QuickMsgInfo info = iterator.next();
                        if (TextUtils.equals(info.getId(), msgInfo.getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    WordManager.getInstance().setAudioList(msgInfos);
                    updateEmptyView();
                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.logMessage(msg);
                }
            }
        });
    }


    /**
     * Sends the ids in list order as a JSON array string; for example, ids a then b give
     * ["a","b"]. The stored list is replaced with this list only when sortAudio reports true.
     */
    public void saveOrder(List<QuickMsgInfo> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (QuickMsgInfo quickMsgInfo : list) {
                jsonArray.put(quickMsgInfo.getId());
            }
            WordManager.sortAudio(jsonArray.toString(), new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        WordManager.getInstance().setAudioList(list);
                        if (updateListener != null) {
                            updateListener.onUpdate();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        LogUtil.logMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog returns an edited message, and its remark is copied onto every entry with the
     * same id, refreshing each such row. The whole list is then stored and the update listener
     * called, even when no id matched.
     */
    private void editAudioRemark(QuickMsgInfo msgInfo) {
        new QuickMsgEditDialog(activity, msgInfo, new QuickMsgDialogCallbacks.QuickMsgEditCallback() {
            @Override
            public void onEdit(QuickMsgInfo msgInfo) {
                for (int i = 0; i < msgInfos.size(); i++) {
                    QuickMsgInfo quickMsgInfo = msgInfos.get(i);
                    if (TextUtils.equals(quickMsgInfo.getId(), msgInfo.getId())) {
                        quickMsgInfo.setAudioRemark(msgInfo.getAudioRemark());
                        adapter.notifyItemChanged(i);
                    }
                }
                WordManager.getInstance().setAudioList(msgInfos);
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            }
        }).show();
    }

    // 更新空视图展示
    private void updateEmptyView() {
        if (!msgInfos.isEmpty()) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVisible(boolean isFirst) {
        // Runs the base visibility handling before recording the tracking event.
        super.onVisible(isFirst);
        EventTracker.trackEvent("");
    }

    /**
     * Both listeners may stay null, and each call site checks before using them.
     */
    public void setSendListener(QuickMsgCallbacks.SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setUpdateListener(QuickMsgCallbacks.UpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
