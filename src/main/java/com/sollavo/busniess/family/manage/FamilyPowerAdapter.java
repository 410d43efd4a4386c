/*
 * Binds a list of ActionItem entries to a RecyclerView, one text row per item, and reports a tap
 * on a row's name as that item's code string to an optional ItemClickListener. The list is held by
 * reference and read on each bind and count, so changes to it show only after the adapter is
 * notified.
 */
package com.sollavo.busniess.family.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import elvemex.ActionItem;
import com.xyz.wowokaihei.R;

import java.util.List;

public class FamilyPowerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ActionItem> powers;
    private ItemClickListener listener;

    public FamilyPowerAdapter(Context context, List<ActionItem> powers) {
        this.context = context;
        this.powers = powers;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only holder factory and it ignores
        // viewType, so every holder it returns is a FunctionViewHolder.
        bindItem((FunctionViewHolder) holder, position);
    }

    public FunctionViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ params on the row's root in XML are not
        // applied against the RecyclerView.
        View itemView = View.inflate(context, R.layout.item_family_power, null);
        return new FunctionViewHolder(itemView);
    }

    public void bindItem(FunctionViewHolder holder, int position) {
        ActionItem power = powers.get(position);
        holder.nameView.setText(power.getName());
        // A new listener is set on each bind so a recycled row reports the code of the item now at
        // its position; the listener field is read at click time, so setListener may be called
        // after rows are bound.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(power.getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return powers.size();
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_manage_function);
        }
    }

    public interface ItemClickListener {
        void onItemClick(String type);
    }
}
