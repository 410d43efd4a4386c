/*
 * Builds one RecyclerView row per list item by mapping each item's integer type to a holder class
 * and a layout. getItemViewType reads the type from the item, onCreateViewHolder passes it to
 * inflateViewHolder, and onBindViewHolder hands the same item and its position to the holder's
 * bind. Types outside the handled set still get a row, built as a ContentViewHolder on layout iv.
 */
package elvemex;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

/**
 * Adapter for chat messages. Each item's view type comes from its MessageInfo, so getItem must
 * return MessageInfo instances or the casts here and in bindViewHolder throw ClassCastException.
 */
public class MultiTypeItemAdapter extends BaseListAdapter {

    @Override
    public int getItemViewType(int position) {
        return ((MessageInfo)getItem(position)).getType();
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Several types share layout iv with different holders: 102 VoiceMessageHolder, 103
        // GiftRewardHolder, 109 RedPacketHolder and the default ContentViewHolder, while type 100
        // gets ContentViewHolder on layout ir. Type 111 falls through to 108, so both build a
        // MessageHighlightHolder on layout in.
        switch (viewType) {
            case 100:
                return ContentViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.ir, parent, false));
            case 105:
                return ImageMessageHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.io, parent, false));
            case 102:
                return VoiceMessageHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.iv, parent, false));
            case 101:
                return TextItemViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.iq, parent, false));
            case 103:
                return GiftRewardHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.iv, parent, false));
            case 108:
            case 111:
                return MessageHighlightHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.in, parent, false));
            case 106:
                return MentionTextHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.iu, parent, false));
            case 109:
                return RedPacketHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.iv, parent, false));
            case 110:
                return CpMessageViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.im, parent, false));
            case 107:
                return HtmlContentViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.ip, parent, false));
            default:
                return ContentViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.iv, parent, false));
        }
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The holder fills the row; this adapter only looks the item up by position.
        holder.bind((MessageInfo)getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder, position);
    }

    /** The image row of this list (a sender row on layout io); not the chat screen's ImageMessageHolder. */
    static class ImageMessageHolder extends MemberViewHolder {
        ImageMessageHolder(android.view.View itemView) {
            super(itemView);
        }

        /**
         * Static factory matching the create methods through which inflateViewHolder builds the
         * other holder classes.
         */
        static ImageMessageHolder create(android.view.View itemView) {
            return new ImageMessageHolder(itemView);
        }
    }
}
