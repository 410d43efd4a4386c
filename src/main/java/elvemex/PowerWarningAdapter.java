/*
 * Lists FlagLabel items as full-width, centred text rows built in code. A tap flips the item's own
 * selected flag and rebinds only that row. The adapter keeps the caller's list by reference and
 * never copies it, so that list always carries the current choices. Rows are bound by position
 * from the list, and the colours are worked out from the flag on every bind.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The reasons of PowerWarningDialog: each shows its label, and a tap selects or unselects it.
 */
public class PowerWarningAdapter extends RecyclerView.Adapter<PowerWarningAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference. Taps write the selection straight into these FlagLabel objects, and any
     * change the caller makes to the list shows on the next bind.
     */
    private final List<FlagLabel> items;

    public PowerWarningAdapter(Context context, List<FlagLabel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // The same 8 dp serves as inner padding and, halved to 4 dp, as the outer margin. Two
        // neighbouring rows therefore sit 8 dp apart (4 dp bottom plus 4 dp top).
        int padding = DensityUtils.dpToPx(8);
        text.setPadding(padding, padding, padding, padding);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        text.setLayoutParams(params);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final FlagLabel item = items.get(position);
        holder.text.setText(item.getLabel());
        holder.text.setSelected(item.isSelected());
        // Both colours are set from the flag on every bind, so a recycled row never keeps the look
        // of the item it showed before.
        holder.text.setBackgroundColor(item.isSelected() ? Color.parseColor("#7B61FF") : Color.parseColor("#F2F2F2"));
        holder.text.setTextColor(item.isSelected() ? Color.WHITE : Color.parseColor("#333333"));
        // A new listener is attached on each bind and captures this position's item, so a recycled
        // row acts on its current item.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag in the model first. notifyItemChanged then re-runs
                // onBindViewHolder for this row, which redraws the colours from the new flag. It
                // uses the holder's current position rather than the one captured at bind time.
                item.setSelected(!item.isSelected());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
