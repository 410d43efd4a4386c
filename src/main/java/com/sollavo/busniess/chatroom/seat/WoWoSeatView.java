/*
 * Binds one SeatInfo onto a seat widget. The constructors inflate a layout through the overridable
 * inflateLayout, look up the children, then call the findViews hook. bind either draws an
 * empty-seat state or runs a fixed series of updaters, which also read the local user's uid and
 * sex plus room, mike and per-user cache state, so the same data can render differently per
 * viewer. The bound data stays in seatData, which updateWave reads to pick and load the speaking
 * wave, while show fades that wave out.
 */
package com.sollavo.busniess.chatroom.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageLoader;
import com.zalronix.SVGAImageView;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.util.HashSet;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.AgreementNavigator;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.ApiUrls;
import elvemex.Consumer;
import elvemex.EffectsResourceCache;
import elvemex.KeyedCache;
import elvemex.CpLevelUtils;
import elvemex.LiveRoomManager;
import elvemex.PropStyle;
import elvemex.LiveRoomInfo;
import elvemex.SeatInfo;
import elvemex.SongCacheEntry;
import elvemex.StringHelper;
import elvemex.UserInfo;

/**
 * 麦位视图：展示麦上用户的头像与头像框、昵称、对方用户等级与 CP 标签、
 * 性别状态、邀请与主持图标，以及说话时的声波动画。
 */
public class WoWoSeatView extends BaseSeatView {

    /**
     * Accids already counted by the invite-icon show log. It lives as long as this view, so that
     * log fires at most once per user per view, however often bind runs.
     */
    protected HashSet<String> reportedUserIds;
    /**
     * Last SeatInfo passed to bind, returned by getData and read by updateWave; null before the
     * first bind.
     */
    protected SeatInfo seatData;

    protected WoWoHeadFrameView avatarView;
    protected SVGAImageView coverAnimView;
    protected ImageView inviteIcon;
    protected ImageView maleStatusIcon;
    protected ImageView femaleStatusIcon;
    protected ImageView hostIcon;
    protected ImageView maleLevelIcon;
    protected TextView emptyText;
    protected TextView nicknameText;
    protected ImageView cpTagIcon;
    protected TextView levelText;
    protected ImageView headImage;
    protected ImageView cuteSisterIcon;
    protected LinearLayout levelLayout;
    protected RelativeLayout rootLayout;
    protected SVGAImageView waveView;
    
    /**
     * Id-to-view memo used only by findViewCached.
     */
    private SparseArray<View> viewCache;
    
    public WoWoSeatView(Context context) {
        super(context);
        initViews();
    }

