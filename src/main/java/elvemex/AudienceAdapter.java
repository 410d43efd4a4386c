/*
 * Shows a list of LiveAudience entries in a RecyclerView, one head image per entry, and turns a
 * tap on an entry into an event posted on the EventBus instance. The adapter keeps the list
 * reference it is given rather than a copy, so the caller owns the list and must notify the
 * adapter after changing it.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.widget.WoWoRoundCornerImageView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.AudienceViewHolder> {
    /**
     * May be null; getItemCount then reports zero items, so no bind runs against a null list.
     */
    private List<LiveAudience> audiences;
    private Context context;

    public AudienceAdapter(Context context, List<LiveAudience> audiences) {
        this.context = context;
        this.audiences = audiences;
    }

    public static class AudienceViewHolder extends RecyclerView.ViewHolder {
        private final WoWoRoundCornerImageView headImage;

        public AudienceViewHolder(View view) {
            super(view);
            this.headImage = (WoWoRoundCornerImageView) view.findViewById(R.id.oj);
        }
    }

    @Override
    public AudienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jh, parent, false));
    }

    @Override
    public void onBindViewHolder(AudienceViewHolder holder, int position) {
        final LiveAudience audience = this.audiences.get(position);
        // R.drawable.vy is shown when the entry's head image fails to load.
        ImageLoader.loadImageWithError(this.context, holder.headImage, audience.getHeadImg(), R.drawable.vy);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with an empty or null accid does nothing on tap, so no event with an
                // empty payload is posted.
                if (StringHelper.isEmptyOrNull(audience.getAccid())) {
                    return;
                }
                // Each tap builds a new ValueHolder with status 27 and the entry's accid as
                // payload before posting it.
                ValueHolder valueHolder = new ValueHolder();
                valueHolder.setStatus(27);
                valueHolder.setPayload(audience.getAccid());
                EventBus.getInstance().post(valueHolder);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (this.audiences == null) {
            return 0;
        }
        return this.audiences.size();
    }
}
