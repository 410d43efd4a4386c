/*
 * Shows each string of a list as one rounded, light-gray row in a RecyclerView. The framework
 * hooks delegate to createItemHolder and bindHolder. The list is held as passed, so the row count
 * and texts follow whatever it contains when rows are bound.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {
    private final List<String> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return this.createItemHolder(group, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        // The cast holds because onCreateViewHolder returns the ItemHolder built by
        // createItemHolder.
        this.bindHolder((StringListAdapter.ItemHolder) holder, position);
    }

    public StringListAdapter(List<String> items) {
        this.items = items;
    }

    public ItemHolder createItemHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.ic, group, false);
        return new ItemHolder(view);
    }

    public void bindHolder(ItemHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        // A new 9dp rounded background is built on every bind rather than shared between rows.
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#F4F6F9"), DensityUtils.dpToPx(9));
        holder.label.setBackground(drawable);
        String text = items.get(position);
        holder.label.setText(text);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ItemHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.aol);
        }
    }
}