    public WoWoSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WoWoSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    /**
     * The layout must be inflated before any findViewById, and findViews comes last so subclass
     * lookups see the full tree. Because this runs inside the constructor, subclass overrides
     * execute before the subclass constructor body.
     */
    private void initViews() {
        viewCache = new SparseArray<>();
        reportedUserIds = new HashSet<>();
        inflateLayout();
        rootLayout = findViewById(R.id.a8q);
        waveView = findViewById(R.id.aqq);
        avatarView = findViewById(R.id.oj);
        levelLayout = findViewById(R.id.w7);
        headImage = findViewById(R.id.pc);
        levelText = findViewById(R.id.aer);
        emptyText = findViewById(R.id.af6);
        nicknameText = findViewById(R.id.ajr);
        maleStatusIcon = findViewById(R.id.sw);
        maleLevelIcon = findViewById(R.id.sz);
        femaleStatusIcon = findViewById(R.id.sx);
        inviteIcon = findViewById(R.id.sy);
        hostIcon = findViewById(R.id.q1);
        cuteSisterIcon = findViewById(R.id.ml);
        coverAnimView = findViewById(R.id.a8p);
        cpTagIcon = findViewById(R.id.pp);
        findViews();
    }
    
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.bv, this, true);
    }
    
    /**
     * Empty hook for subclasses to fetch extra child views; it runs once, at the end of
     * construction.
     */
    protected void findViews() { }
    
    @Override
    public SVGAImageView getSeatCoverAnim() {
        return coverAnimView;
    }

    @Override
    public void bind(int position, SeatInfo data) {
        this.seatData = data;
        // An empty seat hides the user-specific views. hostIcon goes INVISIBLE rather than GONE,
        // so it keeps its layout space.
        if (data.getUser() == null) {
            cuteSisterIcon.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.INVISIBLE);
            femaleStatusIcon.setVisibility(View.GONE);
            inviteIcon.setVisibility(View.GONE);
            maleStatusIcon.setVisibility(View.GONE);
            maleLevelIcon.setVisibility(View.GONE);
            hostIcon.setVisibility(View.INVISIBLE);
            hideCpTag();
            // Passed with showCpIcon false. This class returns 0 for a missing user, which clears
            // the left drawable, but subclasses may still supply one.
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(getSeatDrawable(position, data, false), 0, 0, 0);
            setDefaultSeat(data);
            // Fades out any speaking wave left over from an earlier bind.
            show();
            // Clears the frame and badge an earlier bind may have set; the default head image has
            // already been placed by setDefaultSeat.
            avatarView.setIvHeadFrame("");
            avatarView.setBadge(false,0);
        } else {
            // Occupied seat: each updater rewrites only its own views. updateMuteState and
            // updateExtra are empty here and matter only in subclasses.
            updateNickname(data, position);
            loadAvatar(data);
            updateCuteSister(data);
            updateLevel(data);
            updateGenderStatus(data);
            updateInviteIcon(data);
            updateHostIcon(data);
            updateMuteState(data);
            updateExtra(data);
        }
    }
    
    /**
     * 无用户时的默认表现（按麦位号奇偶显示默认头像与文案）。
     */
    protected void setDefaultSeat(SeatInfo data) {
        // A mike number of 4 takes the first branch with head vy, and 3 takes the second with wf.
        // A negative odd number such as -1 leaves a remainder of -1 and also takes the second
        // branch.
        if (data.getMikeNo() % 2 == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("小哥哥");
            avatarView.setIvHeadImg(R.drawable.vy);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("小姐姐");
            avatarView.setIvHeadImg(R.drawable.wf);
        }
    }
    
    /**
     * 有用户时显示昵称。
     */
    @SuppressLint("SetTextI18n")
    protected void updateNickname(SeatInfo data, int position) {
        emptyText.setVisibility(View.INVISIBLE);
        nicknameText.setVisibility(View.VISIBLE);
        nicknameText.setTextColor(Color.parseColor("#FFFFFF"));
        UserInfo oppositeUser = data.getOppositeUser();
        // Same condition setCpTagInfo uses to show the CP tag, so the CP variant of the pedestal
        // and the tag appear together.
        boolean showCpIcon = oppositeUser != null 
                && oppositeUser.getShowRoomCpIcon() == 1 
                && !StringHelper.isEmptyOrNull(oppositeUser.getLiveRoomStyle());
        nicknameText.setCompoundDrawablesWithIntrinsicBounds(getSeatDrawable(position, data, showCpIcon), 0, 0, 0);
        String nickname = data.getUser().getNickName();
        if (StringHelper.isEmptyOrNull(nickname)) {
            nicknameText.setText("未知");
        } else {
            // The character count is compared with the TextView's maxEms value. For example, with
            // maxEms 6 a 9-character name shows its first 6 characters plus an ellipsis.
            if (nickname.length() > nicknameText.getMaxEms()) {
                nicknameText.setText(nickname.substring(0, nicknameText.getMaxEms())  + "…");
            } else {
                nicknameText.setText(nickname);
            }
        }
    }
    
    /**
     * 有用户时加载头像与头像框。
     */
    protected void loadAvatar(SeatInfo data) {
        avatarView.setAvatarWithFrame(data.getUser().getHeadImg(), data.getPropHeadFrame(),78);
    }
    
    /**
     * 小姐姐标识：仅在无对方用户时显示。
     */
    private void updateCuteSister(SeatInfo data) {
        // Shown only for a cute-sister seat with no opposite user. In every other case it is
        // hidden, and on the local user's own seat the account's cute-sister tag is also set to
        // false.
        if (data.isCuteSister() && data.getOppositeUser() == null){
         cuteSisterIcon.setVisibility(VISIBLE);
        }else {
            cuteSisterIcon.setVisibility(GONE);
            if (TextUtils.equals(data.getUser().getAccid(), AppParams.getUid())) {
                AccountManager.getInstance(AppContext.getContext()).setCuteSisterTag(false);
            }
        }
    }

    protected void updateHostIcon(SeatInfo data) {
        // On the local user's own seat, the icon shows drawable qw unless the seat data reports
        // isCompere.
        if (TextUtils.equals(AppParams.getUid(), data.getUser().getAccid())) {
            if (data.isCompere()){
                hostIcon.setVisibility(View.GONE);
            } else {
                hostIcon.setVisibility(View.VISIBLE);
                hostIcon.setImageResource(R.drawable.qw);
            }
        } else {
            // For another user's seat, drawable uo appears only when isOnMike is true for this
            // room or the room record's role is "20", "30" or "40", and the seat is not a compere
            // seat. With no room record the role is empty, so only isOnMike can show it.
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(data.getRoomId());
            boolean isCompere = LiveRoomManager.getInstance().isOnMike(data.getRoomId());
            String role = roomInfo != null ? roomInfo.getRole() : "";
            if (isCompere || TextUtils.equals("20", role) || TextUtils.equals("40", role) || TextUtils.equals("30", role)) {
                if (data.isCompere()) {
                    hostIcon.setVisibility(View.GONE);
                } else {
                    hostIcon.setVisibility(View.VISIBLE);
                    hostIcon.setImageResource(R.drawable.uo);
                }
            } else {
                hostIcon.setVisibility(View.GONE);
            }
        }
    }

    protected void updateLevel(SeatInfo data) {
        // No opposite user: the level row is hidden, and its text, background, head image and CP
        // tag are reset so nothing from an earlier bind lingers.
        UserInfo oppositeUser = data.getOppositeUser();
        if (oppositeUser == null) {
            levelText.setText("");
            levelLayout.setVisibility(View.GONE);
            hideCpTag();
            levelLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
            headImage.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            levelLayout.setBackgroundResource(CpLevelUtils.getCpBackgroundRes(oppositeUser.getLevelType()));
            levelText.setText(oppositeUser.getLevel());
            // Falls back to drawable ml when the opposite user's head image fails to load.
            ImageLoader.loadImageWithError(getContext(), headImage, oppositeUser.getHeadImg(), R.drawable.ml);
            setCpTagInfo(oppositeUser);
        }
    }

    private void setCpTagInfo(UserInfo oppositeUser) {
        // cpTagIcon comes from findViewById and may be null in layouts without that id, hence this
        // check and the one in hideCpTag.
        if (cpTagIcon != null) {
            String liveRoomStyle = oppositeUser.getLiveRoomStyle();
            if (1 == oppositeUser.getShowRoomCpIcon() && !StringHelper.isEmptyOrNull(liveRoomStyle)) {
                cpTagIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), cpTagIcon, liveRoomStyle);
                cpTagIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AgreementNavigator.open(getContext(), ApiUrls.cpStyleRuleUrl);
                    }
                });
            } else {
                cpTagIcon.setVisibility(View.GONE);
            }
        }
    }
    
    private void hideCpTag() {
        if (cpTagIcon != null) {
            cpTagIcon.setVisibility(View.GONE);
        }
    }

    protected void updateInviteIcon(SeatInfo data) {
        UserInfo userInfo = data.getUser();
        String selfSex = AccountManager.getInstance(getContext()).getSex();
        // Sex codes are compared as the strings "0" and "1". The icon is hidden on the local
        // user's own seat or when the local sex is "0". With local sex "1" it can show only on
        // seats of sex "0". For any other local sex no branch touches the icon, so it keeps its
        // previous visibility.
        if (TextUtils.equals(userInfo.getAccid(), AppParams.getUid()) || TextUtils.equals("0", selfSex)) {
            inviteIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", selfSex)) {
            if (TextUtils.equals("1", userInfo.getSex())) {
                inviteIcon.setVisibility(View.GONE);
            } else if (TextUtils.equals(userInfo.getSex(), "0")) {
                LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(data.getRoomId());
                String role = roomInfo != null ? roomInfo.getRole() : "";
                // The show log runs before the visibility decision, so it counts a seat even when
                // the icon ends up hidden. It needs a room record and skips accids already in
                // reportedUserIds.
                if (!reportedUserIds.contains(userInfo.getAccid()) && roomInfo != null) {
                    ActivityLogger2.logShow("100000028", subLiveTypeCode(roomInfo.getSubLiveType()));
                    reportedUserIds.add(userInfo.getAccid());
                }
                // The local user's own mike entry in this room: if it is a compere seat, the icon
                // stays hidden whatever the role.
                SeatInfo seatInfo = LiveRoomManager.getInstance().getMike(data.getRoomId(), AppParams.getUid());
                if (seatInfo != null && seatInfo.isCompere()) {
                    inviteIcon.setVisibility(View.GONE);
                } else
                    if (TextUtils.equals("20", role) || TextUtils.equals("40", role) || TextUtils.equals("30", role)) {
                    inviteIcon.setVisibility(View.GONE);
                } else {
                    inviteIcon.setVisibility(View.VISIBLE);
                }
            } else {
                inviteIcon.setVisibility(View.GONE);
            }
        }
    }

    protected void updateGenderStatus(SeatInfo data) {
        UserInfo userInfo = data.getUser();
        // Seat sex "1": the female icon is always hidden, and both male icons stay hidden when the
        // local sex is also "1". Otherwise the KeyedCache entry for the seat's accid decides.
        if (TextUtils.equals("1", userInfo.getSex())) {
            femaleStatusIcon.setVisibility(View.GONE);
            if (TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
                maleStatusIcon.setVisibility(View.GONE);
                maleLevelIcon.setVisibility(View.GONE);
            } else {
                SongCacheEntry songCacheEntry = KeyedCache.get(data.getUser().getAccid());
                // No cache entry hides both male icons. Status 1 or 2 shows the status icon, and
                // status 3 shows the level icon unless highestLevel is "1". Any other status
                // leaves both icons as an earlier bind set them.
                if (songCacheEntry == null) {
                    maleStatusIcon.setVisibility(View.GONE);
                    maleLevelIcon.setVisibility(View.GONE);
                } else if (1 == songCacheEntry.getStatus() || 2 == songCacheEntry.getStatus()) {
                    maleStatusIcon.setVisibility(View.VISIBLE);
                    maleLevelIcon.setVisibility(View.GONE);
                } else if (3 == songCacheEntry.getStatus()) {
                    if (TextUtils.equals("1", songCacheEntry.getHighestLevel())) {
                        maleStatusIcon.setVisibility(View.GONE);
                        maleLevelIcon.setVisibility(View.GONE);
                    } else {
                        maleStatusIcon.setVisibility(View.GONE);
                        maleLevelIcon.setVisibility(View.VISIBLE);
                        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(data.getRoomId());
                        // Unlike the invite log, this one has no reportedUserIds guard, so it
                        // fires on every bind that shows the level icon, and only for sub live
                        // types 1 and 2.
                        if (roomInfo != null) {
                            if (roomInfo.getSubLiveType() == 1) {
                                ActivityLogger2.logShow("100000338");
                            } else if (roomInfo.getSubLiveType() == 2) {
                                ActivityLogger2.logShow("100000339");
                            }
                        }
                    }
                }
            }
        } else {
            // Any other seat sex: all three icons are hidden on the local user's own seat or when
            // the local sex is "0". A local sex other than "0" or "1" leaves them untouched.
            String selfSex = AccountManager.getInstance(getContext()).getSex();
            if (TextUtils.equals(data.getUser().getAccid(), AppParams.getUid()) || TextUtils.equals("0", selfSex)) {
                femaleStatusIcon.setVisibility(View.GONE);
                maleStatusIcon.setVisibility(View.GONE);
                maleLevelIcon.setVisibility(View.GONE);
            } else if (TextUtils.equals("1", selfSex)) {
                // Only a seat sex of "0" consults the cache. Status 1 shows the female icon, 2 the
                // male status icon, 3 follows the same highestLevel rule as above, and other
                // statuses change nothing.
                if (TextUtils.equals(data.getUser().getSex(), "0")) {
                    SongCacheEntry songCacheEntry = KeyedCache.get(data.getUser().getAccid());
                    if (songCacheEntry == null) {
                        femaleStatusIcon.setVisibility(View.GONE);
                        maleStatusIcon.setVisibility(View.GONE);
                        maleLevelIcon.setVisibility(View.GONE);
                    } else if (1 == songCacheEntry.getStatus()) {
                        femaleStatusIcon.setVisibility(View.VISIBLE);
                        maleStatusIcon.setVisibility(View.GONE);
                        maleLevelIcon.setVisibility(View.GONE);
                    } else if (2 == songCacheEntry.getStatus()) {
                        femaleStatusIcon.setVisibility(View.GONE);
                        maleStatusIcon.setVisibility(View.VISIBLE);
                        maleLevelIcon.setVisibility(View.GONE);
                    } else if (3 == songCacheEntry.getStatus()) {
                        if (TextUtils.equals("1", songCacheEntry.getHighestLevel())) {
                            femaleStatusIcon.setVisibility(View.GONE);
                            maleStatusIcon.setVisibility(View.GONE);
                            maleLevelIcon.setVisibility(View.GONE);
                        } else {
                            femaleStatusIcon.setVisibility(View.GONE);
                            maleStatusIcon.setVisibility(View.GONE);
                            maleLevelIcon.setVisibility(View.VISIBLE);
                            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(data.getRoomId());
                            if (roomInfo != null) {
                                if (roomInfo.getSubLiveType() == 1) {
                                    ActivityLogger2.logShow("100000338");
                                } else if (roomInfo.getSubLiveType() == 2) {
                                    ActivityLogger2.logShow("100000339");
                                }
                            }
                        }
                    }
                } else {
                    femaleStatusIcon.setVisibility(View.GONE);
                    maleStatusIcon.setVisibility(View.GONE);
                    maleLevelIcon.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * 子类扩展：额外场景图标更新。
     */
    protected void updateExtra(SeatInfo data) { }
    
    /**
     * 子类扩展：静音状态图标更新
     */
    protected void updateMuteState(SeatInfo data) { }
    
    protected int getSeatDrawable(int position, SeatInfo data, boolean showCpIcon) {
        // Empty seats get no pedestal from this class.
        if (data.getUser() == null){
            return 0;
        }
        // Positions 1 to 4 map to w2 to w5 (wi to wl with the CP flag), and every other position,
        // including 0, gets w1 or wh. For example, position 2 without CP gives w3.
        switch (position) {
            case 1:
                return showCpIcon ? R.drawable.wi : R.drawable.w2;
            case 2:
                return showCpIcon ? R.drawable.wj : R.drawable.w3;
            case 3:
                return showCpIcon ? R.drawable.wk : R.drawable.w4;
            case 4:
                return showCpIcon ? R.drawable.wl : R.drawable.w5;
            default:
                return showCpIcon ? R.drawable.wh : R.drawable.w1;
        }
    }

    /**
     * A missing id is searched again on each call, because a stored null reads back as absent. The
     * cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns the
     * result.
     */
    public <T extends View> T findViewCached(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }
    
    @Override
    public WoWoHeadFrameView getAvatar() {
        return avatarView;
    }
    
    @Override
    public void updateWave() {
        // Does nothing when there is no data, the seat is empty or the seat is muted. An empty
        // sound-wave resource falls back to the bundled default wave.
        SeatInfo seatInfo = getData();
        if (seatInfo == null) return;
        UserInfo user = seatInfo.getUser();
        if (user == null || seatInfo.isCloseSpeak()) return;
        String waveRes = PropStyle.getPropSoundWaveUrl(user.getPropSoundWave());
        if (StringHelper.isEmptyOrNull(waveRes)) {
            showDefaultWave();
            return;
        }
        // After resolvePath, an http URL is loaded over the network with a fallback to the default
        // wave; any other value is loaded as a file path.
        waveRes = EffectsResourceCache.resolvePath(waveRes);
        if (StringHelper.isHttpUrl(waveRes)) {
            loadWaveWithFallback(waveRes);
        } else {
            loadWaveSvga(waveRes);
        }
    }
    
    private void showDefaultWave() {
        SVGAImageLoader.loadIntoView(waveView, "wowo_seat_wave.svga");
        showWave();
    }
    
    private void loadWaveSvga(String path) {
        SVGAImageLoader.loadFileIntoView(waveView, path, null);
        showWave();
    }
    
    /**
     * 加载网络声波，失败时回退到默认声波。
     */
    private void loadWaveWithFallback(String url) {
        // On failure the default wave replaces the network one, so a speaking user still gets a
        // wave.
        SVGAImageLoader.loadUrlIntoViewWithCallback(waveView, url, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (success) {
                    showWave();
                } else {
                    showDefaultWave();
                }
            }
        });
    }
    
    private void showWave() {
        ViewPropertyAnimator animator = waveView.animate()
                .alpha(1f)
                .setDuration(10);
        // The view's animator keeps its listener between animations. Without clearing it, the
        // listener set by show() would stop the wave as soon as this 10 ms fade-in ended.
        animator.setListener(null);
        animator.start();
    }

    @Override
    public void show() {
        // Fades the wave to alpha 0 over 500 ms and stops SVGA playback only when that fade ends.
        ViewPropertyAnimator animator = waveView.animate()
                .alpha(0f)
                .setDuration(500);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                waveView.stopAnimation();
            }
        });
        animator.start();
    }

    @Override
    public SeatInfo getData() {
        return seatData;
    }

    @Override
    public void clear() {
        // Starts the fade-out but also stops playback at once, without waiting for the fade to
        // finish. clearAnimation drops any view animation still attached.
        show();
        waveView.clearAnimation();
        waveView.stopAnimation();
    }
    
    private String subLiveTypeCode(int subLiveType) {
        // Maps the room's sub live type to the log parameter: 1 gives "1", 2 gives "2", and
        // anything else gives the empty string.
        if (1 == subLiveType) {
            return "1";
        } else if (2 == subLiveType) {
            return "2";
        }
        return "";
    }
    
}
