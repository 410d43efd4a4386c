/*
 * Renders one voice-room seat in one of two states: an empty placeholder whose default avatar
 * depends on the mike number, or an occupied seat with nickname, avatar and head frame, CP level
 * badge and tag, relation icons, a gift icon and a leave-seat control. bindSeat stores the Seat
 * and runs the bind helpers in a fixed order, ending with two subclass hooks. getData then hands
 * that stored seat to playSoundWave, which picks the speaking-wave animation for waveView. Which
 * extra icons show depends on the session accid, the current room id from AccountManager, and role
 * and relation data from LiveRoomManager and FriendRelationHelper. Subclasses can swap the layout
 * through inflateLayout and extend setup through onViewsInitialized, both run from every
 * constructor.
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

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.zalronix.SVGAImageView;
import com.zalronix.SvgaLoader;
import com.sollavo.business.H5Urls;
import com.sollavo.business.AppContext;
import com.sollavo.business.app.account.bean.PropSoundWave;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.tracker.EventTracker;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.CpUserInfo;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.RoomFriendRelation;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.FriendRelationHelper;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.gift.utils.ResourceUrlUtils;
import com.sollavo.busniess.level.resource.LevelResources;
import com.sollavo.busniess.mine.view.widget.HeadFrameView;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.HashSet;

public class SeatView extends AbstractSeatView {

    /**
     * Last seat passed to bindSeat. It stays null until the first bind, so getData and
     * playSoundWave must handle null.
     */
    protected Seat seat;
    protected RelativeLayout seatBackground;
    protected HeadFrameView avatar;
    protected TextView defaultSexText;
    protected TextView nickNameText;
    protected ImageView cpIcon;
    protected ImageView riseCpIcon;
    protected ImageView friendIcon;
    protected ImageView giftIcon;
    protected ImageView downSeatIcon;
    protected ImageView newSisterIcon;
    protected SVGAImageView waveView;
    protected LinearLayout cpLevelLayout;
    protected TextView cpLevelText;
    protected ImageView cpAvatar;
    protected SVGAImageView coverAnimView;
    /** CP tag icon on the seat */
    protected ImageView cpTagView;

    /**
     * Maps view ids to views for findViewCached. A lookup that found nothing stores null, and get
     * then returns null again, so that id is searched anew on each call.
     */
    private SparseArray<View> viewCache;


    // 进入房间该座位的accid，用于计算进入房间的打点。进入房间时，第一次绑定座位中有人时才进行打点。
    protected HashSet<String> shownTipAccids;

    public SeatView(Context context) {
        super(context);
        initViews();
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Order matters here. The caches must exist and the layout must be inflated before
     * findViewById can resolve children, and onViewsInitialized runs last so hooks see every field
     * set. These overridable calls run from the constructor, before a subclass's own field
     * initializers. Only cpTagView is null-checked later, so a replacement layout must still
     * contain every other id.
     */
    private void initViews() {
        viewCache = new SparseArray<>();
        shownTipAccids = new HashSet<>();
        inflateLayout();
        seatBackground = (RelativeLayout) findViewById(R.id.seat_background);
        waveView = (SVGAImageView) findViewById(R.id.viewWave);
        avatar = (HeadFrameView) findViewById(R.id.riv_head_img);
        cpLevelLayout = (LinearLayout) findViewById(R.id.ll_cp_level);
        cpAvatar = (ImageView) findViewById(R.id.iv_cp_avatar);
        cpLevelText = (TextView) findViewById(R.id.tv_cp_level);
        defaultSexText = (TextView) findViewById(R.id.tv_default_sex);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        cpIcon = (ImageView) findViewById(R.id.iv_seat_cp);
        riseCpIcon = (ImageView) findViewById(R.id.iv_seat_rise_cp);
        friendIcon = (ImageView) findViewById(R.id.iv_seat_friend);
        giftIcon = (ImageView) findViewById(R.id.iv_seat_gift);
        downSeatIcon = (ImageView) findViewById(R.id.iv_down_seat);
        newSisterIcon = (ImageView) findViewById(R.id.im_new_sister);
        coverAnimView = (SVGAImageView) findViewById(R.id.seatCoverAnim);
        cpTagView = (ImageView) findViewById(R.id.iv_cp_tag);
        onViewsInitialized();
    }

    protected void onViewsInitialized() {
        // Hook for subclasses, called after the views are found
    }

    /**
     * attachToRoot is true, so the inflated views become children of this view. An override must
     * do the same, since initViews searches this view for them right after.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seat_view, this, true);
    }

    @Override
    public SVGAImageView getSeatCoverAnim() {
        return coverAnimView;
    }

    /**
     * The empty-seat branch resets every occupant-only widget and returns early. Every bind helper
     * below calls seat.getUser() without a null check, so none of them may run for an empty seat.
     */
    @Override
    public void bindSeat(int position, Seat seat) {
        this.seat = seat;

        if (seat.getUser() == null) {

            newSisterIcon.setVisibility(View.GONE);
            cpLevelLayout.setVisibility(View.GONE);
            nickNameText.setVisibility(View.INVISIBLE);
            friendIcon.setVisibility(GONE);
            giftIcon.setVisibility(GONE);
            cpIcon.setVisibility(GONE);
            riseCpIcon.setVisibility(GONE);
            downSeatIcon.setVisibility(INVISIBLE);
            hideCpTag();

            // seatPositionDrawable returns 0 when the seat has no user, so on this path the
            // nickname's left drawable is removed rather than set to a position badge.
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(seatPositionDrawable(position,seat), 0, 0, 0);

            setDefaultSeat(seat);

            fadeOutWave();//隐藏语音气泡

            // Clears the head frame a previous occupant may have left, because the same view is
            // rebound as seats change.
            avatar.setIvHeadFrame("");
            avatar.updateFrame(false,0);

            return;
        }

        // bindNickName hides defaultSexText, which setDefaultSeat made visible for the empty
        // state.
        bindNickName(seat, position);

        bindAvatar(seat);

        bindCuteSister(seat);

        bindCpInfo(seat);

        //属性图标
        bindFriendIcons(seat);

        bindGiftIcon(seat);

        bindDownSeat(seat);

        // Both hooks run only for occupied seats and after every built-in binding, so a subclass
        // can override any visibility set above. onSeatBoundExtra runs before onSeatBound.
        onSeatBoundExtra(seat);

        onSeatBound(seat);
    }

    protected void onSeatBound(Seat seat) {
        // Empty implementation
    }

    protected void onSeatBoundExtra(Seat seat) {
        // Empty implementation
    }

    /**
     * The parity of the mike number picks the placeholder. 0, 2 and 4 get the man drawable, while
     * 1, 3 and 5 get the woman drawable. A negative odd number has remainder -1 in Java, which is
     * not 0, so it also takes the woman branch.
     */
    protected void setDefaultSeat(Seat seat) {
        if (seat.getMikeNo() % 2 == 0) {
            //男
            defaultSexText.setVisibility(VISIBLE);
            defaultSexText.setText("");
            avatar.setIvHeadImg(R.drawable.ic_seat_man_default);

        } else {
            //女
            defaultSexText.setVisibility(VISIBLE);
            defaultSexText.setText("");
            avatar.setIvHeadImg(R.drawable.ic_seat_woman_default);
        }
    }

    @SuppressLint("")
    protected void bindNickName(Seat seat, int position) {
        defaultSexText.setVisibility(INVISIBLE);
        nickNameText.setVisibility(VISIBLE);
        nickNameText.setTextColor(Color.parseColor(""));

        //判断是不是 CP setShowRoomCpIcon 有一个ICON
        CpUserInfo cpAccount = seat.getOppositeUser();
        // Starts false, which also covers a seat with no CP partner.
        boolean isCpWordBg = false;

        if (cpAccount != null && cpAccount.getShowRoomCpIcon() == 1) {
            String cpWord = cpAccount.getLiveRoomStyle();
            if (!StringUtils.isEmpty(cpWord)) {
                isCpWordBg = true;
            } else {
                isCpWordBg = false;
            }
        }

        nickNameText.setCompoundDrawablesWithIntrinsicBounds(isCpWordBg ? getWordPositionDrawable(position) : seatPositionDrawable(position,seat), 0, 0, 0);

        // The view's maxEms is used as a character limit. For example, with maxEms 6 a 9-character
        // name keeps its first 6 characters before the suffix is appended.
        String nickName = seat.getUser().getNickName();
        if (StringUtils.isEmpty(nickName)) {
            nickNameText.setText("");
        } else if (nickName.length() > nickNameText.getMaxEms()) {
            nickNameText.setText(nickName.substring(0, nickNameText.getMaxEms()) + "");
        } else {
            nickNameText.setText(nickName);
        }
    }

    /**
     * The head image comes from the seat's user, but the frame comes from the Seat itself.
     */
    protected void bindAvatar(@NonNull Seat seat) {
        avatar.setHeadAndFrame(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 72);
    }

    /**
     * The new-sister badge shows only for a cute-sister seat with no CP partner. Otherwise, if the
     * seat belongs to the logged-in user, binding also clears that account's sister-pending flag
     * in AccountManager.
     */
    private void bindCuteSister(Seat seat) {
        if (seat.isCuteSister() && seat.getOppositeUser() == null) {
            newSisterIcon.setVisibility(VISIBLE);
        } else {
            newSisterIcon.setVisibility(GONE);
            if (android.text.TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid())) {
                AccountManager.getInstance(AppContext.getContext())
                        .setSisterPending(false);
            }
        }
    }

    /**
     * On the user's own seat, a leave-seat icon shows unless the seat is the compere's. On another
     * user's seat, a request-to-leave icon shows for managers or the listed roles, again never on
     * the compere seat. Everyone else sees no icon.
     */
    protected void bindDownSeat(Seat seat) {
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            // 主持人不显示下麦按钮
            if (seat.isCompere()) {
                downSeatIcon.setVisibility(View.GONE);
            } else {
                downSeatIcon.setVisibility(VISIBLE);
                downSeatIcon.setImageResource(R.drawable.ic_down_seat);
            }
        } else {
            String userRole = "";

            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
            // isManager is read from LiveRoomManager apart from LiveInfo, so a manager still
            // qualifies when no LiveInfo is cached and userRole keeps its initial value.
            boolean isManager = LiveRoomManager.getInstance().isManagerOfRoom(seat.getRoomId(), UserSession.getAccid());
            if (liveInfo != null) {
                userRole = liveInfo.getRole();
            }
            if (isManager || TextUtils.equals("", userRole) || TextUtils.equals("", userRole) ||
                    TextUtils.equals("", userRole)) {
                // 主持人不显示请下麦按钮
                if (seat.isCompere()) {
                    downSeatIcon.setVisibility(View.GONE);
                } else {
                    downSeatIcon.setVisibility(VISIBLE);
                    downSeatIcon.setImageResource(R.drawable.ic_please_down_seat);
                }
            } else {
                downSeatIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Without a partner, the badge and tag are hidden and the badge's background and avatar are
     * reset to trans_1px, so a reused view keeps no images from the last occupant. With a partner,
     * the background comes from LevelResources by level type and the avatar loads as a circle with
     * a default placeholder, then the tag is set.
     */
    protected void bindCpInfo(Seat seat) {
        CpUserInfo cpUser = seat.getOppositeUser();
        if (cpUser == null) {
            cpLevelText.setText("");
            cpLevelLayout.setVisibility(View.GONE);
            hideCpTag();
            cpLevelLayout.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
            cpAvatar.setImageResource(com.svglibrary.R.drawable.trans_1px);
        } else {
            cpLevelLayout.setVisibility(View.VISIBLE);
            cpLevelLayout.setBackgroundResource(LevelResources.getBackground(cpUser.getLevelType()));
            cpLevelText.setText(cpUser.getLevel());
            ImageLoader.loadCircle(getContext(), cpAvatar, cpUser.getHeadImg(), R.drawable.default_circle_head);
            setCpTagInfo(cpUser);
        }
    }

    /**
     * Set the CP tag icon on the seat.
     * Shows when getShowRoomCpIcon() == 1 and liveRoomStyle is not empty.
     */
    private void setCpTagInfo(CpUserInfo cpUser) {
        // Null only when the inflated layout lacks iv_cp_tag; binding then skips the tag.
        if (cpTagView == null) {
            return;
        }
        String liveRoomStyle = cpUser.getLiveRoomStyle();
        if (cpUser.getShowRoomCpIcon() == 1 && !StringUtils.isEmpty(liveRoomStyle)) {
            cpTagView.setVisibility(VISIBLE);
            ImageLoader.load(getContext(), cpTagView, liveRoomStyle);
            // A new listener is installed on every bind that shows the tag. It opens the CP tag H5
            // page using this view's context.
            cpTagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5Launcher.open(getContext(),
                            H5Urls.CP_TAG_URL);
                }
            });
        } else {
            cpTagView.setVisibility(GONE);
        }
    }

    private void hideCpTag() {
        if (cpTagView != null) {
            cpTagView.setVisibility(GONE);
        }
    }

    /**
     * The gift icon is always hidden on the logged-in user's own seat. For other seats the
     * decision also uses the occupant's sex, the current user's role in the room and whether the
     * current user sits as compere.
     */
    protected void bindGiftIcon(Seat seat) {
        SeatUser seatUser = seat.getUser();
        String roomId = AccountManager.getInstance(getContext()).getCurrentRoomId();
        if (TextUtils.equals(seatUser.getAccid(), UserSession.getAccid()) || TextUtils.equals("", roomId)) {
            giftIcon.setVisibility(GONE);
        } else {
            if (TextUtils.equals("", roomId)) {
                if (TextUtils.equals("", seatUser.getSex())) {
                    giftIcon.setVisibility(View.GONE);
                } else if (TextUtils.equals(seatUser.getSex(), "")) {
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                    String userRole = "";
                    if (liveInfo != null) {
                        userRole = liveInfo.getRole();
                    }
                    // shownTipAccids lets the tracking event fire at most once per occupant accid
                    // over this view's lifetime, even though bindSeat runs on every refresh. The
                    // event needs LiveInfo for the sub-live type, so without it nothing is
                    // recorded and a later bind can still record it.
                    if (!shownTipAccids.contains(seatUser.getAccid()) && liveInfo != null) {
                        EventTracker.trackEvent("", subLiveTypeLabel(liveInfo.getSubLiveType()));
                        shownTipAccids.add(seatUser.getAccid());
                    }

                    // Looks up the current user's own seat in this room. If that seat is the
                    // compere's, the gift icon is hidden whatever the occupant's role.
                    Seat selfMikeInfo = LiveRoomManager.getInstance().getSeat(seat.getRoomId(), UserSession.getAccid());
                    // 自己在麦上且是主持人，或为特定直播身份时，不显示送礼物标识
                    if ((selfMikeInfo != null && selfMikeInfo.isCompere()) || TextUtils.equals("", userRole)
                            || TextUtils.equals("", userRole) ||
                            TextUtils.equals("", userRole)) {
                        giftIcon.setVisibility(View.GONE);
                    } else {
                        giftIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    giftIcon.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Sets friendIcon, cpIcon and riseCpIcon from the relation FriendRelationHelper holds for the
     * occupant. The outer branch on the occupant's sex decides which statuses map to which icon.
     */
    protected void bindFriendIcons(Seat seat) {
        if (TextUtils.equals("", seat.getUser().getSex())) {
            String roomId = AccountManager.getInstance(getContext()).getCurrentRoomId();
            if (TextUtils.equals("", roomId)) {
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            } else {
                // A null relation means nothing is known for this accid, and the icons are hidden.
                RoomFriendRelation friendRelation = FriendRelationHelper.getRelation(seat.getUser().getAccid());
                if (friendRelation == null) {
                    // 关系未知，不展示图标
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else {
                    // In this branch, statuses 1 and 2 both show cpIcon, and friendIcon is not
                    // set.
                    if (1 == friendRelation.getStatus() || 2 == friendRelation.getStatus()) {
                        cpIcon.setVisibility(VISIBLE);
                        riseCpIcon.setVisibility(GONE);
                    } else if (3 == friendRelation.getStatus()) {
                        if (TextUtils.equals("", friendRelation.getHighestLevel())) {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(VISIBLE);
                            // Showing the rise icon sends a tracking event chosen by sub-live type
                            // 1 or 2; other types send none. Unlike the gift event this one has no
                            // per-accid record, so it is sent again on each rebind.
                            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                            if (liveInfo != null) {
                                if (liveInfo.getSubLiveType() == 1) {
                                    EventTracker.trackEvent("");
                                } else if (liveInfo.getSubLiveType() == 2) {
                                    EventTracker.trackEvent("");
                                }
                            }
                        }
                    }
                }
            }
        } else {
            String roomId = AccountManager.getInstance(getContext()).getCurrentRoomId();
            // The user's own seat never shows any of the three relation icons.
            if (TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid()) || TextUtils.equals("", roomId)) {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            } else {
                if (TextUtils.equals("", roomId)) {
                    if (TextUtils.equals(seat.getUser().getSex(), "")) {
                        RoomFriendRelation friendRelation = FriendRelationHelper.getRelation(seat.getUser().getAccid());
                        if (friendRelation == null) {
                            // 关系未知，不展示图标
                            friendIcon.setVisibility(GONE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            // Here each status has its own icon: 1 shows friendIcon, 2 shows
                            // cpIcon, and 3 may show riseCpIcon depending on the highest-level
                            // check.
                            if (1 == friendRelation.getStatus()) {
                                friendIcon.setVisibility(VISIBLE);
                                cpIcon.setVisibility(GONE);
                                riseCpIcon.setVisibility(GONE);
                            } else if (2 == friendRelation.getStatus()) {
                                friendIcon.setVisibility(GONE);
                                riseCpIcon.setVisibility(GONE);
                                cpIcon.setVisibility(VISIBLE);
                            } else if (3 == friendRelation.getStatus()) {
                                if (TextUtils.equals("", friendRelation.getHighestLevel())) {
                                    friendIcon.setVisibility(GONE);
                                    cpIcon.setVisibility(GONE);
                                    riseCpIcon.setVisibility(GONE);
                                } else {
                                    friendIcon.setVisibility(GONE);
                                    cpIcon.setVisibility(GONE);
                                    riseCpIcon.setVisibility(VISIBLE);
                                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                                    if (liveInfo != null) {
                                        if (liveInfo.getSubLiveType() == 1) {
                                            EventTracker.trackEvent("");
                                        } else if (liveInfo.getSubLiveType() == 2) {
                                            EventTracker.trackEvent("");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        friendIcon.setVisibility(GONE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Gives the label sent with the gift tracking event. Types 1 and 2 have their own labels and
     * every other value falls back to a third.
     */
    private String subLiveTypeLabel(int subLiveType) {
        if (1 == subLiveType) {
            return "";
        } else if (2 == subLiveType) {
            return "";
        }
        return "";
    }

    /**
     * Positions 1 to 4 map to drawables 2 to 5, and every other position, including 0 and
     * negatives, gets drawable 1. For example, position 3 returns ic_seat_position_4. Returning 0
     * tells setCompoundDrawablesWithIntrinsicBounds to show no drawable.
     */
    protected int seatPositionDrawable(int position, Seat seat) {
        if (seat.getUser() == null) {
            return 0;
        }
        switch (position) {
            case 1:
                return R.drawable.ic_seat_position_2;
            case 2:
                return R.drawable.ic_seat_position_3;
            case 3:
                return R.drawable.ic_seat_position_4;
            case 4:
                return R.drawable.ic_seat_position_5;
            default:
                return R.drawable.ic_seat_position_1;
        }
    }

    /**
     * Positions 1 to 8 map one-to-one to word drawables, and anything else returns 0, which
     * removes the drawable. So position 0 shows no badge in word style, while seatPositionDrawable
     * would give it drawable 1.
     */
    protected int getWordPositionDrawable(int position) {
        switch (position) {
            case 1:
                return R.drawable.ic_seat_word_position_1;
            case 2:
                return R.drawable.ic_seat_word_position_2;
            case 3:
                return R.drawable.ic_seat_word_position_3;
            case 4:
                return R.drawable.ic_seat_word_position_4;
            case 5:
                return R.drawable.ic_seat_word_position_5;
            case 6:
                return R.drawable.ic_seat_word_position_6;
            case 7:
                return R.drawable.ic_seat_word_position_7;
            case 8:
                return R.drawable.ic_seat_word_position_8;
        }
        return 0;
    }

    /**
     * The cast is unchecked: T is inferred from the caller's target type, so a wrong type fails
     * with ClassCastException at the caller's assignment, not here.
     */
    public <T extends View> T findViewCached(@IdRes int idRes) {
        View view = viewCache.get(idRes);
        if (view == null) {
            view = findViewById(idRes);
            viewCache.put(idRes, view);
        }
        return (T) view;
    }

    @Override
    public HeadFrameView getAvatar() {
        return avatar;
    }

    @Override
    public void playSoundWave() {
        // Reads the seat stored by bindSeat, so calls before any bind do nothing. Empty seats and
        // seats with speaking closed also return without touching the wave.
        Seat seat = getData();
        if (seat == null) {
            return;
        }
        SeatUser user = seat.getUser();
        if (user == null) {
            return;
        }
        if (seat.isCloseSpeak()) {
            return;
        }

        String propSoundWaveUrl = PropSoundWave.getPropSoundWaveUrl(user.getPropSoundWave());
        if (StringUtils.isEmpty(propSoundWaveUrl)) {
            // No wave prop → show default wave
            clearWave();
            return;
        }

        // Resolve the wave URL and load the SVGA wave
        String url = ResourceUrlUtils.resolveUrl(propSoundWaveUrl);

        // Remote URLs load through the callback variant, so a failed download falls back to
        // clearWave. Local paths load directly and fade in at once.
        if (StringUtils.isRemoteUrl(url)) {
            loadWaveWithCallback(url);
        } else {
            loadWave(url);
        }
    }

    /**
     * Loads the bundled asset into waveView and makes it visible. It is also the fallback when a
     * remote wave fails to load.
     */
    private void clearWave() {
        SvgaLoader.loadAsset(waveView, "");
        fadeInWave();
    }

    private void loadWave(String svgaUrl) {
        SvgaLoader.load(waveView, svgaUrl, null);
        fadeInWave();
    }

    private void loadWaveWithCallback(String svgaUrl) {
        SvgaLoader.loadUrl(waveView, svgaUrl, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    fadeInWave();
                } else {
                    clearWave();
                }
            }
        });
    }

    /**
     * A 10 ms fade makes the wave visible almost at once. setListener(null) drops the end listener
     * that fadeOutWave put on the same view animator, so a fade-out that this fade-in interrupts
     * does not call il000 on waveView.
     */
    private void fadeInWave() {
        waveView.animate().alpha(1).setDuration(10).setListener(null).start();
    }

    /**
     * Fades the wave over 500 ms and calls il000 on waveView only when that animation ends.
     * Empty-seat binding and release both go through here.
     */
    @Override
    public void fadeOutWave() {
        ViewPropertyAnimator animator = waveView.animate().alpha(0).setDuration(500);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                waveView.il000();
            }
        });
        animator.start();
    }

    @Override
    public Seat getData() {
        return seat;
    }

    @Override
    public void release() {
        fadeOutWave();
        waveView.clearAnimation();
        waveView.iIilI0l();
    }

}
