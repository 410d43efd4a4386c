/*
 * RecyclerView adapter that shows one avatar-with-frame view for each LiveAudience in the list it
 * is given. onCreateViewHolder and onBindViewHolder forward to newViewHolder and bindItem, which
 * inflate the row layout and fill its WoWoHeadFrameView. A tap on a row posts an event carrying
 * that audience's accid on the default EventDispatcher, unless the accid is empty.
 */
package elvemex;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class HeadFrameAdapter extends RecyclerView.Adapter<HeadFrameAdapter.HeadFrameViewHolder> {
    /**
     * Kept as the caller's own list, so its size and contents are read afresh at each count and
     * bind.
     */
    private final List<LiveAudience> items;

    public HeadFrameAdapter(List<LiveAudience> items) {
        this.items = items;
    }

    @Override
    public HeadFrameAdapter.HeadFrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HeadFrameAdapter.HeadFrameViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public HeadFrameAdapter.HeadFrameViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.xyz.wowokaihei.R.layout.hj, viewGroup, false);
        return new HeadFrameAdapter.HeadFrameViewHolder(view);
    }

    public void bindItem(HeadFrameAdapter.HeadFrameViewHolder holder, int position) {
        LiveAudience item = items.get(position);

        // Passes the head image and prop frame with fixed arguments: 41, opaque white, and 1 dp
        // converted to pixels.
        holder.headFrameView.setAvatarAndFrame(
                item.getHeadImg(),
                item.getPropHeadFrame(),
                41,
                Color.parseColor("#FFFFFF"),
                DensityUtil.dpToPx(1)
        );

        // A fresh listener is set on every bind and captures this position's item, so a recycled
        // row always acts for the item last bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows without an accid ignore taps.
                if (StringHelper.isEmptyOrNull(item.getAccid())) {
                    return;
                }
                // The event carries status 27 and the accid as payload.
                ValueHolder standByQuestion = new ValueHolder();
                standByQuestion.setStatus(27);
                standByQuestion.setPayload(item.getAccid());
                EventDispatcher.getDefault().post(standByQuestion);
            }
        });
    }



    public static class HeadFrameViewHolder extends RecyclerView.ViewHolder {
        private final WoWoHeadFrameView headFrameView;

        public HeadFrameViewHolder(View itemView) {
            super(itemView);
            headFrameView = itemView.findViewById(R.id.oj);
        }
    }
}
