/*
 * Binds a grid of player cards from a GameCircleDataBean list held by reference, so callers must
 * notify the adapter after they change it. Each card shows an avatar, nickname, sex and age,
 * online state, horizontal strips of game icons and tags, and an optional voice clip. Click
 * handlers set during binding send the avatar to a live room or a user detail page, toggle the
 * shared AudioPlayer, and send a friend request. The request result goes either to the registered
 * OnItemClickListener or to a new chat. Each holder keeps its bound bean so attach and detach
 * callbacks can log exposure start and end when source is "2".
 */
package com.sollavo.busniess.main.gamecircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.AppContext;
import com.sollavo.business.app.lifecycle.ActivityStack;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.statistics.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.activity.WoWoChatRoomAudioActivity;
import com.sollavo.busniess.gamecircle.bean.GameCircleDataBean;
import com.sollavo.busniess.im.activity.WoWoSingleChatActivity;
import com.sollavo.busniess.im.audio.AudioPlayer;
import com.sollavo.busniess.im.audio.AudioPlayer.PlayCallback;
import com.sollavo.busniess.mine.manager.FriendManager;
import com.sollavo.busniess.mine.view.activity.WoWoUserDetailActivity;
import com.sollavo.busniess.mine.view.widget.LiveSexAgeView;
import com.sollavo.busniess.screenlog.LogReporter;
import com.sollavo.common.imagepicker.selection.SpaceItemDecoration;
import com.sollavo.common.utils.ChatNavigator;
import com.sollavo.lib.common.util.ActivityNavigator;
import com.sollavo.lib.common.util.DrawableUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.List;

public class GameCircleAdapter extends RecyclerView.Adapter<GameCircleAdapter.GameCircleViewHolder> {

    private Activity activity;
    private final List<GameCircleDataBean> games;
    private GradientDrawable maskBackground;
    /**
     * Gradients from transparent white to opaque white. They are built once and shared by every
     * holder as fade masks over the horizontal strips.
     */
    private GradientDrawable fadeLeftToRight;
    private GradientDrawable fadeRightToLeft;
    /**
     * A green and white rounded border, shared by the online-status label on every card.
     */
    private GradientDrawable greenBorderBackground;
    private OnItemClickListener itemListener;
    /**
     * "2" turns on the recommendation click and exposure logging through LogReporter. Any other
     * value skips it.
     */
    private String source;//来源

