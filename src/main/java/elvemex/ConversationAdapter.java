/*
 * Lists Conversation items in a RecyclerView, creating each row with ConversationViewHolder.create
 * and binding it with its item, its position and the room settings given to the constructor. The
 * one-argument constructor leaves roomId and enterSource null and highlighted false, and every row
 * gets those same values.
 */
package elvemex;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationViewHolder> {

    private List<Conversation> items = new ArrayList<>();
    private String roomId;
    private boolean highlighted;
    private String enterSource;

    public ConversationAdapter(List<Conversation> items) {
        this.items = items;
    }

    public ConversationAdapter(List<Conversation> items, String roomId, boolean highlighted, String enterSource) {
        this.items = items;
        this.roomId = roomId;
        this.highlighted = highlighted;
        this.enterSource = enterSource;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ConversationViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        // Room info and enter source reach the holder before bind, so both are already set when
        // bind runs.
        holder.setRoomInfo(roomId, highlighted);
        holder.setEnterSource(enterSource);
        holder.bind(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
