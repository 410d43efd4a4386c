/*
 * Shows a list of rooms in a RecyclerView. Each row inflates one layout, and its holder looks up
 * the child views once. bindRoomItem then fills them from the RoomInfo4 at that position: the
 * toast banner, background color, song line, room ID, cover, up to two in-room partner avatars
 * with a presence label, up to two partner avatars with short nicknames, and a click that tries to
 * enter the room. The adapter keeps the list reference it was given and reads it on every bind and
 * count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class RoomListAdapter2 extends RecyclerView.Adapter {

    /**
     * Fallback ARGB color used when a room gives no background color.
     */
    private static final String DEFAULT_COLOR_STR = "#FFE4EBFF";
    private Context context;
    /**
     * Rewritten on every bind, so it holds the color string of the most recently bound room, not a
     * fixed default.
     */
    private String defaultBgColor = DEFAULT_COLOR_STR;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RoomViewHolder roomViewHolder = createRoomViewHolder(parent, viewType);
        return roomViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because this class's onCreateViewHolder only returns RoomViewHolder
        // instances.
        RoomViewHolder viewHolder = (RoomViewHolder) holder;
        bindRoomItem(viewHolder, position);
    }

    private final List<RoomInfo4> roomList;


    public RoomListAdapter2(Context context, List<RoomInfo4> roomList) {
        this.context = context;
        this.roomList = roomList;
    }

    /**
     * 创建ViewHolder的公共方法
     */
    public RoomViewHolder createRoomViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.i0, parent, false);
        return new RoomViewHolder(v);
    }

    /**
     * 绑定房间列表项的公共方法
     */
    public void bindRoomItem(RoomViewHolder holder, int position) {

        // 创建带12dp圆角、半透明黑色背景的Drawable
        GradientDrawable cornerBgDrawable = DrawableUtils.createRoundedDrawable(
                Color.parseColor("#4D000000"),
                DisplayUtils.dpToPx(12)
        );
        // 透明到半透明黑色的垂直渐变背景

        GradientDrawable gradient = DrawableUtils.createGradientDrawable(
                DisplayUtils.dpToPx(0),
                new int[]{0x00000000, 0x99000000},
                GradientDrawable.Orientation.TOP_BOTTOM
        );

        // position comes from the RecyclerView, so List.get throws IndexOutOfBoundsException if
        // the list shrank without the adapter being told.
        RoomInfo4 room = roomList.get(position);

        // A non-empty room color is used, otherwise the default color; Color.parseColor below throws
        // IllegalArgumentException if the string is not a valid color.
        defaultBgColor = TextUtils.isEmpty(room.getBackgroundColor()) ? DEFAULT_COLOR_STR : room.getBackgroundColor();

        // Both branches set visibility because holders are recycled; a row without toast text must
        // hide a banner that an earlier room may have shown.
        if (room.getGameBaseInfo() == null || TextUtils.isEmpty(room.getGameBaseInfo().getToast())) {
            holder.toastLayout.setVisibility(View.GONE);
        } else {
            // Even and odd positions alternate between two banner backgrounds: rows 0 and 2 use
            // nu, and row 1 uses nt.
            if (position % 2 == 0) {
                holder.toastLayout.setBackgroundResource(R.drawable.nu);
            } else {
                holder.toastLayout.setBackgroundResource(R.drawable.nt);
            }
            holder.toastLayout.setVisibility(View.VISIBLE);
            holder.toastText.setText(room.getGameBaseInfo().getToast());
            ImageLoader.loadImage(
                    holder.gameIcon.getContext(),
                    holder.gameIcon,
                    room.getGameBaseInfo().getGameIcon()
            );
        }

        // A zero radius gives square corners filled with the room color; a room with an empty
        // color string gets #FFE4EBFF.
        GradientDrawable radiusDrawable = DrawableUtils.createRoundedDrawable(
                Color.parseColor(defaultBgColor),
                DisplayUtils.dpToPx(0)
        );

        holder.container.setBackground(radiusDrawable);

        // 重置演唱信息
        holder.singingText.setText("");
        // The song line is reset first because a recycled holder may still show the previous
        // room's song; it is set again only when a song object is present.
        holder.singingBg.setBackground(null);


        //设置演唱信息
        if (room.getKtvInfoVo() != null) {
            SongInfo songInfo = room.getKtvInfoVo().getPlaySongVo();
            if (songInfo != null) {
                holder.singingText.setText("正在唱：" + songInfo.getSongName());
                holder.singingBg.setBackground(gradient);
                holder.singingText.requestFocus();
            }
        }


        // 设置房间ID
        holder.roomIdText.setText("ID：" + room.getRoomId());


        // The same mn drawable is passed as the extra image argument to this and every avatar load
        // below.
        ImageLoader.loadImageWithError(context, holder.roomCover, room.getRoomCover(), R.drawable.mn);

        List<UserInfo4.CpPartner> inRoomCpInfos = room.getInRoomCpInfos();

        // Both partner avatars start hidden so a recycled row does not keep avatars left over from
        // a room with more partners.
        holder.cpAvatar1.setVisibility(View.GONE);
        holder.cpAvatar2.setVisibility(View.GONE);
        // 获取presenceTxt的布局参数
        ViewGroup.LayoutParams layoutParams = holder.presenceText.getLayoutParams();
        // 转为RelativeLayout的布局参数
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) layoutParams;

        // The cast above requires presenceText to sit in a RelativeLayout, or it throws
        // ClassCastException. With partners present the label gets a 2dp left margin, otherwise
        // 7dp. Only the first two entries are shown, so three partners still read "2人在家".
        if (inRoomCpInfos != null && inRoomCpInfos.size() > 0) {
            rlParams.leftMargin = DisplayUtils.dpToPx(2);
            holder.cpAvatar1.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleImage(context, holder.cpAvatar1, inRoomCpInfos.get(0).getHeadImage(), R.drawable.mn);
            if (inRoomCpInfos.size() > 1) {
                holder.cpAvatar2.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleImage(context, holder.cpAvatar2, inRoomCpInfos.get(1).getHeadImage(), R.drawable.mn);
                holder.presenceText.setText("2人在家");
            } else {
                holder.presenceText.setText("1人在家");
            }
        } else {
            rlParams.leftMargin = DisplayUtils.dpToPx(7);
            holder.presenceText.setText("不在家");
        }
        holder.bgLayout.setBackground(cornerBgDrawable);
        List<UserInfo4.CpPartner> cpUserInfos = room.getCpUserInfos();
        // Avatars and nicknames are cleared before filling, so a row bound to a room with fewer
        // partners shows blanks instead of stale data.
        holder.userAvatar1.setImageDrawable(null);
        holder.userAvatar2.setImageDrawable(null);
        holder.nickText1.setText("");
        holder.nickText2.setText("");
        if (cpUserInfos != null && !cpUserInfos.isEmpty()) {
            ImageLoader.loadImageWithRadius(context, holder.userAvatar1,
                    cpUserInfos.get(0).getHeadImage(), R.drawable.mn,
                    DisplayUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            String nickname1 = cpUserInfos.get(0).getNickName();
            // 如果昵称大于三个字，就截断到前三个字，其他不变
            if (nickname1 != null && nickname1.length() > 3) {
                // A nickname longer than three characters keeps the first three plus an ellipsis,
                // so "abcdef" becomes "abc..."; a null nickname goes to setText unchanged.
                nickname1 = nickname1.substring(0, 3) + "...";
            }
            holder.nickText1.setText(nickname1);

            // The second slot is filled only when the list has two or more entries; any later
            // entries are ignored.
            if (cpUserInfos.size() > 1) {
                ImageLoader.loadImageWithRadius(context, holder.userAvatar2,
                        cpUserInfos.get(1).getHeadImage(), R.drawable.mn,
                        DisplayUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                String nickname2 = cpUserInfos.get(1).getNickName();
                // 如果昵称大于三个字，就截断到前三个字，其他不变
                if (nickname2 != null && nickname2.length() > 3) {
                    nickname2 = nickname2.substring(0, 3) + "...";
                }
                holder.nickText2.setText(nickname2);
            }
        }

        // A new listener is set on each bind and replaces the one left from the holder's previous
        // room; it captures this bind's room.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Entry is attempted only when canEnterRoom allows this room ID; 21 is passed to
                // requestEnterRoom as is.
                if (WoWoActChatRoomAudio.canEnterRoom(room.getRoomId())) {
                    // 进入房间，成功后通知家族聊天页
                    WoWoActChatRoomAudio.requestEnterRoom(context, room.getRoomId(),21, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) {
                            // result is a Boolean, so a null value throws NullPointerException
                            // when unboxed. onRoomJoined runs only on success and only when the
                            // adapter's context is that chat activity.
                            if (result) {
                                if (context instanceof WoWoActGroupFamilyChat) {
                                    ((WoWoActGroupFamilyChat) context).onRoomJoined();
                                }
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whatever the shared list holds at the moment it is asked.
        return roomList.size();
    }

    /**
     * Caches each child view once per inflated row so binding never searches the view tree; an ID
     * missing from the layout leaves its field null.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView roomCover;
        TextView roomIdText;
        RelativeLayout bgLayout;
        TextView presenceText;
        ImageView cpAvatar1;
        ImageView cpAvatar2;
        ImageView userAvatar1, userAvatar2;
        TextView nickText1, nickText2;
        //演唱信息
        TextView singingText;
        View singingBg;
        LinearLayout toastLayout;
        ImageView gameIcon;
        TextView toastText;

        public RoomViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.aq2);
            roomCover = itemView.findViewById(R.id.sp);
            bgLayout = itemView.findViewById(R.id.a5v);
            cpAvatar1 = itemView.findViewById(R.id.td);
            cpAvatar2 = itemView.findViewById(R.id.te);
            presenceText = itemView.findViewById(R.id.afb);
            userAvatar1 = itemView.findViewById(R.id.ov);
            nickText1 = itemView.findViewById(R.id.ajp);
            userAvatar2 = itemView.findViewById(R.id.ow);
            nickText2 = itemView.findViewById(R.id.ajq);
            roomIdText = itemView.findViewById(R.id.als);
            singingText = itemView.findViewById(R.id.amx);
            singingBg = itemView.findViewById(R.id.aq4);
            toastLayout =  itemView.findViewById(R.id.wk);
            gameIcon = itemView.findViewById(R.id.md);
            toastText = itemView.findViewById(R.id.agl);
        }

    }
}
