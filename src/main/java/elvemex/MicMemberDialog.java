/*
 * Builds a centered dialog that lists the users on a room's mic seats, leaving out the current
 * account, and lets the user pick either everyone through a leading group row or individual
 * members. The dialog and its adapter share one list of UserInfo rows, whose selected flags the
 * row click handler flips before redrawing. Confirming joins the chosen account ids with commas
 * and hands them to the SelectCallback. Closing without confirming logs a close event instead, and
 * the confirmed flag carries that choice from the select button to the dismiss listener.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from create, and setupViews runs once in the constructor, so the member list
 * is read from LiveRoomManager when the dialog is built rather than each time it is shown.
 */
public class MicMemberDialog extends CommonDialog {
    private final String roomId;
    private SelectCallback selectCallback;
    /**
     * Set when the select button is pressed and cleared in the dismiss listener, so the listener
     * can tell a confirm from a plain close.
     */
    private boolean confirmed;

    public static MicMemberDialog create(Context context, String roomId) {
        return new MicMemberDialog(context, roomId);
    }

    private MicMemberDialog(Context context, String id) {
        super(context, R.style.common_dialog);
        this.roomId = id;
        setupViews();
    }

    private void setupViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(com.xyz.sollavo.R.layout.ev, null);
        setContentView(contentView);
        contentView.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dpToPx(16)));
        TextView selectButton = contentView.findViewById(com.xyz.sollavo.R.id.aif);
        ImageView closeBtn = contentView.findViewById(com.xyz.sollavo.R.id.p7);
        RecyclerView recyclerView = contentView.findViewById(com.xyz.sollavo.R.id.a2m);
        selectButton.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#FED322"), DensityUtils.dpToPx(23)));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // Rows shared with the adapter and both click handlers; index 0 holds the "all" row
        // whenever any other member exists.
        List<UserInfo> items = new ArrayList<>();
        List<SeatInfo> lists = LiveRoomManager.getInstance().getMikeList(roomId);
        StringBuilder builder = new StringBuilder();
        int size = lists.size();
        // Walks the seats in order, and a seat counts only if it has a user who is not the current
        // account. Head image URLs are joined with commas for the group row: for seats [self, B,
        // C], index 0 is skipped and the result is "imgB,imgC", because the comma is left off only
        // after the last seat index.
        for (int i = 0; i < size; i++) {
            UserInfo userInfo = lists.get(i).getUser();
            if (userInfo != null && !TextUtils.equals(AppParams.getAccid(), userInfo.getAccid())) {
                // Starts every member unselected, so only the group row is selected when the
                // dialog opens.
                userInfo.setSelected(false);
                items.add(userInfo);
                builder.append(userInfo.getHeadImg());
                if (i != size - 1)
                    builder.append(",");
            }
        }
        // With no eligible members the group row is not added either, so the list stays empty and
        // confirming returns without calling the callback.
        if (items.size() > 0) {
            // The group row is marked by the accid "all", which getItemViewType and both click
            // handlers test. Its headImg carries the joined avatar URLs, and it starts selected.
            UserInfo allRow = new UserInfo();
            allRow.setAccid("all");
            allRow.setInviteCode("all");
            allRow.setNickName("麦上全员");
            allRow.setHeadImg(builder.toString());
            allRow.setSelected(true);
            items.add(0, allRow);
        }
        MemberAdapter adapter = new MemberAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(View view, int position) {
                // Picking the group row clears every row and then selects only that row. Picking a
                // member clears the group row and toggles that member, so group mode and
                // individual picks do not stay selected together.
                UserInfo bean = items.get(position);
                if (TextUtils.equals("all", bean.getAccid())) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    bean.setSelected(true);
                } else {
                    UserInfo userInfo = items.get(0);
                    if (TextUtils.equals("all", userInfo.getAccid())) {
                        items.get(0).setSelected(false);
                    }
                    bean.setSelected(!bean.isSelected());
                }
                // The whole list is redrawn because one tap can change two rows, the tapped one
                // and the group row.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setBackground(DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#FFFFFF"), Color.parseColor("#EAEAEA"), DensityUtils.dpToPx(16), DensityUtils.dpToPx(0.5f)));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the button only dismisses. With one, an empty list returns
                // early and the dialog stays open.
                confirmed = true;
                if (selectCallback != null) {
                    if (items.size() <= 0) return;
                    // If the group row is selected, every member's accid is sent regardless of its
                    // own flag; otherwise only selected members are. For rows [all, B, C] with the
                    // group row selected the result is "B,C", and with only C selected it is "C".
                    StringBuilder builder = new StringBuilder();
                    UserInfo userInfo = items.get(0);
                    if (TextUtils.equals("all", userInfo.getAccid()) && userInfo.isSelected()) {
                        for (int i = 0; i < items.size(); i++) {
                            UserInfo bean = items.get(i);
                            if (!TextUtils.equals("all", bean.getAccid())) {
                                builder.append(bean.getAccid());
                                if (i != items.size() - 1)
                                    builder.append(",");
                            }
                        }
                    } else {
                        for (int i = 0; i < items.size(); i++) {
                            UserInfo bean = items.get(i);
                            if (!TextUtils.equals("all", bean.getAccid()) && bean.isSelected()) {
                                builder.append(bean.getAccid());
                                if (i != items.size() - 1)
                                    builder.append(",");
                            }
                        }
                    }
                    // An empty selection shows a toast and returns before dismiss, leaving the
                    // dialog open so the user can pick someone.
                    if(StringHelper.isEmptyOrNull(builder.toString())){
                        ToastUtils.showToast("请先选择游戏成员");
                        return;
                    }
                    selectCallback.onSelected(builder.toString());
                    // Logs the confirm click with the room's live type code after the callback has
                    // run.
                    ActivityLogger2.logClick("100000488",getLiveTypeCode());
                }
                dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Logs a close only when the dialog was dismissed without pressing the select
                // button, then resets the flag for the next showing.
                if(!confirmed){
                    ActivityLogger2.logClose("100000488",getLiveTypeCode());
                }
                confirmed = false;
            }
        });

        setWindowLayout();
    }

    public void setSelectCallback(SelectCallback callback) {
        this.selectCallback = callback;
    }

    /**
     * Centers the window 10dp above the middle, turns off background dimming and fixes the width
     * at 290dp, while the height follows the content.
     */
    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0f;
            layoutParams.y = -DensityUtils.dpToPx(10);
            layoutParams.width = DensityUtils.dpToPx(290);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Renders two row kinds from the dialog's shared list: the group row as up to three avatars,
     * and each member as an avatar with a nickname. A selected row gets a rounded yellow-stroked
     * background and a check icon; an unselected row uses a transparent drawable for both.
     */
    private static class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<UserInfo> items;
        private GiftAdapter.OnItemClickListener itemClickListener;

        public MemberAdapter(List<UserInfo> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The -2 view type is returned by getItemViewType for the group row only; every other
            // row gets the member layout.
            if (viewType == -2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.xyz.sollavo.R.layout.jx, parent, false);
                return new AvatarGroupHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.xyz.sollavo.R.layout.jy, parent, false);
                return new UserHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserInfo bean = items.get(position);
            if (getItemViewType(position) == -2) {
                AvatarGroupHolder avatarHolder = (AvatarGroupHolder) holder;
                // Splits the group row's joined URLs back apart. The second and third avatars and
                // the more icon are hidden first, so a recycled holder does not keep views from an
                // earlier bind.
                String[] items = bean.getHeadImg().split(",");
                avatarHolder.avatar2.setVisibility(View.GONE);
                avatarHolder.avatar3.setVisibility(View.GONE);
                avatarHolder.moreIcon.setVisibility(View.GONE);
                if (items.length > 0) {
                    // One URL fills the first avatar and two fill the first two. Three or more
                    // fill all three, and more than three also shows the more icon: with five URLs
                    // the first three load and the icon appears.
                    if (items.length == 1) {
                        ImageLoader.loadImageWithRadius(
                                avatarHolder.avatar1.getContext(),
                                avatarHolder.avatar1,
                                items[0], com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                        );
                    } else if (items.length == 2) {
                        avatarHolder.avatar2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageWithRadius(
                                avatarHolder.avatar1.getContext(),
                                avatarHolder.avatar1,
                                items[0], com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                        );
                        ImageLoader.loadImageWithRadius(
                                avatarHolder.avatar2.getContext(),
                                avatarHolder.avatar2,
                                items[1], com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                        );
                    } else {
                        avatarHolder.avatar2.setVisibility(View.VISIBLE);
                        avatarHolder.avatar3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageWithRadius(
                                avatarHolder.avatar1.getContext(),
                                avatarHolder.avatar1,
                                items[0], com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                        );
                        ImageLoader.loadImageWithRadius(
                                avatarHolder.avatar2.getContext(),
                                avatarHolder.avatar2,
                                items[1], com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                        );
                        ImageLoader.loadImageWithRadius(
                                avatarHolder.avatar3.getContext(),
                                avatarHolder.avatar3,
                                items[2], com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                        );

                        if (items.length > 3) {
                            avatarHolder.moreIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The selected flag sets the background and check icon on each bind, so a change
                // to the list appears only after the adapter is notified.
                if (bean.isSelected()) {
                    GradientDrawable drawable = DrawableUtils.createRoundedStrokedDrawable(
                            Color.parseColor("#FFFCE2"),
                            Color.parseColor("#FED322"),
                            DensityUtils.dpToPx(10),
                            DensityUtils.dpToPx(0.5f)
                    );
                    avatarHolder.rootLayout.setBackground(drawable);
                    avatarHolder.checkIcon.setImageResource(com.xyz.sollavo.R.drawable.yj);
                } else {
                    avatarHolder.rootLayout.setBackgroundResource(R.drawable.trans_1px);
                    avatarHolder.checkIcon.setImageResource(R.drawable.trans_1px);
                }
            } else {
                UserHolder userHolder = (UserHolder) holder;
                ImageLoader.loadImageWithRadius(
                        userHolder.avatar.getContext(),
                        userHolder.avatar,
                        bean.getHeadImg(), com.xyz.sollavo.R.drawable.ml, DensityUtils.dpToPx(1), Color.parseColor("#FFFFFF")
                );
                userHolder.nameText.setText(bean.getNickName());

                if (bean.isSelected()) {
                    GradientDrawable drawable = DrawableUtils.createRoundedStrokedDrawable(
                            Color.parseColor("#FFFCE2"),
                            Color.parseColor("#FED322"),
                            DensityUtils.dpToPx(10),
                            DensityUtils.dpToPx(0.5f)
                    );
                    userHolder.rootLayout.setBackground(drawable);
                    userHolder.checkIcon.setImageResource(com.xyz.sollavo.R.drawable.yj);
                } else {
                    userHolder.rootLayout.setBackgroundResource(R.drawable.trans_1px);
                    userHolder.checkIcon.setImageResource(R.drawable.trans_1px);
                }
            }
            // Clicks are forwarded with the bound position to the dialog's handler, which indexes
            // the shared list with it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The group row is recognised by its accid "all"; members get the default view type
            // from RecyclerView.Adapter, which is 0.
            if (TextUtils.equals("all", items.get(position).getAccid())) {
                return -2;
            }
            return super.getItemViewType(position);
        }

        public void setOnItemClickListener(GiftAdapter.OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        private static class AvatarGroupHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rootLayout;
            private final ImageView avatar1, avatar2, avatar3, moreIcon, checkIcon;

            public AvatarGroupHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(com.xyz.sollavo.R.id.a3m);
                avatar1 = itemView.findViewById(com.xyz.sollavo.R.id.ok);
                avatar2 = itemView.findViewById(com.xyz.sollavo.R.id.ol);
                avatar3 = itemView.findViewById(com.xyz.sollavo.R.id.om);
                moreIcon = itemView.findViewById(com.xyz.sollavo.R.id.op);
                checkIcon = itemView.findViewById(com.xyz.sollavo.R.id.t4);
            }
        }

        private static class UserHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rootLayout;
            private final ImageView avatar, checkIcon;
            private final TextView nameText;

            public UserHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(com.xyz.sollavo.R.id.a3m);
                avatar = itemView.findViewById(com.xyz.sollavo.R.id.oj);
                checkIcon = itemView.findViewById(com.xyz.sollavo.R.id.t4);
                nameText = itemView.findViewById(com.xyz.sollavo.R.id.ajr);
            }
        }
    }

    /**
     * Receives the chosen account ids as one comma-separated string.
     */
    public interface SelectCallback {
        void onSelected(String accid);
    }

    /**
     * Gives the live type code sent with the log events. It is empty when the room is unknown, "3"
     * when isLiveType2 holds, "4" when isLiveType3 holds, and otherwise the room's sub live type
     * as text.
     */
    private String getLiveTypeCode(){
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if(liveRoomInfo == null){
            return "";
        }
        if(LiveRoomManager.getInstance().isLiveType2(roomId)){
            return "3";
        }else if(LiveRoomManager.getInstance().isLiveType3(roomId)){
            return "4";
        }else{
            return String.valueOf(liveRoomInfo.getSubLiveType());
        }
    }
}
