/*
 * Shows family members in a RecyclerView and binds each row's avatar, nickname and role badge from
 * the list passed to the constructor. A row whose position type is 1 becomes an invite entry
 * instead of a member. Avatar taps go to OnMemberActionListener with the bound position, split
 * into invite clicks and member clicks.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter <MemberAdapter.MemberViewHolder>{

    private Context context;
    /**
     * Held by reference, not copied, so getItemCount and binding read the caller's list as it is
     * now.
     */
    private List<FamilyMember> members;
    /**
     * Read at click time, so rows bound before a listener is set still report taps once it is set.
     */
    public OnMemberActionListener listener;
    /**
     * The three badge backgrounds, with 12dp corners, are built once per adapter and shared by
     * every row that shows them.
     */
    private GradientDrawable yellowBg = DrawableUtils.createRoundedDrawable(Color.parseColor("#FFFFF390"),DensityUtils.dpToPx(12));
    private GradientDrawable orangeBg = DrawableUtils.createRoundedDrawable(Color.parseColor("#FFFFDEB6"),DensityUtils.dpToPx(12));
    private GradientDrawable pinkBg = DrawableUtils.createRoundedDrawable(Color.parseColor("#FFFFCCCF"),DensityUtils.dpToPx(12));

    public MemberAdapter(Context context,List<FamilyMember> members){
        this.context = context;
        this.members = members;
    }

    public void setOnMemberActionListener(OnMemberActionListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberAdapter.MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberAdapter.MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder{
        WoWoHeadFrameView avatar;
        TextView  nameText;
        TextView  roleText;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.oj);
            nameText = itemView.findViewById(R.id.ajo);
            roleText = itemView.findViewById(R.id.alo);
        }
    }

    public interface OnMemberActionListener{
        void onMemberClick(int position);
        void onInviteClick(int position);
    }

    public MemberViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row without a parent view.
        return new MemberViewHolder(View.inflate(context, R.layout.hp, null));
    }

    public void bindHolder(@NonNull MemberViewHolder holder, @SuppressLint("RecyclerView") final int position){
        // Throws if position is outside the list, so the list must not shrink without a matching
        // notify call.
        FamilyMember member = members.get(position);
        // Both branches set the badge visibility and the click listener explicitly, because a
        // recycled holder keeps the previous row's state otherwise.
        if(member.getPosition_type()==1){
            holder.avatar.setIvHeadImg(R.drawable.mv);
            holder.nameText.setText("邀请好友");
            holder.roleText.setVisibility(View.INVISIBLE);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onInviteClick(position);
                    }
                }
            });
        }else{
            // Loads the head image and frame with fixed size and border arguments and a light gray
            // border color.
            holder.avatar.setAvatarAndFrame(member.getHeadImg(),member.getPropHeadFrame(), 83,DensityUtils.dpToPx(0.5f),Color.parseColor("#F1F1F1"));
            holder.nameText.setText(member.getNickName());
            int role =  member.getRole();
            holder.roleText.setVisibility(View.VISIBLE);
            // Role 1 gets the leader badge on yellow; deputy and elder roles are checked through
            // RoleUtils; any other role clears the text and hides the badge.
            if(role==1){
                holder.roleText.setText("族长");
                holder.roleText.setBackground(yellowBg);
            }else if(RoleUtils.isDeputy(role)){
                holder.roleText.setText("副族长");
                holder.roleText.setBackground(orangeBg);
            }else if(RoleUtils.isElder(role)){
                holder.roleText.setText("长老");
                holder.roleText.setBackground(pinkBg);
            }else{
                holder.roleText.setText("");
                holder.roleText.setVisibility(View.INVISIBLE);
            }

            // The click reports the position captured at bind time, not a position looked up at
            // click time.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onMemberClick(position);
                    }

                }
            });
        }

    }
}
