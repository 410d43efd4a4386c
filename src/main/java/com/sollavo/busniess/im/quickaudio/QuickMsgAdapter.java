package com.sollavo.busniess.im.quickaudio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.listener.QuickMsgCallback;

import java.util.List;

/**
 * The rows of the quick text pager: each saved text, sent when tapped and removed by its "删除";
 * a drag (QuickMsgTouchCallback) moves a row and hands the new order on to be saved.
 */
public class QuickMsgAdapter extends RecyclerView.Adapter<QuickMsgAdapter.ItemHolder> implements QuickMsgCallback {
    private final Context context;
    private final List<QuickMsgInfo> messages;
    private Listener listener;

    public QuickMsgAdapter(Context context, List<QuickMsgInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(32, 24, 32, 24);
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#222222"));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView remove = new TextView(context);
        remove.setText("删除");
        remove.setTextColor(Color.parseColor("#999999"));
        row.addView(remove);
        return new ItemHolder(row, text, remove);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final QuickMsgInfo msg = messages.get(position);
        holder.textView.setText(msg.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(msg);
                }
            }
        });
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemove(msg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onQuickMsgListChanged(List<QuickMsgInfo> msgList) {
        if (listener != null) {
            listener.onSaveAll(msgList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onQuickMsgRangeChanged(int startIndex, int count) {
        notifyItemMoved(startIndex, count);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final TextView removeView;

        ItemHolder(View itemView, TextView textView, TextView removeView) {
            super(itemView);
            this.textView = textView;
            this.removeView = removeView;
        }
    }

    /** What a row asks for: send it, edit it, save the list's new order, remove it. */
    public interface Listener {
        void onSend(QuickMsgInfo quickMsgInfo);

        void onEdit(QuickMsgInfo quickMsgInfo);

        void onSaveAll(List<QuickMsgInfo> quickMsgInfoList);

        void onRemove(QuickMsgInfo quickMsgInfo);
    }
}
