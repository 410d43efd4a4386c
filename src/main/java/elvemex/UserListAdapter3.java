/*
 * Fills RecyclerView rows with audience members, showing the head frame, nickname, gender
 * background, age and a mic-seat badge. Tapping a row asks the hosting dialog to close through the
 * callback. If the user has an accid, it then posts a ValueHolder with status 27 and that accid on
 * the default EventBus.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class UserListAdapter3 extends RecyclerView.Adapter {


    /**
     * Read directly by getItemCount and bindItem, so the rows follow whatever this list holds when
     * the adapter is notified.
     */
    private List<LiveAudience> users;
    private Context context;
    private GradientDrawable mikeBackground;
    private String liveId;
    private AudienceListDialog.CloseCallback closeCallback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public UserListAdapter3(Context context, String liveId, List<LiveAudience> users, AudienceListDialog.CloseCallback closeCallback) {
        this.context = context;
        this.liveId = liveId;
        this.users = users;
        this.closeCallback = closeCallback;
        // Built once and shared as the badge background for every numbered row.
        mikeBackground = DrawableUtils.createRoundedDrawable(Color.parseColor("#33A4C7FF"), DensityUtils.dpToPx(5));
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iw, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        LiveAudience user = users.get(position);
        holder.headFrame.setAvatarWithFrame(user.getHeadImg(), user.getPropHeadFrame(), 55);
        holder.nickName.setText(user.getNickName());

        // 设置性别图标
        if (TextUtils.equals("1", user.getSex())) {
            // Sex "1" gets one background, and any other value, including null, gets the other.
            holder.sexBackground.setBackgroundResource(R.drawable.a20);
        } else {
            holder.sexBackground.setBackgroundResource(R.drawable.a1z);
        }

        // 设置年龄
        holder.ageText.setText(user.getAge());

        // 设置麦位标志
        int mikeNo = user.getMikeNo();
        // Seat 1 shows a special drawable with blank text unless the current room is special.
        // Other seats, and seat 1 in a special room, show the number on the shared rounded
        // background.
        if (mikeNo > 0) {
            holder.micBadge.setVisibility(View.VISIBLE);
            if (mikeNo == 1 && !LiveRoomManager.getInstance().isCurrentRoomSpecial()) {
                holder.micBadge.setBackgroundResource(R.drawable.a3k);
                holder.micBadge.setText(" ");
            } else {
                holder.micBadge.setBackground(mikeBackground);
                holder.micBadge.setText("" + mikeNo);
            }
        } else {
            // Holders are recycled, so the badge is hidden and its background cleared in case an
            // earlier row set them.
            holder.micBadge.setVisibility(View.GONE);
            holder.micBadge.setBackground(null);
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGreeting(liveId, user.getAccid());
            }
        });
    }

    private void sendGreeting(String liveId, String userAccid) {
        // The close callback runs even when the accid is empty and nothing is posted.
        if(closeCallback != null){
            closeCallback.onClose();
        }
        if (StringHelper.isEmptyOrNull(userAccid)) {
            return;
        }
        ValueHolder message = new ValueHolder();
        message.setStatus(27);
        message.setPayload(userAccid);
        EventBus.getDefault().post(message);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        WoWoHeadFrameView headFrame;
        TextView nickName;
        LinearLayout sexBackground;
        TextView ageText;
        TextView micBadge;
        ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            headFrame = itemView.findViewById(R.id.oj);
            nickName = itemView.findViewById(R.id.ajr);
            sexBackground = itemView.findViewById(R.id.y1);
            avatar = itemView.findViewById(R.id.t9);
            ageText = itemView.findViewById(R.id.ad7);
            micBadge = itemView.findViewById(R.id.aj7);
        }
    }
}
