package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-message sheet that the chat input's quick button opens: the saved quick texts and
 * voices that WordManager holds. Picking one hands it to the select listener and closes the sheet;
 * showing it asks the refresh listener to fetch the list again.
 */
public class AudioDialogCallbacks extends BaseDialog {
    /** What AudioPickerDialog hands back: the quick voice that was recorded and saved. */
    public interface Callback {
        void onAudioSaved(QuickMsgInfo message);
    }

    private final List<QuickMsgInfo> items = new ArrayList<>();
    private final MessageAdapter adapter;
    private AudioCallbacks.QuickMsgSelectListener selectListener;
    private AudioCallbacks.QuickMsgRefreshListener refreshListener;

    public AudioDialogCallbacks(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MessageAdapter(items, new AudioCallbacks.QuickMsgSelectListener() {
            @Override
            public void onSelect(QuickMsgInfo message) {
                if (selectListener != null) {
                    selectListener.onSelect(message);
                }
                dismiss();
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setSelectListener(AudioCallbacks.QuickMsgSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRefreshListener(AudioCallbacks.QuickMsgRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void show() {
        items.clear();
        items.addAll(WordManager.getInstance().getItemList());
        adapter.notifyDataSetChanged();
        super.show();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
