/*
 * RecyclerView adapter over a list that it holds by reference and does not copy, so the caller
 * must notify the adapter after changing that list; the click listener can be set at any time.
 */
package elvemex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * The rows of the contact picker: each group or friend by its title (a friend without one by the
 * profile's nickname); a tap hands the conversation to the listener.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    private final List<Conversation> contacts;
    private OnItemClickListener<Conversation> listener;

    public ContactAdapter(List<Conversation> contacts) {
        this.contacts = contacts;
    }

    public void setOnItemClickListener(OnItemClickListener<Conversation> listener) {
        this.listener = listener;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.s8_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        final Conversation contact = contacts.get(position);
        String name = contact.getTitle();
        // If the title is empty and there is no profile, the row shows the title as it is, which
        // may be null or empty.
        if (TextUtils.isEmpty(name) && contact.getUserProfile() != null) {
            name = contact.getUserProfile().getNickName();
        }
        holder.nameView.setText(name);
        // Each bind sets a new click listener, which replaces the one left by the row's previous
        // conversation; the listener field is read at tap time, so a listener set later still
        // receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's position at tap time, which can differ
                    // from the bound position after moves, and is NO_POSITION (-1) while the row
                    // is being removed.
                    listener.accept(holder.getAdapterPosition(), contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ContactHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.ajr);
        }
    }
}