    /**
     * The drawables are created once per adapter, so binding only reuses these instances.
     */
    public GameCircleAdapter(Activity activity, List<GameCircleDataBean> games, String source) {
        this.maskBackground = DrawableUtils.createRoundRect(Color.parseColor("#4D000000"), DensityUtils.dpToPx(4));
        this.fadeLeftToRight = DrawableUtils.createGradient(DensityUtils.dpToPx(0), new int[]{0x00FFFFFF, 0xFFFFFFFF}, GradientDrawable.Orientation.LEFT_RIGHT);
        this.fadeRightToLeft = DrawableUtils.createGradient(DensityUtils.dpToPx(0), new int[]{0x00FFFFFF, 0xFFFFFFFF}, GradientDrawable.Orientation.RIGHT_LEFT);
        this.greenBorderBackground = DrawableUtils.createBorderDrawable(Color.parseColor("#FF5DE0A4"), Color.parseColor("#FFFFFFFF"), DensityUtils.dpToPx(6), DensityUtils.dpToPx(1.0F));

        this.activity = activity;
        this.games = games;
        this.source = source;
    }

    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    @NonNull
    @Override
    public GameCircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the root gets layout params, but not attached, because
        // RecyclerView adds the view itself.
        GameCircleViewHolder holder = new GameCircleViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_circle_grid, parent, false)
        );
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GameCircleViewHolder holder, int position) {
        // The mask backgrounds are set again on every bind, even though they never change.
        holder.gameTagMask.setBackground(this.fadeLeftToRight);
        holder.gameTagMaskLeft.setBackground(this.fadeRightToLeft);
        holder.tagMaskLeft.setBackground(this.fadeRightToLeft);
        holder.tagMaskRight.setBackground(this.fadeLeftToRight);


        final GameCircleDataBean item = games.get(position);
        // Stored so onViewAttachedToWindow and onViewDetachedFromWindow can reach the bean this
        // holder last showed.
        holder.game = item;
        holder.userStatusText.setBackground(this.greenBorderBackground);

        List<GameCircleDataBean.GameIcons> gameIcons = item.getGameIcons();
        // A null list hides the strip. An empty but non-null list still shows it, with no items.
        if (gameIcons != null) {
            holder.gameIconList.setVisibility(View.VISIBLE);
            // A new layout manager and a new adapter are set on every bind, so the strip is
            // rebuilt for each item.
            holder.gameIconList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // Holders are reused, so spacing is added only when none exists and is removed for
            // single-item lists. For example, a holder bound to 3 icons gets one 3dp decoration;
            // rebound to 1 icon, that decoration is removed.
            if (gameIcons.size() > 1) {
                if (holder.gameIconList.getItemDecorationCount() == 0) {
                    holder.gameIconList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(3), 0));
                }
            } else {
                if (holder.gameIconList.getItemDecorationCount() > 0) {
                    holder.gameIconList.removeItemDecorationAt(0);
                }
            }
            GameIconAdapter gameIconAdapter = new GameIconAdapter(gameIcons);
            holder.gameIconList.setAdapter(gameIconAdapter);
        } else {
            holder.gameIconList.setVisibility(View.GONE);
        }

        List<String> tags = item.getTags();
        // Follows the same decoration rule as the icon strip, and the two fade masks are shown or
        // hidden together with the tag list.
        if (tags != null) {
            holder.tagList.setVisibility(View.VISIBLE);
            holder.tagMaskLeft.setVisibility(View.VISIBLE);
            holder.tagMaskRight.setVisibility(View.VISIBLE);
            holder.tagList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            if (tags.size() > 1) {
                if (holder.tagList.getItemDecorationCount() == 0) {
                    holder.tagList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(3), 0));
                }
            } else {
                if (holder.tagList.getItemDecorationCount() > 0) {
                    holder.tagList.removeItemDecorationAt(0);
                }
            }
            GameTagAdapter gameTagAdapter = new GameTagAdapter(tags);
            holder.tagList.setAdapter(gameTagAdapter);
        } else {
            holder.tagMaskLeft.setVisibility(View.GONE);
            holder.tagMaskRight.setVisibility(View.GONE);
            holder.tagList.setVisibility(View.GONE);
        }

        ImageLoader.loadCircleWithSize(holder.avatar.getContext(), holder.avatar, item.getHeadImage(), R.drawable.default_circle_head);

        holder.nickName.setText(item.getNickName());

        // online status 2: the user is in a live room
        if (2 == item.getOnline()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBackground.setVisibility(View.VISIBLE);
            ImageLoader.displayResource(holder.statusIcon, R.drawable.live_ing);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBackground.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }
        // Only sex "1" is passed as true. Any other value, including null, gives false.
        holder.sexAgeView.setAgeAndGender(item.getAge(), "1".equals(item.getSex()));
        // Only online 1 shows the status label. Online 2 shows the live icon instead, and other
        // values show neither.
        if (item.getOnline() == 1) {
            holder.userStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.userStatusText.setVisibility(View.GONE);
        }

        // Default text, replaced below when the item has a voice signature.
        holder.idleDurationText.setText(12 + "''");

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("100000376");
                // A user in a live room opens that room, but only if canEnterRoom allows it;
                // otherwise the click only records the event. Any other user opens the detail
                // page, keyed by accid.
                if (2 == item.getOnline()) {
                    if (WoWoChatRoomAudioActivity.canEnterRoom(item.getRoomId())) {
                        WoWoChatRoomAudioActivity.enterRoomNoBatch(activity, item.getRoomId(), 22);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("tagaccid", item.getAccid());
                    bundle.putBoolean("from_game_list", true);
                    ActivityNavigator.navigateTo(activity, WoWoUserDetailActivity.class, bundle);
                }
            }
        });


        String voiceSignature = item.getVoiceSignature();
        // An empty or null signature hides the voice area.
        if (StringUtils.isEmpty(voiceSignature)) {
            holder.voiceLayout.setVisibility(View.GONE);
        } else {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.idleDurationText.setText(String.valueOf(item.getVoiceDuration()) + "''");
        }

        // Binding any card stops whatever the single shared player is playing, so scrolling new
        // cards into view cuts off a running clip.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every holder even when the voice area is hidden, so this
                // guard keeps clicks without a clip from doing anything.
                if (StringUtils.isEmpty(voiceSignature)) {
                    return;
                }
                EventTracker.track("100000391");
                // One player serves all cards. If anything is playing, even another card's clip,
                // the click stops it and resets this card's icon. Otherwise it animates the icon
                // and plays this clip, and the callback restores the static icon whether or not
                // playback succeeded.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                    holder.voiceIcon.setImageResource(R.drawable.ic_game_list_voice);
                } else {
                    ImageLoader.displayResource(holder.voiceIcon, R.drawable.ic_game_list_anim_voice);
                    AudioPlayer.getInstance().play(item.getVoiceSignature(), new PlayCallback() {
                        @Override
                        public void onResult(Boolean success) {
                            holder.voiceIcon.setImageResource(R.drawable.ic_game_list_voice);
                        }
                    });
                }
            }
        });

        // Exposure is reported on every bind, so rebinding the same position reports it again.
        EventTracker.trackExposure("100000329", "1");

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("100000329", "1");
                if ("2".equals(source)) {
                    LogReporter.create("game_circle_man_recommend").logClick(item.getLogBaseEntity());
                }

                // A true result goes to the item listener, if one is set. A false result clears
                // the request state and finishes any single-chat screen found in the activity
                // stack, then starts a chat with this user by invite code, accid and nickname.
                FriendManager.getInstance().addFriend(item.getAccid(), item.getId(), new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            if (itemListener != null) {
                                itemListener.onItemClick(item);
                            }
                        } else {
                            FriendManager.getInstance().clearRequestState();
                            Activity singleCheckActivity = ActivityStack.findActivity(WoWoSingleChatActivity.class.getCanonicalName());
                            if (singleCheckActivity != null) {
                                singleCheckActivity.finish();
                            }

                            ChatNavigator.startChat(activity, item.getInviteCode(), item.getAccid(), item.getNickName());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Failures are only logged when a message is present. This code shows no
                        // feedback to the user.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            LogUtil.logMessage(errorMsg);
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull GameCircleAdapter.GameCircleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // game is null until the holder is first bound, so nothing is logged for an unbound
        // holder.
        if (holder.game == null) {
            return;
        }
        if ("2".equals(source)) {
            LogReporter.create("game_circle_man_recommend").logExposure(holder.game.getLogBaseEntity());
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull GameCircleAdapter.GameCircleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.game == null) {
            return;
        }
        // Pairs with the exposure start logged on attach, under the same LogReporter name and
        // bean.
        if ("2".equals(source)) {
            LogReporter.create("game_circle_man_recommend").logExposureEnd(holder.game.getLogBaseEntity());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GameCircleDataBean bean);
    }

    /**
     * Looks up every child view once and sets a fixed card size, so binding only fills in data.
     */
    public static class GameCircleViewHolder extends RecyclerView.ViewHolder {

        TextView idleDurationText;
        TextView userStatusText;
        ImageView avatar;
        ImageView statusIcon;
        ImageView statusBackground;
        TextView nickName;
        LiveSexAgeView sexAgeView;
        View gameTagMask, gameTagMaskLeft;
        View tagMaskLeft, tagMaskRight;
        ImageView playButton;
        LinearLayout voiceLayout;
        ImageView voiceIcon;
        RecyclerView gameIconList, tagList;
        GameCircleDataBean game;

        public GameCircleViewHolder(View view) {
            super(view);
            // Two cards per row share the screen width minus 39dp. For example, a 1080px screen at
            // density 3 gives 39dp = 117px, so (1080 − 117) / 2 = 481px after integer division;
            // the height is fixed at 190dp.
            int cardWidth = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dpToPx(39)) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    cardWidth, // width
                    DensityUtils.dpToPx(190) // height
            );
            view.setLayoutParams(params);

            idleDurationText = view.findViewById(R.id.tv_idle_duration);
            userStatusText = view.findViewById(R.id.tv_user_status);
            avatar = view.findViewById(R.id.iv_head);
            statusIcon = view.findViewById(R.id.iv_status);
            statusBackground = view.findViewById(R.id.iv_status_bg);
            nickName = view.findViewById(R.id.tv_nick_name);
            sexAgeView = view.findViewById(R.id.lsav_sex_age);
            gameIconList = view.findViewById(R.id.rv_game_tag);
            gameTagMask = view.findViewById(R.id.v_game_tag_mask);
            gameTagMaskLeft = view.findViewById(R.id.v_game_tag_mask_left);
            tagList = view.findViewById(R.id.rv_tag);
            tagMaskLeft = view.findViewById(R.id.v_tag_mask_left);
            tagMaskRight = view.findViewById(R.id.v_tag_mask_right);
            playButton = view.findViewById(R.id.iv_game_play);
            voiceLayout = view.findViewById(R.id.ll_voice);
            voiceIcon = view.findViewById(R.id.iv_voice);
        }
    }

}
