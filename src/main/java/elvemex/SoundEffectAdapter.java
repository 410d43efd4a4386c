/*
 * Shows sound effects in a RecyclerView as a single-choice list backed by the caller's list, where
 * each item's check flag drives how its row looks. A click clears every flag, sets the clicked
 * one, redraws all rows and then hands the item to the selection listener.
 */
package elvemex;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

public class SoundEffectAdapter extends RecyclerView.Adapter<SoundEffectAdapter.SoundEffectViewHolder> {
    /**
     * Held by reference, so the check flags of its items are changed in place on click.
     */
    private final List<SoundEffect> soundEffects;
    private String title;

    public SoundEffectAdapter(List<SoundEffect> soundEffects, String title) {
        this.soundEffects = soundEffects;
        this.title = title;
    }

    @Override
    public SoundEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ju, parent, false);
        return new SoundEffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SoundEffectViewHolder holder, int position) {
        final SoundEffect soundEffect = soundEffects.get(position);

        holder.coverView.setImageResource(soundEffect.getSoundEffectCover());

        holder.nameView.setText(soundEffect.getSoundEffectName());
        // Checked rows get the light name colour and unchecked rows get grey, matching the
        // countdown dialog's wheel colours.
        holder.nameView.setTextColor(Color.parseColor(soundEffect.isCheck() ? "#CEDEFF" : "#767E9E"));
        if (soundEffect.isCheck()) {
            holder.checkView.setVisibility(View.VISIBLE);
            // A transparent SRC_ATOP filter leaves the cover unchanged. It is set explicitly
            // because a recycled holder may still carry the dimming filter from another item.
            ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.TRANSPARENT, BlendModeCompat.SRC_ATOP);
            holder.coverView.setColorFilter(colorFilter);
        } else {
            // INVISIBLE keeps the check mark's space, so the row layout does not shift between
            // states.
            holder.checkView.setVisibility(View.INVISIBLE);
            // Alpha 0x4D is 77 of 255, laying roughly 30% black over the cover.
            ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0x4D000000, BlendModeCompat.SRC_ATOP); // 半透明黑色
            holder.coverView.setColorFilter(colorFilter);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing and the checked item stays as it was.
                if (SoundEffectAdapter.this.selectListener != null) {
                    for (int i = 0; i < getItemCount(); i++) {
                        SoundEffect soundEffect = soundEffects.get(i);
                        soundEffect.setCheck(false);
                    }
                    // soundEffect here is the item bound to this row, captured from
                    // onBindViewHolder. The loop variable above only shadows it inside the loop.
                    soundEffect.setCheck(true);
                    // Refreshes the whole list, because the row that was checked before can be
                    // anywhere.
                    notifyDataSetChanged();
                    selectListener.onItemSelect(soundEffect);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return soundEffects.size();
    }

    public static class SoundEffectViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView coverView;
        private final View checkView;

        public SoundEffectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.acn);
            coverView = itemView.findViewById(R.id.nr);
            checkView = itemView.findViewById(R.id.o0);
        }
    }

    private OnItemSelectListener selectListener;

    public interface OnItemSelectListener {
        void onItemSelect(SoundEffect soundEffect);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
