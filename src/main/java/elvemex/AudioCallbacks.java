package elvemex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's quick-message panel: the saved quick texts and voices that WordManager holds.
 * Picking one hands it to the select listener; each time the panel shows, the refresh listener is
 * asked to fetch the list again.
 */
public class AudioCallbacks extends Fragment {

    public interface QuickMsgSelectListener {
        void onSelect(QuickMsgInfo message);
    }

    public interface QuickMsgRefreshListener {
        void onRefresh();
    }

    private final List<QuickMsgInfo> items = new ArrayList<>();
    private MessageAdapter adapter;
    private QuickMsgSelectListener selectListener;
    private QuickMsgRefreshListener refreshListener;

    public static AudioCallbacks newInstance() {
        AudioCallbacks fragment = new AudioCallbacks();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setSelectListener(QuickMsgSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRefreshListener(QuickMsgRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MessageAdapter(items, new QuickMsgSelectListener() {
            @Override
            public void onSelect(QuickMsgInfo message) {
                if (selectListener != null) {
                    selectListener.onSelect(message);
                }
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reload();
        }
    }

    private void reload() {
        items.clear();
        items.addAll(WordManager.getInstance().getItemList());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
