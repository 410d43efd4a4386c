/*
 * Shows a list of users in a RecyclerView, one inflated row per entry, with avatar, nickname, age
 * badge and an action button. The adapter holds the list and Context it was built with;
 * onCreateViewHolder and onBindViewHolder hand off to createUserViewHolder and bindUser. Avatar
 * taps go out as an event on the default EventBus, while action-button taps go to whatever
 * UserClickListener was set.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class UserListAdapter2 extends RecyclerView.Adapter {
    private List<UserInfo> users;
    private Context context;
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Receives the user bound to the row whose action button was tapped.
     */
    public interface UserClickListener {
        void onUserClick(UserInfo user);
    }

    /**
     * Looks up the row's five child views once when created, so binding does not search the view
     * tree again.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private ImageView icon;
        private TextView actionButton;
        private TextView ageView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.oj);
            nickname = itemView.findViewById(R.id.ajr);
            icon = itemView.findViewById(R.id.qx);
            actionButton = itemView.findViewById(R.id.ady);
            ageView = itemView.findViewById(R.id.amf);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder) holder, position);
    }

    public UserListAdapter2(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public UserViewHolder createUserViewHolder(ViewGroup parent, int type) {
        // The view is inflated with a null parent and viewType is ignored, so every row uses the
        // same layout.
        View itemView = View.inflate(context, R.layout.hc, null);
        return new UserViewHolder(itemView);
    }

    public void bindUser(UserViewHolder holder, int position) {

        // The position comes from RecyclerView and must be in range of users; the user is captured
        // as final so both click handlers below see this row's entry.
        final UserInfo user = users.get(position);
        ImageLoader.loadCircleImage(context, holder.avatar, user.getHeadImg(), 0);
        holder.nickname.setText(user.getNickName());
        holder.ageView.setText(user.getAge());
        // TextUtils.equals is null-tolerant, so a null or any other sex value falls through to the
        // second background.
        if (TextUtils.equals("1", user.getSex())) {
            holder.ageView.setBackgroundResource(R.drawable.ld);
        } else {
            holder.ageView.setBackgroundResource(R.drawable.lc);
        }
        holder.actionButton.setText(R.string.db);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each avatar tap builds a new holder carrying status 27 and the user's accid, and
                // posts it for subscribers.
                ValueHolder holder = new ValueHolder();
                holder.setStatus(27);
                holder.setPayload(user.getAccid());
                EventBus.getDefault().post(holder);
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, not at bind time, so one set later
                // still receives taps on rows that are already bound.
                if (null != listener) {
                    listener.onUserClick(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return null != users ? users.size() : 0;
    }

    private UserClickListener listener;

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }
}
