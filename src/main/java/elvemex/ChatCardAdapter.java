/*
 * Shows a list of FamilyMember records as card rows with date, avatar, shortened name, sex and
 * age, and an optional CP tag, and sends taps back to the host. Row, follow and chat taps pass
 * through ClickGuard and reach the ItemListener with the holder's current adapter position. An
 * avatar tap opens the user detail screen for that member's accid. The adapter keeps a reference
 * to the caller's list, not a copy, so the count and binding follow that list. Each bind also logs
 * show events for the follow and chat ids.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.widget.WoWoCpTagView;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class ChatCardAdapter extends RecyclerView.Adapter<ChatCardAdapter.CardViewHolder> {


    /**
     * May stay null; every tap handler checks it before calling, so taps do nothing until
     * setItemListener is called.
     */
    public ItemListener itemListener;
    private Context context;
    private List<FamilyMember> items;

    public ChatCardAdapter(Context context, List<FamilyMember> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching (false) because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hr, parent, false);
        return new CardViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Views are recycled, so every field below is set on every bind, including hiding the CP
        // tag, or an old row's values would show.
        final FamilyMember chatCard = items.get(position);
        holder.dateView.setText(chatCard.getDate());

        String headImage = chatCard.getHeadImg();
        ImageLoader.load(context, holder.avatarView, headImage);
        String nickName = chatCard.getNickName();
        // Names longer than 8 chars are cut and marked; a 10-char name keeps its first 8 chars
        // plus "...", and a null name is passed on unchanged.
        if (nickName != null && nickName.length() > 8) {
            //大于8字截取
            nickName = nickName.substring(0, 8) + "...";

        }
        holder.nameView.setText(nickName);
        // The age is turned into text, so an age of 0 shows as "0"; the sex flag is true only for
        // the string "1".
        holder.sexAgeView.setSexAge("" + chatCard.getAge(), TextUtils.equals("1", chatCard.getSex()));
        int cpLevel = chatCard.getCpLevel();
        // A level of 0 or below hides the tag with GONE so it takes no space; a positive level
        // picks the tag's name and background from CpLevelUtils.
        if (cpLevel > 0) {
            String cpHeadImg = chatCard.getCpOtherHeadImg();
            String cpName = CpLevelUtils.getCpName(cpLevel);
            holder.cpTagView.setVisibility(View.VISIBLE);
            holder.cpTagView.setBackgroundResource(CpLevelUtils.getCpBackgroundRes(cpLevel));
            holder.cpTagView.setCpInfo(cpHeadImg, cpName);
        } else {
            holder.cpTagView.setVisibility(View.GONE);
        }
        // The position is read again at tap time rather than using the bound position, because
        // items may have moved since this bind; NO_POSITION means the row is no longer in the
        // adapter, and the tap is dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                if (itemListener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        itemListener.onItemClick(pos);
                    }
                }
            }
        });
        // Unlike the other taps, this one skips ClickGuard and the listener and uses the chatCard
        // captured at bind time to get the accid.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid", chatCard.getAccid());
                ActivityLauncher.launch(AppContext.getContext(), WoWoActUserDetail.class, bundle);
            }
        });
        //关注
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                if (itemListener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        itemListener.onFollowClick(pos);
                    }
                }
                // The click is logged even when the guard passed but no listener is set or the
                // position was gone.
                ActivityLogger2.logClick("100000562");
            }
        });
        //聊天
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                if (itemListener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        itemListener.onChatClick(pos);
                    }
                }
                ActivityLogger2.logClick("100000563");
            }
        });

        // Runs on every bind, so scrolling a row back into view logs these show events again.
        ActivityLogger2.logShow("100000562");
        ActivityLogger2.logShow("100000563");
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the caller must notify the adapter after changing it.
        return items.size();
    }

    /**
     * Each callback gets the adapter position at tap time, which the host uses to index its own
     * list.
     */
    public interface ItemListener {
        void onItemClick(int position);

        void onFollowClick(int position);

        void onChatClick(int position);
    }

    /**
     * Looks up all child views once per inflated row so binds don't repeat findViewById.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {


        TextView dateView;
        ImageView avatarView;
        TextView nameView;
        WoWoLiveSexAgeView sexAgeView;
        WoWoCpTagView cpTagView; // CP 标签（头像 + 名称）
        ImageView followButton;
        ImageView chatButton;


        public CardViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.adb);
            avatarView = itemView.findViewById(R.id.oj);
            nameView = itemView.findViewById(R.id.ajr);
            sexAgeView = itemView.findViewById(R.id.yy);
            cpTagView = itemView.findViewById(R.id.ew); // WoWoCpTagView 包含头像 + 名称
            followButton = itemView.findViewById(R.id.o_);
            chatButton = itemView.findViewById(R.id.pz);

        }
    }
}
