/*
 * Shows the saved audio messages in a list that can be reordered by dragging, backed by
 * WordManager. The constructor inflates the layout, wires the adapter and drag helper, and then
 * loads the list. Each change updates the in-memory audioList, saves it through WordManager and
 * notifies updateListener. Adding a message or editing a remark applies at once. Deleting and
 * reordering first call an asynchronous WordManager method and act only when its callback reports
 * true.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class AudioListView extends BaseLayout {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView addButton;
    private LinearLayout emptyView;
    private RelativeLayout bottomBar;

    private AudioListAdapter adapter;
    /**
     * The same list object is passed to the adapter and to ItemMoveCallback, so getAudioMsgList
     * clears and refills it in place rather than assigning a new list.
     */
    private ArrayList<AudioMessage> audioList = new ArrayList<>();

    private AudioCallbacks.QuickMsgSelectListener sendListener;
    private AudioCallbacks.UpdateListener updateListener;

    private Activity activity;

    public AudioListView(Activity activity) {
        super(activity);
        this.activity = activity;
        // initViews must run first, because loading calls the adapter and emptyView, which stay
        // null until the views are set up.
        initViews();
        loadAudioMessages();
    }

    private void initViews() {
        inflate(activity, R.layout.n4, this);
        
        titleView = findViewById(R.id.ani);
        emptyView = findViewById(R.id.wc);
        recyclerView = findViewById(R.id.zx);
        addButton = findViewById(R.id.ad5);
        bottomBar = findViewById(R.id.a55);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(1,
                ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent),
                0
        ));

        adapter = new AudioListAdapter(getContext(), audioList);
        recyclerView.setAdapter(adapter);

        // The drag helper's callback gets the same adapter and list that the RecyclerView shows.
        ItemMoveCallback itemMoveCallback = new ItemMoveCallback(activity, adapter, audioList);
        new ItemTouchHelper(itemMoveCallback).attachToRecyclerView(recyclerView);

        adapter.setListener(new AudioItemListener.AudioActionListener() {
            @Override
            public void onSend(AudioMessage audioMessage) {
                if (audioMessage != null) {
                    // The message is tagged with type "1" before it is handed on. A null message
                    // skips the tagging but is still passed to sendListener.
                    audioMessage.setType("1");
                }

                if (sendListener != null) {
                    sendListener.onSelect(audioMessage);
                }
            }

            @Override
            public void onOrderChanged(List<AudioMessage> items) {
                syncAudioList(items);
            }

            @Override
            public void onDelete(AudioMessage audioMessage) {
                deleteAudio(audioMessage);
            }

            @Override
            public void onEditRemark(AudioMessage audioMessage) {
                editRemark(audioMessage);
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is capped at 20 entries. At the cap a toast is shown and the method
                // returns before the picker opens and before the click is logged.
                if (audioList.size() >= 20) {
                    ToastUtils.show("最多保存20条哦");
                    return;
                }

                if (activity != null) {
                    // The picker receives the current count, so it knows how many entries already
                    // exist.
                    new AudioPickerDialog(activity, audioList.size(), new AudioDialogCallbacks.PickListener() {
                        @Override
                        public void onPick(AudioMessage audioMessage) {
                            addAudio(audioMessage);
                        }
                    }).show();
                }

                ActivityLogger2.logClick("100000383");
            }
        });

        // Consumes clicks so they do not reach the views underneath
        bottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void loadAudioMessages() {
        getAudioMsgList();
    }

    public void getAudioMsgList() {
        // getAudioList must not return null here, because isEmpty is called on it directly.
        List<AudioMessage> list = WordManager.getInstance().getAudioList();
        audioList.clear();

        if (!list.isEmpty()) {
            audioList.addAll(list);
        }

        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void addAudio(AudioMessage audioMessage) {
        audioList.add(audioMessage);
        // The new item sits at index size - 1, so with five entries the view scrolls to position
        // 4.
        recyclerView.scrollToPosition(audioList.size() - 1);
        adapter.notifyDataSetChanged();
        WordManager.getInstance().saveAudioList(audioList);
        updateEmptyView();

        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public void deleteAudio(final AudioMessage audioMessage) {
        // The local list changes only after the callback reports true. Only the first entry with a
        // matching id is removed, and the updated list is then saved. A false result changes
        // nothing. An error shows its message only when that message is non-empty.
        WordManager.deleteAudio(audioMessage.getId(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                if (!b) return;

                Iterator<AudioMessage> iterator = audioList.iterator();
                while (iterator.hasNext()) {
                    AudioMessage message = iterator.next();
                    if (TextUtils.equals(message.getId(), audioMessage.getId())) {
                        iterator.remove();
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
                WordManager.getInstance().saveAudioList(audioList);
                updateEmptyView();

                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * The ids are sent in their new order as a JSON array string, for example ["a","b"]. The list
     * that was passed in is saved only when the call reports true. Any exception while building
     * the request is caught and printed.
     */
    public void syncAudioList(final List<AudioMessage> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (AudioMessage msg : list) {
                jsonArray.put(msg.getId());
            }

            WordManager.sortAudio(jsonArray.toString(), new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean b) {
                    if (b) {
                        WordManager.getInstance().saveAudioList(list);
                        if (updateListener != null) {
                            updateListener.onUpdate();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editRemark(AudioMessage audioMessage) {
        AudioRemarkDialog dialog = new AudioRemarkDialog(activity, audioMessage, new AudioDialogCallbacks.RemarkListener() {
            @Override
            public void onRemarkSaved(AudioMessage updatedMessage) {
                // Every entry with a matching id gets the new remark and is refreshed by position.
                // The list is saved and updateListener is notified even when no entry matched.
                for (int i = 0; i < audioList.size(); i++) {
                    AudioMessage item = audioList.get(i);
                    if (TextUtils.equals(item.getId(), updatedMessage.getId())) {
                        item.setAudioRemark(updatedMessage.getAudioRemark());
                        adapter.notifyItemChanged(i);
                    }
                }
                WordManager.getInstance().saveAudioList(audioList);
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            }
        });
        dialog.show();
    }

    private void updateEmptyView() {
        if (!audioList.isEmpty()) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The show event is logged on every visibility change, whether the view is becoming
        // visible or hidden.
        ActivityLogger2.logShow("100000383");
    }

    public void setSendListener(AudioCallbacks.QuickMsgSelectListener listener) {
        sendListener = listener;
    }

    public void setUpdateListener(AudioCallbacks.UpdateListener listener) {
        updateListener = listener;
    }
}
