/*
 * A RecyclerView adapter that wraps each GameBean of a caller-owned list in a new
 * GameSelectItemView and gives that view its position, bean and the current listener on every
 * bind. The list is kept by reference, so changes to it show only after the caller notifies the
 * adapter.
 */
package com.sollavo.busniess.userdata.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.userdata.bean.GameBean;
import com.sollavo.busniess.userdata.listener.OnGameSelectListener;
import com.sollavo.busniess.userdata.view.GameSelectItemView;

import java.util.List;

/**
 * The ranks of the chosen game, one GameSelectItemView each; a tapped one goes to the listener.
 */
public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<GameBean> games;
    /**
     * May be null until set; a listener set later reaches only rows bound after that.
     */
    private OnGameSelectListener listener;

    public GameAdapter(List<GameBean> games) {
        this.games = games;
    }

    public void setOnGameSelectListener(OnGameSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameSelectItemView item = new GameSelectItemView(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; the item view does
        // all the binding.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameSelectItemView item = (GameSelectItemView) holder.itemView;
        // Set again on every bind because a recycled view may still carry an earlier listener.
        item.setClickListener(listener);
        item.bind(position, games.get(position));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
