/*
 * Binds a list of CpRoomInfo to fixed-size room cards in a RecyclerView. Each bind picks a card
 * fill by position mod 5 and a tag style by position mod 6. User details come from
 * oppositeUserInfoDto when it is present and from the room itself otherwise, and the title depends
 * on the signed-in account's sex. A click opens the room, with the open argument and the log
 * tracker chosen by roomType. The holder keeps the bound room so that attach and detach can log
 * show and hide events for the card.
 */
package elvemex;

import android.app.Activity;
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
import com.sollavo.GrayscaleUtils;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class RoomCardAdapter extends RecyclerView.Adapter<RoomCardAdapter.RoomCardHolder> {

    private Activity activity;
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes to it
     * need a matching notify call.
     */
    private final List<CpRoomInfo> rooms;

    /**
     * Compared with "3" to choose the log tracker name and the last argument of openRoom (17 or
     * 1).
     */
    private String roomType;
    /**
     * Five rounded fills built once in the constructor, one for each value of position mod 5; the
     * same drawable objects are set on many cards.
     */
    private List<GradientDrawable> backgrounds = new ArrayList<>();
    private GradientDrawable defaultBackground;
    private GradientDrawable cardBackground;

    /**
     * Read once when the adapter is created; when it is false, binding never changes grayscale
     * state, so whatever a view already has stays.
     */
    private boolean showBadges = BlackGroupManager.isEnabled();

    public RoomCardAdapter(Activity activity, List<CpRoomInfo> rooms, String roomType) {
        this.activity = activity;
        this.rooms = rooms;
        this.roomType = roomType;

        // A vertical gradient with 20dp corners, from opaque white to translucent white, shared by
        // every card container.
        cardBackground = DrawableUtils.createGradient(DpUtils.dpToPx(20), new int[]{0xffffffff, 0x66ffffff}, GradientDrawable.Orientation.TOP_BOTTOM);

        int cornerRadius = DpUtils.dpToPx(20);
        // All eight corner radii are 20dp; the five entries differ only in their fill color.
        backgrounds.add(DrawableUtils.createCornerRadiiGradientDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, new int[]{0xffFFEAEB, 0xffFFEAEB}, "#F7FFFFFF", DpUtils.dpToPx(0), GradientDrawable.Orientation.BOTTOM_TOP));
        backgrounds.add(DrawableUtils.createCornerRadiiGradientDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, new int[]{0xffeafbff, 0xffeafbff}, "#F7FFFFFF", DpUtils.dpToPx(0), GradientDrawable.Orientation.BOTTOM_TOP));
        backgrounds.add(DrawableUtils.createCornerRadiiGradientDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, new int[]{0xfffdf5e1, 0xfffdf5e1}, "#F7FFFFFF", DpUtils.dpToPx(0), GradientDrawable.Orientation.BOTTOM_TOP));
        backgrounds.add(DrawableUtils.createCornerRadiiGradientDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, new int[]{0xfff8eaff, 0xfff8eaff}, "#F7FFFFFF", DpUtils.dpToPx(0), GradientDrawable.Orientation.BOTTOM_TOP));
        backgrounds.add(DrawableUtils.createCornerRadiiGradientDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, new int[]{0xffeaebff, 0xffeaebff}, "#F7FFFFFF", DpUtils.dpToPx(0), GradientDrawable.Orientation.BOTTOM_TOP));
        // Fallback fill, the same object as the first entry.
        defaultBackground = backgrounds.get(0);
    }

    @Override
    public RoomCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the view itself; the holder constructor then
        // replaces its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hl, parent, false);
        return new RoomCardHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomCardHolder holder, int position) {

        // A rounded, stroked drawable built fresh on each bind and set on locationBar further
        // down.
        GradientDrawable drawable = DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#00FFFFFF"), Color.parseColor("#FFE5C15F"), DpUtils.dpToPx(15), DpUtils.dpToPx(0.5f));
        holder.cardContainer.setBackground(cardBackground);
        CpRoomInfo room = rooms.get(position);
        // Saved so that attach and detach logging know which room this reused holder currently
        // shows.
        holder.room = room;


        // For example, position 7 gives 7 % 5 = 2, the third fill; positions 0, 5 and 10 share the
        // first.
        int r = position % 5;
        if (r >= 0 && r < backgrounds.size()) {
            holder.itemView.setBackground(backgrounds.get(r));
        } else {
            holder.itemView.setBackground(defaultBackground);
        }

        if (room.getGameBaseInfo() != null && !TextUtils.isEmpty(room.getGameBaseInfo().getToast())) {
            // the tag background cycles over six positions
            int tagIndex = position % 6;
            // For example, position 7 gives 7 % 6 = 1 and uses nq; positions 0 and 5 use np, and 3
            // uses ns.
            if (tagIndex == 0 || tagIndex == 5) {
                holder.tagBar.setBackgroundResource(R.drawable.np);
            } else if (tagIndex == 1 || tagIndex == 4) {
                holder.tagBar.setBackgroundResource(R.drawable.nq);
            } else if (tagIndex == 2) {
                holder.tagBar.setBackgroundResource(R.drawable.nr);
            } else {
                holder.tagBar.setBackgroundResource(R.drawable.ns);
            }
            holder.tagBar.setVisibility(View.VISIBLE);
            holder.tagView.setText(room.getGameBaseInfo().getToast());
            ImageLoader.load(holder.tagIcon.getContext(), holder.tagIcon, room.getGameBaseInfo().getGameIcon());
        } else {
            holder.tagBar.setVisibility(View.GONE);
        }

        // Positions 0 to 7 get grayscale and later positions have it removed, so a reused holder
        // bound further down loses any earlier grayscale.
        if (showBadges) {
            if (position < 8) {
                GrayscaleUtils.enableGrayscale(holder.itemView);
            } else {
                GrayscaleUtils.disableGrayscale(holder.itemView);
            }
        }
        String locationStr = "";
        String areaUrl = "";

        CpRoomInfo.OppositeUserInfo oppositeUserInfoDto = room.getOppositeUserInfoDto();

        // Reset to visible on every bind because holders are reused between rooms.
        holder.nicknameView.setVisibility(View.VISIBLE);
        holder.genderBadge.setVisibility(View.VISIBLE);

        if (oppositeUserInfoDto != null) {
            holder.nicknameView.setText(oppositeUserInfoDto.getNickName());
            ImageLoader.load(holder.avatarView.getContext(), holder.avatarView, oppositeUserInfoDto.getHeadImage(), R.drawable.ml);
            holder.ageIconView.setVisibility(View.INVISIBLE);
            // Sex "1" picks a5k; any other value, including null, picks a5j.
            if (TextUtils.equals("1", oppositeUserInfoDto.getSex())) {
                holder.genderBadge.setBackgroundResource(R.drawable.a5k);
            } else {
                holder.genderBadge.setBackgroundResource(R.drawable.a5j);
            }
            holder.ageView.setText(oppositeUserInfoDto.getAge());

            // With areas "A" and grades "B", the line becomes "A · B"; if only one is set, that
            // one is used; if neither is set, it stays "" and the bar is hidden below.
            if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && !TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                locationStr = oppositeUserInfoDto.getAreas() + " · " + oppositeUserInfoDto.getGrades();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas())) {
                locationStr = oppositeUserInfoDto.getAreas();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                locationStr = oppositeUserInfoDto.getGrades();
            }

            areaUrl = oppositeUserInfoDto.getIcon();
        } else {
            // Without an opposite user, name, age and avatar come from the room, and locationStr
            // stays empty, so the location bar is hidden.
            holder.nicknameView.setText(room.getNickName());
            if (TextUtils.equals("1", room.getSex())) {
                holder.genderBadge.setBackgroundResource(R.drawable.a5k);
            } else {
                holder.genderBadge.setBackgroundResource(R.drawable.a5j);
            }
            holder.ageView.setText(room.getAge());
            ImageLoader.load(holder.avatarView.getContext(), holder.avatarView, room.getCover(), R.drawable.ml);
        }

        // The signed-in account's sex, not the room's, chooses between getBoyRoomName ("1") and
        // getName.
        if ("1".equals(AccountManager.getInstance(this.activity).getSex())) {
            holder.titleView.setText(room.getBoyRoomName());
        } else {
            holder.titleView.setText(room.getName());

        }
        // Edits the title's existing layout params in place: a 5dp top margin when the location
        // bar shows and 10dp when it is hidden.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
        if (!TextUtils.isEmpty(locationStr)) {
            holder.locationBar.setVisibility(View.VISIBLE);
            holder.locationText.setText(locationStr);
            ImageLoader.loadImage(this.activity, holder.locationIcon, areaUrl);
            params.topMargin = DpUtils.dpToPx(5);
        } else {
            holder.locationBar.setVisibility(View.GONE);
            // Text and icon are cleared so that a reused holder does not keep the previous room's
            // location.
            holder.locationText.setText("");
            holder.locationIcon.setImageDrawable(null);
            params.topMargin = DpUtils.dpToPx(10);
        }

        holder.locationBar.setBackground(drawable);



        // The prefix is always written; the host name follows only when it is non-empty.
        if (!TextUtils.isEmpty(room.getNickName())) {
            holder.hostNameView.setText("主持人: " + room.getNickName());
        } else {
            holder.hostNameView.setText("主持人: ");
        }

        ImageLoader.load(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), R.drawable.ml);

        // Status "2" shows the badge and icon and sets the badge image; any other status hides
        // both and clears the image.
        if ("2".equals(room.getStatus())) {
            holder.liveBadge.setVisibility(View.VISIBLE);
            holder.liveIcon.setVisibility(View.VISIBLE);
            ImageLoader.setImage(holder.liveBadge, R.drawable.a1y);
        } else {
            holder.liveBadge.setVisibility(View.GONE);
            holder.liveIcon.setVisibility(View.GONE);
            holder.liveBadge.setImageDrawable(null);
        }

        // A new listener is set on every bind and captures this room. roomType "3" opens with 17
        // and logs to family_detail_cp; anything else opens with 1 and logs to main_cp.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("3".equals(roomType)) {
                    WoWoActChatRoomAudio.openRoom(activity, room.getId(), 17);
                    EventLogger2.get("family_detail_cp").logClick(room.getLogBaseEntity());
                } else {
                    WoWoActChatRoomAudio.openRoom(activity, room.getId(), 1);
                    EventLogger2.get("main_cp").logClick(room.getLogBaseEntity());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Delegates to the public hook, so the framework and outside callers log the same way.
     */
    @Override
    public void onViewAttachedToWindow(RoomCardHolder holder) {
        onHolderAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RoomCardHolder holder) {
        onHolderDetached(holder);
    }

    /**
     * Calls super first, then logs a show event only if the holder has been bound, that is, room
     * is non-null; roomType picks the tracker as in the click handler.
     */
    public void onHolderAttached(RoomCardHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.room != null) {
            if ("3".equals(roomType)) {
                EventLogger2.get("family_detail_cp").logShow(holder.room.getLogBaseEntity());
            } else {
                EventLogger2.get("main_cp").logShow(holder.room.getLogBaseEntity());
            }
        }
    }

    /**
     * Logs the matching hide event with the same roomType and null checks as onHolderAttached.
     */
    public void onHolderDetached(RoomCardHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.room != null) {
            if ("3".equals(roomType)) {
                EventLogger2.get("family_detail_cp").logHide(holder.room.getLogBaseEntity());
            } else {
                EventLogger2.get("main_cp").logHide(holder.room.getLogBaseEntity());
            }
        }
    }


    /**
     * Caches the card's child views once per holder so that binding avoids repeated lookups.
     */
    public static class RoomCardHolder extends RecyclerView.ViewHolder {
        CpRoomInfo room;
        ImageView avatarView;
        ImageView hostAvatar;
        ImageView ageIconView;
        TextView ageView;
        TextView nicknameView;
        LinearLayout genderBadge;
        TextView titleView;
        ImageView locationIcon;
        TextView locationText;
        TextView hostNameView;
        ImageView liveIcon;
        ImageView tagIcon;
        LinearLayout locationBar;
        LinearLayout tagBar;
        ImageView liveBadge;
        TextView tagView;
        RelativeLayout cardContainer;

        public RoomCardHolder(View view) {
            super(view);
            // Two cards fit across the screen minus 39dp. For example, with a 1080px screen and
            // dpToPx(39) = 117, the width is (1080 - 117) / 2 = 481 after integer division.
            int width = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DpUtils.dpToPx(39)) / 2;
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, DpUtils.dpToPx(210)));

            cardContainer = (RelativeLayout) view.findViewById(R.id.a4p);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardContainer.getLayoutParams();
            // The inner container is 12dp narrower on each side; with dpToPx(12) = 36 and the
            // example above, that gives 481 - 72 = 409.
            params.width = width - DpUtils.dpToPx(12) * 2;
            params.height = DpUtils.dpToPx(160);
            avatarView = (ImageView) view.findViewById(R.id.oj);
            liveBadge = (ImageView) view.findViewById(R.id.tq);
            liveIcon = (ImageView) view.findViewById(R.id.tr);

            nicknameView = (TextView) view.findViewById(R.id.ajr);
            genderBadge = (LinearLayout) view.findViewById(R.id.y1);
            ageIconView = (ImageView) view.findViewById(R.id.t9);
            ageView = (TextView) view.findViewById(R.id.ad7);
            locationBar = (LinearLayout) view.findViewById(R.id.w6);
            locationIcon = (ImageView) view.findViewById(R.id.pe);
            locationText = (TextView) view.findViewById(R.id.aep);
            titleView = (TextView) view.findViewById(R.id.aeo);

            hostAvatar = (ImageView) view.findViewById(R.id.r5);
            hostNameView = (TextView) view.findViewById(R.id.ai0);
            tagBar = (LinearLayout) view.findViewById(R.id.wk);
            tagIcon = (ImageView) view.findViewById(R.id.md);
            tagView = (TextView) view.findViewById(R.id.agl);

        }
    }
}
