/*
 * Binds a list of UserInfo to item_blacklist rows, loading each avatar as a circle with a
 * placeholder and showing the nickname. Only the remove button is clickable; it hands the listener
 * the view, the current adapter position and that row's user.
 */
package elvemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * The blacklist's rows: each blocked user's avatar and nickname with a remove button; a tap on
 * the button reports the row's position and user.
 */
public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list; getItemCount reads its size directly.
     */
    private final List<UserInfo> users;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    public BlacklistAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final UserInfo user = users.get(position);
        ImageLoader.loadCircleImage(context, holder.avatar, user.getHeadImg(), R.drawable.ml);
        holder.name.setText(user.getNickName());
        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time, so it reflects moves since binding and can be
                    // NO_POSITION (-1) while a layout update is pending. The user, by contrast, is
                    // the one captured at bind.
                    listener.onItemClick(v, holder.getAdapterPosition(), user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView remove;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.blacklist_avatar);
            name = itemView.findViewById(R.id.blacklist_name);
            remove = itemView.findViewById(R.id.blacklist_remove);
        }
    }
}
