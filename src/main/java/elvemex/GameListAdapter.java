/*
 * Binds a list of CpRoomInfo rooms into RecyclerView cards and reports impressions and clicks to
 * EventLogger2. The constructor picks a card background from source, onCreateViewHolder inflates
 * through inflateHolder, and onBindViewHolder delegates to bindGame, which fills the holder's
 * views and stores the bound room on it. The attach and detach callbacks read that stored room to
 * log show and hide events, so they log nothing for a holder that has not yet been bound. A source
 * of "4" switches the background, the log channel and the value passed to openRoom.
 */
package elvemex;

import android.app.Activity;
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
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter{

    /**
     * Looks up the card's child views once per inflated item view, so binding does not repeat
     * findViewById.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView ivRank, coverImage, statusIcon, statusBackground, infoIcon, hostAvatar, toastIcon, placeholder;
        TextView nickname, ageText, roomName, infoText, hostName, toastText;
        LinearLayout genderBox, infoBox, toastBox;
        /**
         * Room last bound into this holder; set by bindGame, read by the attach and detach
         * logging, and null until the first bind.
         */
        CpRoomInfo room;

        public GameViewHolder(View itemView) {
            super(itemView);
            ivRank = itemView.findViewById(com.xyz.wowokaihei.R.id.sh);
            coverImage = itemView.findViewById(com.xyz.wowokaihei.R.id.oj);
            statusIcon = itemView.findViewById(com.xyz.wowokaihei.R.id.tq);
            statusBackground = itemView.findViewById(com.xyz.wowokaihei.R.id.tr);
            nickname = itemView.findViewById(com.xyz.wowokaihei.R.id.ajr);
            genderBox = itemView.findViewById(com.xyz.wowokaihei.R.id.y1);
            placeholder = itemView.findViewById(com.xyz.wowokaihei.R.id.t9);
            ageText = itemView.findViewById(com.xyz.wowokaihei.R.id.ad7);
            roomName = itemView.findViewById(com.xyz.wowokaihei.R.id.agz);
            infoBox = itemView.findViewById(com.xyz.wowokaihei.R.id.wq);
            infoIcon = itemView.findViewById(com.xyz.wowokaihei.R.id.qr);
            infoText = itemView.findViewById(com.xyz.wowokaihei.R.id.agy);
            hostAvatar = itemView.findViewById(com.xyz.wowokaihei.R.id.r5);
            hostName = itemView.findViewById(com.xyz.wowokaihei.R.id.ai0);
            toastBox = itemView.findViewById(com.xyz.wowokaihei.R.id.wk);
            toastIcon = itemView.findViewById(com.xyz.wowokaihei.R.id.md);
            toastText = itemView.findViewById(com.xyz.wowokaihei.R.id.agl);
        }
    }

    /**
     * Read by position on every bind and sized by getItemCount; the list is held rather than
     * copied, so changes to it need the adapter's notify calls.
     */
    private final List<CpRoomInfo> games;
    private Activity activity;
    private GradientDrawable background;
    /**
     * Compared with "4" at construction, on click and on attach or detach; any other value, null
     * included, takes the default path.
     */
    private String source;

    public GameListAdapter(Activity activity, List<CpRoomInfo> games, String source) {
        this.activity = activity;
        this.games = games;
        this.source = source;
        // One drawable instance is created here and set as the background of every bound item.
        if("4".equals(this.source)){
            this.background = DrawableUtils.createRoundedStrokedDrawable(
                    android.graphics.Color.parseColor("#00FFFFFF"),
                    android.graphics.Color.parseColor("#FFEAEDEE"),
                    DensityUtils.dpToPx(16),
                    DensityUtils.dpToPx(0.5f)
            );
        }else{
            this.background = DrawableUtils.createRoundRect(
                    android.graphics.Color.parseColor("#FFFFFF"),
                    DensityUtils.dpToPx(16)
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only holder factory and ignores viewType.
        bindGame((GameViewHolder) holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        trackDetach((GameViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        trackAttach((GameViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public GameViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.i9, parent, false);
        return new GameViewHolder(view);
    }

    public void bindGame(GameViewHolder holder, int position) {
        // Built anew on each bind, unlike the card background, so each info box gets its own
        // drawable.
        GradientDrawable infoBoxBackground = DrawableUtils.createRoundedStrokedDrawable(
                android.graphics.Color.parseColor("#00FFFFFF"),
                android.graphics.Color.parseColor("#FFE5C15F"),
                DensityUtils.dpToPx(15),
                DensityUtils.dpToPx(0.5f)
        );

        holder.itemView.setBackground(this.background);

        CpRoomInfo room = games.get(position);
        // Stored before the view work so later attach and detach callbacks log this room rather
        // than a previously recycled one.
        holder.room = room;
        CpRoomInfo.OppositeUserInfo opposite = room.getOppositeUserInfoDto();

        // toast
        if(room.getGameBaseInfo() != null && !TextUtils.isEmpty(room.getGameBaseInfo().getToast())){
            // Even positions get one toast background and odd positions the other; for example,
            // position 3 uses nu.
            if(position % 2 == 0){
                holder.toastBox.setBackgroundResource(R.drawable.nt);
            }else{
                holder.toastBox.setBackgroundResource(R.drawable.nu);
            }
            holder.toastBox.setVisibility(View.VISIBLE);
            holder.toastText.setText(room.getGameBaseInfo().getToast());
            ImageLoader.load(holder.toastIcon.getContext(), holder.toastIcon, room.getGameBaseInfo().getGameIcon());
        }else{
            holder.toastBox.setVisibility(View.GONE);
        }


        // These stay empty when there is no opposite user, which hides the info box and selects
        // the 20dp margin below.
        String oppositeText = "";
        String oppositeIconUrl = "";
        if (opposite != null) {
            holder.nickname.setVisibility(View.VISIBLE);
            holder.genderBox.setVisibility(View.VISIBLE);
            holder.nickname.setText(opposite.getNickName());
            holder.placeholder.setVisibility(View.INVISIBLE);
            ImageLoader.load(holder.coverImage.getContext(), holder.coverImage,
                    opposite.getHeadImage(), com.xyz.wowokaihei.R.drawable.ml);
            // Sex "1" selects a5k; any other value, null included, selects a5j.
            if(TextUtils.equals("1", opposite.getSex())){
                holder.genderBox.setBackgroundResource(R.drawable.a5k);
            }else{
                holder.genderBox.setBackgroundResource(R.drawable.a5j);
            }
            holder.ageText.setText(opposite.getAge());
            // Joins area and grade with a middle dot when both exist, so "A" and "B" give "A · B";
            // otherwise it uses whichever one is non-empty.
            if(!TextUtils.isEmpty(opposite.getAreas()) && !TextUtils.isEmpty(opposite.getGrades())){
                oppositeText = opposite.getAreas() +  " · " + opposite.getGrades();
            }else if(!TextUtils.isEmpty(opposite.getAreas())){
                oppositeText = opposite.getAreas();
            }else if(!TextUtils.isEmpty(opposite.getGrades())){
                oppositeText = opposite.getGrades();
            }
            oppositeIconUrl = opposite.getIcon();
        }else{
            holder.nickname.setVisibility(View.GONE);
            holder.genderBox.setVisibility(View.GONE);
            // Without an opposite user, the cover image falls back to the room's own cover.
            ImageLoader.load(holder.coverImage.getContext(), holder.coverImage,
                    room.getCover(), com.xyz.wowokaihei.R.drawable.ml);
        }
        // room name
        String gender = AccountManager.getInstance(activity).getSex();
        // The viewer's own sex from AccountManager, not the opposite user's, chooses between the
        // boy-specific room name and the default name.
        if("1".equals(gender)){
            holder.roomName.setText(room.getBoyRoomName());
        }else{
            holder.roomName.setText(room.getName());
        }



          //info
        if(!TextUtils.isEmpty(oppositeText)){
            holder.infoBox.setVisibility(View.VISIBLE);
            holder.infoText.setText(oppositeText);
            ImageLoader.loadImage(activity, holder.infoIcon, oppositeIconUrl);
        }else{
            // Clearing the text and icon when the box is hidden stops a recycled holder from
            // keeping the previous room's info.
            holder.infoBox.setVisibility(View.GONE);
            holder.infoText.setText("");
            holder.infoIcon.setImageDrawable(null);
        }
        holder.infoBox.setBackground(infoBoxBackground);


        // host
        holder.hostName.setText("主持人: " + room.getNickName());
        ImageLoader.load(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), R.drawable.ml);



        // image cycles through five drawables by position
        int rank = position;
        // For example, position 7 gives 7 % 5 = 2 and so o0, while position 10 wraps back to ny.
        if(rank % 5 == 0){
            ImageLoader.showImage(holder.ivRank.getContext(), holder.ivRank, ResourceUtils.getDrawable(R.drawable.ny),DensityUtils.dpToPx(16), true);
        }else if(rank % 5 == 1){
            ImageLoader.showImage(holder.ivRank.getContext(), holder.ivRank, ResourceUtils.getDrawable(R.drawable.nz),DensityUtils.dpToPx(16), true);
        }else if(rank % 5 == 2){
            ImageLoader.showImage(holder.ivRank.getContext(), holder.ivRank, ResourceUtils.getDrawable(R.drawable.o0),DensityUtils.dpToPx(16), true);
        }else if(rank % 5 == 3){
            ImageLoader.showImage(holder.ivRank.getContext(), holder.ivRank, ResourceUtils.getDrawable(R.drawable.o1),DensityUtils.dpToPx(16), true);
        }else{
            ImageLoader.showImage(holder.ivRank.getContext(), holder.ivRank, ResourceUtils.getDrawable(R.drawable.o2),DensityUtils.dpToPx(16), true);
        }



        // status
        if("2".equals(room.getStatus())){
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBackground.setVisibility(View.VISIBLE);
            ImageLoader.setImage(holder.statusIcon, R.drawable.a1y);
        }else{
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBackground.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }


        // Sets the room name's top margin in three cases: an opposite user with info text gets 0,
        // an opposite user without info text gets 10dp, and no opposite user gets 20dp, since
        // oppositeText is then always empty.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.roomName.getLayoutParams();
        if(opposite !=null && !TextUtils.isEmpty(oppositeText)){
            params.topMargin = 0;
        }else if((opposite !=null && TextUtils.isEmpty(oppositeText))
                || opposite ==null && !TextUtils.isEmpty(oppositeText)){
            params.topMargin = DensityUtils.dpToPx(10);
        }else{
            params.topMargin = DensityUtils.dpToPx(20);
        }



        // A new listener on each bind captures this room; source "4" opens it with 18 and logs to
        // family_detail_game, while other sources pass 2 and log to main_game.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("4".equals(source)){
                    WoWoActChatRoomAudio.openRoom(activity, room.getId(), 18);
                    EventLogger2.get("family_detail_game").logClick(room.getLogBaseEntity());

                }else{
                    WoWoActChatRoomAudio.openRoom(activity, room.getId(), 2);
                    EventLogger2.get("main_game").logClick(room.getLogBaseEntity());
                }
            }
        });

    }

    /**
     * Reached from onViewAttachedToWindow; the super call runs first, then a show event is logged
     * for the bound room, if any.
     */
    public void trackAttach(GameViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.room != null) {
            if("4".equals(source)){
                EventLogger2.get("family_detail_game").logShow(holder.room.getLogBaseEntity());

            }else{
                EventLogger2.get("main_game").logShow(holder.room.getLogBaseEntity());
            }
        }
    }


    /**
     * Mirrors trackAttach and logs a hide event when a bound card leaves the window.
     */
    public void trackDetach(GameViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.room != null) {
            if("4".equals(source)){
                EventLogger2.get("family_detail_game").logHide(holder.room.getLogBaseEntity());
            }else{
                EventLogger2.get("main_game").logHide(holder.room.getLogBaseEntity());
            }
        }
    }


}
