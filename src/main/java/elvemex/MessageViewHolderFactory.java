/*
 * Maps a RecyclerView view type to a holder through a chain of equality tests, inflates the row
 * layout that holder draws into, and hands every holder the adapter before returning it; the
 * holder classes decide how a message fills the row.
 */
package elvemex;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.layout.holder.GiftMessageHolder;
import com.xyz.wowokaihei.R;

/**
 * Makes the row holders of a chat list: the first row (type -99) is the fetching hint; every
 * message row is a message_item whose bubble an ImageMessageHolder fills for an image message
 * (type 32/33), a GiftMessageViewHolder for a gift (type 2049), a GroupInviteViewHolder for a family or small group invitation (type 2054), a
 * RoomInviteViewHolder for the notice of a family or small group created (type 2055), a
 * RoomShareViewHolder for a shared room (type 2057), an AirdropMessageHolder for an airdrop
 * (type 2070), a FaceGuessViewHolder for a plain text (type 0: a hand game or dice result shows
 * as its picture) and a TextMessageViewHolder for any other. A CP gift message (sort key 2053) is a
 * message_card_item whose card a GiftMessageHolder draws.
 */
public class MessageViewHolderFactory {

    public static RecyclerView.ViewHolder create(ViewGroup parent, RecyclerView.Adapter adapter, int viewType) {
        // Every branch inflates with attachToRoot false, since RecyclerView attaches the returned
        // holder's view itself; passing parent still lets the row's root layout params resolve
        // against it.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MessageViewHolder2 holder;
        // -99 is tested first and has its own layout, so the fetching hint row never shares a
        // holder with a message row.
        if (viewType == -99) {
            holder = new ExpandedMessageViewHolder(inflater.inflate(R.layout.message_latest_item, parent, false));
        } else if (viewType == 2053) {
            holder = new GiftMessageHolder(inflater.inflate(R.layout.message_card_item, parent, false));
        } else if (viewType == 32 || viewType == 33) {
            holder = new ImageMessageHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else if (viewType == 2049) {
            holder = new GiftMessageViewHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else if (viewType == 2054) {
            holder = new GroupInviteViewHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else if (viewType == 2055) {
            holder = new RoomInviteViewHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else if (viewType == 2057) {
            holder = new RoomShareViewHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else if (viewType == 2070) {
            holder = new AirdropMessageHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else if (viewType == 0) {
            holder = new FaceGuessViewHolder(inflater.inflate(R.layout.message_item, parent, false));
        } else {
            // Any type not listed falls back to a text holder, so an unknown message type still
            // gets a row; e.g. type 5 lands here.
            holder = new TextMessageViewHolder(inflater.inflate(R.layout.message_item, parent, false));
        }
        // Every branch ends here, so no holder is returned without its adapter.
        holder.setAdapter(adapter);
        return holder;
    }
}
