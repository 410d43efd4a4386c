/*
 * Binds a list of family game room entries to RecyclerView rows. Each row shows a cover, a name,
 * an ID line with a coloured prefix, an optional current-song line, an optional toast banner with
 * a game icon, up to five mic-user avatars, and a divider on the last row only. The adapter keeps
 * the list it was given and reads it on every bind and count, so the caller must change that list
 * and notify the adapter together. Tapping a row asks the audio room screen whether the room can
 * be entered and, if so, requests entry. On success it tells the hosting family chat screen when
 * that screen is the context.
 */
package elvemex;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.busniess.family.bean.FamilyGameRoomBean;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read it, so the two
     * stay in step only while the list is changed together with adapter notifications.
     */
    private final List<FamilyGameRoomBean> rooms;
    /**
     * Used for image loading and as the launch context for room entry; the post-join callback runs
     * only when this is a WoWoActGroupFamilyChat.
     */
    private Context context;

    public RoomListAdapter(Context context, List<FamilyGameRoomBean> list) {
        this.context   = context;
        this.rooms     = list;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.i1, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        final FamilyGameRoomBean room = this.rooms.get(position);
        // The banner is hidden when game info is missing or its toast is null or empty; otherwise
        // background, text and game icon are all set on each bind.
        if (room.getGameBaseInfo() == null || TextUtils.isEmpty(room.getGameBaseInfo().getToast())) {
            holder.toastContainer.setVisibility(View.GONE);
        } else {
            holder.toastContainer.setBackgroundResource(R.drawable.nt);
            holder.toastContainer.setVisibility(View.VISIBLE);
            holder.toastText.setText(room.getGameBaseInfo().getToast());
            ImageLoader.loadImage(holder.gameIcon.getContext(), holder.gameIcon, room.getGameBaseInfo().getGameIcon());
        }
        // Both branches set visibility because rows are recycled; with 3 rooms only position 2
        // shows the divider.
        if (position == this.rooms.size() - 1) {
            holder.lastItemDivider.setVisibility(View.VISIBLE);
        } else {
            holder.lastItemDivider.setVisibility(View.GONE);
        }
        holder.roomName.setText(room.getRoomName());
        // Cleared first so a recycled row never keeps an earlier room's song when this room has no
        // KTV info or no playing song.
        holder.songText.setText("");
        if (room.getKtvInfoVo() != null) {
            SongInfo playSongVo = room.getKtvInfoVo().getPlaySongVo();
            if (playSongVo != null) {
                holder.songText.setText("正在唱：" + playSongVo.getSongName());
                holder.songText.requestFocus();
            }
        }
        // Grey out the "ID:" prefix
        SpannableStringBuilder spannableStr = new SpannableStringBuilder("ID:" + room.getRoomId());
        // Span covers characters 0 to 3, exactly the "ID:" prefix; changing the prefix length
        // means changing the end index.
        spannableStr.setSpan(new ForegroundColorSpan(-3946549), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // For room ID 12345 the text is "ID:12345", with only the first three characters coloured.
        holder.roomIdText.setText(spannableStr);
        // R.drawable.mn is passed as the placeholder for the cover.
        ImageLoader.loadImageWithPlaceholder(this.context, holder.coverImage, room.getRoomCover(), R.drawable.mn);
        List<FamilyGameRoomBean.MikeUserList> mikeUserList = room.getMikeUserList();
        // All five avatars are hidden first so a recycled row drops avatars from its previous
        // room; for 3 mic users, avatars 0 to 2 are then shown and 3 and 4 stay hidden.
        holder.mikeAvatar0.setVisibility(View.GONE);
        holder.mikeAvatar1.setVisibility(View.GONE);
        holder.mikeAvatar2.setVisibility(View.GONE);
        holder.mikeAvatar3.setVisibility(View.GONE);
        holder.mikeAvatar4.setVisibility(View.GONE);
        // Each size check shows avatar k with user k's head image as a circle with a 1 dp white
        // border; users past index 4 are never shown.
        if (mikeUserList != null && mikeUserList.size() > 0) {
            if (mikeUserList.size() > 4) {
                holder.mikeAvatar4.setVisibility(View.VISIBLE);
                ImageLoader.loadCircle(this.context, holder.mikeAvatar4, mikeUserList.get(4).getHeadImage(), (float) DimensionUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }
            if (mikeUserList.size() > 3) {
                holder.mikeAvatar3.setVisibility(View.VISIBLE);
                ImageLoader.loadCircle(this.context, holder.mikeAvatar3, mikeUserList.get(3).getHeadImage(), (float) DimensionUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }
            if (mikeUserList.size() > 2) {
                holder.mikeAvatar2.setVisibility(View.VISIBLE);
                ImageLoader.loadCircle(this.context, holder.mikeAvatar2, mikeUserList.get(2).getHeadImage(), (float) DimensionUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }
            if (mikeUserList.size() > 1) {
                holder.mikeAvatar1.setVisibility(View.VISIBLE);
                ImageLoader.loadCircle(this.context, holder.mikeAvatar1, mikeUserList.get(1).getHeadImage(), (float) DimensionUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }
            // Reached only with a non-empty list, so index 0 always exists here.
            holder.mikeAvatar0.setVisibility(View.VISIBLE);
            ImageLoader.loadCircle(this.context, holder.mikeAvatar0, mikeUserList.get(0).getHeadImage(), (float) DimensionUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
        }
        // A new listener is set on every bind, capturing this position's room, so a recycled row
        // never opens the previous room.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry is requested only when canEnterRoom passes; otherwise the tap does
                // nothing.
                if (WoWoActChatRoomAudio.canEnterRoom(room.getRoomId())) {
                    WoWoActChatRoomAudio.requestEnterRoom(RoomListAdapter.this.context, room.getRoomId(), 14, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean bool) {
                            // Notifies the host only when entry succeeded and the context is the
                            // family chat screen.
                            if (bool && (RoomListAdapter.this.context instanceof WoWoActGroupFamilyChat)) {
                                ((WoWoActGroupFamilyChat) RoomListAdapter.this.context).onRoomJoined();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks the child views up once per inflated row so that binding does no repeated findViewById
     * calls.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView roomName;
        TextView roomIdText;
        TextView songText;
        ImageView mikeAvatar0;
        ImageView mikeAvatar1;
        ImageView mikeAvatar2;
        ImageView mikeAvatar3;
        ImageView mikeAvatar4;
        View lastItemDivider;
        LinearLayout toastContainer;
        ImageView gameIcon;
        TextView toastText;

        public RoomViewHolder(View itemView) {
            super(itemView);
            this.coverImage      = itemView.findViewById(R.id.sp);
            this.roomName        = itemView.findViewById(R.id.alt);
            this.roomIdText      = itemView.findViewById(R.id.als);
            this.songText        = itemView.findViewById(R.id.amx);
            this.mikeAvatar0     = itemView.findViewById(R.id.u6);
            this.mikeAvatar1     = itemView.findViewById(R.id.u7);
            this.mikeAvatar2     = itemView.findViewById(R.id.u8);
            this.mikeAvatar3     = itemView.findViewById(R.id.u9);
            this.mikeAvatar4     = itemView.findViewById(R.id.u_);
            this.lastItemDivider = itemView.findViewById(R.id.apy);
            this.toastContainer  = itemView.findViewById(R.id.wk);
            this.gameIcon        = itemView.findViewById(R.id.md);
            this.toastText       = itemView.findViewById(R.id.agl);
        }
    }

    @Override
    public int getItemCount() {
        return this.rooms.size();
    }
}
