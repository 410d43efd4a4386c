/*
 * A RecyclerView adapter that renders a list of user cards. Each card shows an avatar, nickname,
 * online badges, sex and age, optional voice-signature playback, and horizontal rows of game icons
 * and tags. Binding reads the UserItem at a position and stores it on the holder. The attach and
 * detach hooks later read that stored item to log show and hide events when sourceType is "2". A
 * follow tap asks CpApi to confirm. A true result is passed to the optional UserChosenListener,
 * and false opens a single chat instead.
 */
package elvemex;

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
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActSingleChat;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;

import java.util.List;

/**
 * The adapter keeps the list it was given by reference, so position lookups and getItemCount
 * always reflect whatever the caller has put in it.
 */
public class UserCardAdapter extends RecyclerView.Adapter<UserCardAdapter.UserCardViewHolder> {

    private final List<UserItem> userItems;
    private Activity activity;
    private UserChosenListener userChosenListener;
    /**
     * Only the value "2" is ever checked; it turns on extra EventLogger2 calls on attach, on
     * detach and on a follow tap.
     */
    private String sourceType;

    @NonNull
    @Override
    public UserCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull UserCardViewHolder holder, int position) {
        bindCardViewHolder(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull UserCardViewHolder holder) {
        // The report methods call super themselves, so this override must not call it again.
        reportDetached(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull UserCardViewHolder holder) {
        reportAttached(holder);
    }

    public UserCardAdapter(Activity activity, List<UserItem> userItems, String sourceType) {
        this.activity = activity;
        this.userItems = userItems;
        this.sourceType = sourceType;
    }

    public void setUserChosenListener(UserChosenListener listener) {
        this.userChosenListener = listener;
    }

    public UserCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new UserCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.i5, parent, false));
    }

    /**
     * These drawables are built once per adapter, and the same instances are set as backgrounds on
     * every card it binds.
     */
    private GradientDrawable translucentBlackBg = DrawableUtils.createRoundRect(Color.parseColor("#4D000000"), DensityUtils.dpToPx(4));
    /**
     * Both gradients run from fully transparent white to opaque white and differ only in
     * direction.
     */
    private GradientDrawable gradientLeftToRight = DrawableUtils.createGradient(DensityUtils.dpToPx(0), new int[]{0x00ffffff, 0xffffffff}, GradientDrawable.Orientation.LEFT_RIGHT);
    private GradientDrawable gradientRightToLeft = DrawableUtils.createGradient(DensityUtils.dpToPx(0), new int[]{0x00ffffff, 0xffffffff}, GradientDrawable.Orientation.RIGHT_LEFT);
    private GradientDrawable greenRoundBg = DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#FF5DE0A4"), Color.parseColor("#FFFFFFFF"),
            DensityUtils.dpToPx(6), DensityUtils.dpToPx(1.0F));

    @SuppressLint("SetTextI18n")
    public void bindCardViewHolder(UserCardViewHolder holder, int position) {

        // The two rows use mirrored pairs: the game row gets left-to-right then right-to-left, and
        // the tag row gets the reverse order.
        holder.bgGameLeft.setBackground(gradientLeftToRight);
        holder.bgGameRight.setBackground(gradientRightToLeft);
        holder.bgTagLeft.setBackground(gradientRightToLeft);
        holder.bgTagRight.setBackground(gradientLeftToRight);

        // get throws if the position is out of range. The item is saved on the holder so
        // reportAttached and reportDetached can log it later.
        final UserItem user = userItems.get(position);
        holder.user = user;

        holder.tvStatus.setBackground(greenRoundBg);

        // A null list hides the row, but an empty list still shows it with no icons.
        List<UserItem.GameIcon> gameIcons = user.getGameIcons();
        if (gameIcons != null) {
            holder.rvGameIcons.setVisibility(View.VISIBLE);
            holder.rvGameIcons.setLayoutManager(new WrapContentLinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
            // A recycled holder keeps its decorations, so spacing is added only when none exists
            // and dropped when one or fewer icons remain. For example, a holder bound to 3 icons
            // gets one decoration; when rebound to 1 icon, the decoration at index 0 is removed.
            if (gameIcons.size() > 1) {
                if (holder.rvGameIcons.getItemDecorationCount() == 0) {
                    holder.rvGameIcons.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(3), 0));
                }
            } else {
                if (holder.rvGameIcons.getItemDecorationCount() > 0) {
                    holder.rvGameIcons.removeItemDecorationAt(0);
                }
            }
            // A new layout manager and a new adapter are created on every bind.
            GameIconAdapter gameIconAdapter = new GameIconAdapter(gameIcons);
            holder.rvGameIcons.setAdapter(gameIconAdapter);
        } else {
            holder.rvGameIcons.setVisibility(View.GONE);
        }

        // The tag row follows the same null, spacing and recycling rules as the game row. It also
        // hides or shows its two fade views together with the list.
        List<String> tags = user.getTags();
        if (tags != null) {
            holder.rvTags.setVisibility(View.VISIBLE);
            holder.bgTagLeft.setVisibility(View.VISIBLE);
            holder.bgTagRight.setVisibility(View.VISIBLE);
            holder.rvTags.setLayoutManager(new WrapContentLinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
            if (tags.size() > 1) {
                if (holder.rvTags.getItemDecorationCount() == 0) {
                    holder.rvTags.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(3), 0));
                }
            } else {
                if (holder.rvTags.getItemDecorationCount() > 0) {
                    holder.rvTags.removeItemDecorationAt(0);
                }
            }
            StringListAdapter stringListAdapter = new StringListAdapter(tags);
            holder.rvTags.setAdapter(stringListAdapter);
        } else {
            holder.bgTagLeft.setVisibility(View.GONE);
            holder.bgTagRight.setVisibility(View.GONE);
            holder.rvTags.setVisibility(View.GONE);
        }

        ImageLoader.load(
                holder.ivAvatar.getContext(),
                holder.ivAvatar,
                user.getHeadImage(), R.drawable.ml);
        holder.tvNickname.setText(user.getNickName());
        // Online code 2 shows the badge and live tag. Any other code hides them and clears the
        // image so a recycled holder shows no stale badge.
        if (2 == user.getOnline()) {
            holder.ivOnlineBadge.setVisibility(View.VISIBLE);
            holder.ivLiveTag.setVisibility(View.VISIBLE);
            ImageLoader.setImage(holder.ivOnlineBadge, R.drawable.a1y);
        } else {
            holder.ivOnlineBadge.setVisibility(View.GONE);
            holder.ivLiveTag.setVisibility(View.GONE);
            holder.ivOnlineBadge.setImageDrawable(null);
        }
        // The view receives true only when sex is the string "1".
        holder.sexAgeView.setSexAge(user.getAge(), "1".equals(user.getSex()));
        // Code 1 shows the status pill. So 2 shows the badge only, 1 shows the status only, and
        // any other code shows neither.
        if (user.getOnline() == 1) {
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        // This placeholder stays only when there is no voice signature, and in that case its
        // layout is hidden.
        holder.tvDuration.setText("12''");

        // Code 2 enters the audio room, but only if canEnterRoom allows it. Every other code opens
        // the user detail screen keyed by accid.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger2.logClick("100000376");
                if (2 == user.getOnline()) {
                    // 跳直播
                    if (WoWoActChatRoomAudio.canEnterRoom(user.getRoomId())) {
                        WoWoActChatRoomAudio.enterRoom(activity, user.getRoomId(), 22);
                    }
                } else {
                    // 跳用户
                    Bundle bundle = new Bundle();
                    bundle.putString("tagaccid", user.getAccid());
                    bundle.putBoolean("from_game_list", true);
                    ActivityLauncher.jump(activity, WoWoActUserDetail.class, bundle);
                }
            }
        });

        // The value is captured as final so the click listener below sees the value from this
        // bind.
        final String voiceSignature = user.getVoiceSignature();
        if (StringHelper.isEmptyOrNull(voiceSignature)) {
            holder.layoutVoice.setVisibility(View.GONE);
        } else {
            holder.layoutVoice.setVisibility(View.VISIBLE);
            holder.tvDuration.setText(user.getVoiceDuration() + "''");
        }
        // Every bind stops any audio that AudioRecorder is playing or recording, so scrolling a
        // new card into view halts playback started from another card.
        if (AudioRecorder.getInstance().isRecording()) {
            AudioRecorder.getInstance().stop();
        }
        // The tap toggles playback. If AudioRecorder is busy, it stops and restores the idle icon.
        // Otherwise it shows the playing icon and starts playback.
        holder.layoutVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringHelper.isEmptyOrNull(voiceSignature)) {
                    return;
                }
                ActivityLogger2.logClick("100000391");
                if (AudioRecorder.getInstance().isRecording()) {
                    AudioRecorder.getInstance().stop();
                    holder.ivVoicePlay.setImageResource(R.drawable.sb);
                } else {
                    // 开始播放
                    ImageLoader.setImage(holder.ivVoicePlay, R.drawable.sa);
                    AudioRecorder.getInstance().play(user.getVoiceSignature(), new AudioRecorder.RecordCallback() {
                        @Override
                        public void onComplete(Boolean success) {
                            // The idle icon is restored whether or not playback succeeded.
                            holder.ivVoicePlay.setImageResource(R.drawable.sb);
                        }
                    });
                }
            }
        });

        // The show event fires on every bind, so a card that is scrolled away and rebound is
        // counted again.
        ActivityLogger2.logShow("100000329", "1");
        holder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger2.logClick("100000329", "1");
                if ("2".equals(sourceType)) {
                    EventLogger2.get("game_circle_man_recommend").logClick(user.getLogBaseEntity());
                }
                // A true result hands the user to the listener, if one is set. A false result
                // clears the pending state and finishes the single-chat screen found in the
                // activity stack. It then opens a fresh chat with this user.
                CpApi.getInstance().confirm(user.getAccid(), user.getId(), new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            if (userChosenListener != null) {
                                userChosenListener.onUserChosen(user);
                            }
                        } else {
                            CpApi.getInstance().clearPending();
                            final Activity singleChatActivity = ActivityStack.findActivity(WoWoActSingleChat.class.getCanonicalName());
                            if (singleChatActivity != null) {
                                singleChatActivity.finish();
                            }
                            ChatLauncher.openSingleChat(activity, user.getInviteCode(), user.getAccid(), user.getNickName());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The failure is shown to the user only when the message is non-empty;
                        // otherwise nothing happens.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return userItems.size();
    }

    /**
     * Caches the card's views. user stays null until the first bind, which the report methods
     * check for.
     */
    public static class UserCardViewHolder extends RecyclerView.ViewHolder {
        TextView tvDuration, tvStatus, tvNickname;
        ImageView ivAvatar, ivOnlineBadge, ivLiveTag, ivFollow, ivVoicePlay;
        LinearLayout layoutVoice;
        WoWoLiveSexAgeView sexAgeView;
        RecyclerView rvGameIcons, rvTags;
        View bgGameLeft, bgGameRight, bgTagLeft, bgTagRight;
        UserItem user;

        public UserCardViewHolder(@NonNull View itemView) {
            super(itemView);
            // Two cards fit side by side after 39dp is taken off the screen width. For example, if
            // the width is 1080 px and 39dp converts to 117 px, each card is (1080 - 117) / 2 =
            // 481 px wide, with integer division dropping any remainder.
            int itemW = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dpToPx(39)) / 2;
            int itemH = DensityUtils.dpToPx(190);

            // These layout params replace the ones from the layout file, so every card gets this
            // computed width and a fixed 190dp height.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemW, itemH));

            tvDuration = itemView.findViewById(R.id.ai3);
            tvStatus = itemView.findViewById(R.id.aok);
            ivAvatar = itemView.findViewById(R.id.oj);
            ivOnlineBadge = itemView.findViewById(R.id.tq);
            ivLiveTag = itemView.findViewById(R.id.tr);
            tvNickname = itemView.findViewById(R.id.ajr);
            sexAgeView = itemView.findViewById(R.id.yy);
            rvGameIcons = itemView.findViewById(R.id.a79);
            bgGameLeft = itemView.findViewById(R.id.apv);
            bgGameRight = itemView.findViewById(R.id.apw);
            rvTags = itemView.findViewById(R.id.a7q);
            bgTagLeft = itemView.findViewById(R.id.aq6);
            bgTagRight = itemView.findViewById(R.id.aq7);
            ivFollow = itemView.findViewById(R.id.qn);
            layoutVoice = itemView.findViewById(R.id.yo);
            ivVoicePlay = itemView.findViewById(R.id.ug);
        }
    }

    /**
     * super runs first. The show event is logged only for a holder that has been bound and only
     * when sourceType is "2".
     */
    public void reportAttached(UserCardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.user != null) {
            if ("2".equals(sourceType)) {
                EventLogger2.get("game_circle_man_recommend").logShow(holder.user.getLogBaseEntity());
            }
        }
    }

    /**
     * Mirrors reportAttached and logs a hide event under the same two conditions.
     */
    public void reportDetached(UserCardViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.user != null) {
            if ("2".equals(sourceType)) {
                EventLogger2.get("game_circle_man_recommend").logHide(holder.user.getLogBaseEntity());
            }
        }
    }

    /**
     * Called only when CpApi.confirm succeeds with true for the tapped user.
     */
    public interface UserChosenListener {
        void onUserChosen(UserItem user);
    }
}
