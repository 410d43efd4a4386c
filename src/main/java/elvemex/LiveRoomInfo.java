/*
 * Holds one live-room snapshot: mic costs and cards, the seat list, room identity, PK, song and
 * countdown state, and the viewer's own record. The static parse method is the only builder here.
 * It reads the top-level keys, then the nested liveRoomInfo, pkRankVo, ktvInfoVo, userInfo and
 * gameInfo objects, and fills a fresh instance through the setters. Apart from possibly clearing
 * the account's cuteSister tag, parse changes no outside state. The other methods are plain
 * getters and setters, except getPkRankVoInfo, which substitutes an empty object.
 */
package elvemex;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable room state parsed from the live-room payload. The type constants below are strings
 * compared with liveType.
 */
public class LiveRoomInfo implements Serializable {
    /**
     * 普通语音房
     */
    public static final String AUDIO_NORMAL_TYPE = "1";
    /**
     * 小暗房
     */
    public static final String AUDIO_SMALL_DARK_ROOM_TYPE = "2";
    /**
     * 小暗cp房
     */
    public static final String AUDIO_SMALL_DARK_CP_ROOM_TYPE = "3";
    /**
     * 家族PK
     */
    public static final String AUDIO_ROOM_FAMILY_PK = "4";
    /**
     * 红包状态
     */
    private String redPackageStatus;
    /**
     * Read from the top-level iconNotify key.
     */
    private String iconNotify;
    /**
     * 滚动消息提醒内容
     */
    private String iconText;
    /**
     * 上麦需要的金币
     */
    private int upMikeGoldNum;
    /**
     * 上麦卡的数目
     */
    private long upMikeCardNum;
    /**
     * 上麦守护时间（秒）
     */
    private long upMikeGuardTime;
    /**
     * 房间公告
     */
    private String notice;
    /**
     * Room id from liveRoomInfo.id; it is kept as a string even when the server sends a number,
     * because optString converts it.
     */
    private String id;
    /**
     * 账号
     */
    private String accid;
    /**
     * 邀请码
     */
    private String inviteCode;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 头像
     */
    private String headImage;
    /**
     * 频道
     */
    private String channelId;
    /**
     * 封面URL
     */
    private String cover;
    /**
     * 直播类型
     */
    private String liveType;
    /**
     * 房间名称
     */
    private String name;
    /**
     * 男生的房间名称
     */
    private String boyRoomName;
    /**
     * rtc类型
     */
    private String rtcType;
    /**
     * 状态
     */
    private int status;

    /**
     * 房间类型
     */
    private int subLiveType;
    /**
     * 直播间权限
     */
    private String role;
    /**
     * Filled from the top-level rtcToken key, not from liveRoomInfo, so it is set even when the
     * identity block is missing.
     */
    private String rtcToken;

    /**
     * 家族参加的pk组
     */
    private String familyGroupId;


    /**
     * 是否检查音频  true=检查,false=不检查
     */
    private boolean needCheckVoice;

    /**
     * 密码房的密码
     */
    private String password;

    /**
     * 房间 背景
     */
    private String roomBg;

    /**
     * 房主
     */
    private String ownerAccid;

    /**
     * 座位背景装饰
     */
    private SeatBackgroundStyle seatBackgroundStyle;

    /**
     * 是否公开房间
     */
    private boolean isPublicRoom;

    /**
     * Like the other object fields, this is written when the room is serialized, so a non-null
     * value must be Serializable, or writing throws NotSerializableException.
     */
    private PkInfo2 pkRankVoInfo;

    /**
     * Taken from ktvInfoVo.status, not from liveRoomInfo.status, which feeds the status field.
     */
    private int songStatus;
    /**
     * Filled from the ktvInfoVo key orderSongCount.
     */
    private int songOrderedCount;
    /**
     * The song now playing, read from ktvInfoVo.playSongVo.
     */
    private SongInfo songInfo;
    /**
     * 此轮总时间
     */
    private long totalTime;
    /**
     * 此轮剩余时间
     */
    private long remainTime;
    /**
     * 是否是 倒计时中
     */
    private String hadCountDown;


    /**
     * 观众自己的信息
     */
    private LiveAudience userInfo;

    /**
     * Built by GameRoomInfo.parse from the gameInfo key, and null when that key is absent.
     */
    private GameRoomInfo roomGameInfo;

    public String getRedPackageStatus() {
        return redPackageStatus;
    }

    public void setRedPackageStatus(String redPackageStatus) {
        this.redPackageStatus = redPackageStatus;
    }

    public String getIconNotify() {
        return iconNotify;
    }

    public void setIconNotify(String iconNotify) {
        this.iconNotify = iconNotify;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getUpMikeGoldNum() {
        return upMikeGoldNum;
    }

    public void setUpMikeGoldNum(int upMikeGoldNum) {
        this.upMikeGoldNum = upMikeGoldNum;
    }

    public long getUpMikeCardNum() {
        return upMikeCardNum;
    }

    public void setUpMikeCardNum(long upMikeCardNum) {
        this.upMikeCardNum = upMikeCardNum;
    }

    /**
     * The list is copy-on-write, so iterating it while seats are replaced on another thread does
     * not throw.
     */
    public CopyOnWriteArrayList<SeatInfo> getLiveMikes() {
        return liveMikes;
    }

    public void setLiveMikes(CopyOnWriteArrayList<SeatInfo> liveMikes) {
        this.liveMikes = liveMikes;
    }

    /**
     * parse sets this only when the payload has a liveMikes array; setLiveMikes can also replace
     * it with null.
     */
    private CopyOnWriteArrayList<SeatInfo> liveMikes;

    public long getUpMikeGuardTime() {
        return upMikeGuardTime;
    }

    public void setUpMikeGuardTime(long upMikeGuardTime) {
        this.upMikeGuardTime = upMikeGuardTime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLiveType() {
        // Compare with the string constants using equals or TextUtils.equals; a JSON number 4 is
        // read by optString as "4" and matches AUDIO_ROOM_FAMILY_PK.
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoyRoomName() {
        return boyRoomName;
    }

    public void setBoyRoomName(String boyRoomName) {
        this.boyRoomName = boyRoomName;
    }

    public String getRtcType() {
        return rtcType;
    }

    public void setRtcType(String rtcType) {
        this.rtcType = rtcType;
    }

    public int getStatus() {
        // From liveRoomInfo.status; it is 0 both when the key is missing and when liveRoomInfo
        // itself is absent.
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubLiveType() {
        // Defaults to 0, which LiveStatsReporter sends as a value because it drops only negative
        // ones.
        return subLiveType;
    }

    public void setSubLiveType(int subLiveType) {
        this.subLiveType = subLiveType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public boolean isNeedCheckVoice() {
        // False unless parse saw needSoundCheck as "1".
        return needCheckVoice;
    }

    public void setNeedCheckVoice(boolean needCheckVoice) {
        this.needCheckVoice = needCheckVoice;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public String getOwnerAccid() {
        // ownerAccid and accid come from separate keys, and neither is derived from the other.
        return ownerAccid;
    }

    public void setOwnerAccid(String ownerAccid) {
        this.ownerAccid = ownerAccid;
    }

    public SeatBackgroundStyle getSeatBackgroundStyle() {
        // Null when the payload has no backGroundDecorationInfo object.
        return seatBackgroundStyle;
    }

    public void setSeatBackgroundStyle(SeatBackgroundStyle seatBackgroundStyle) {
        this.seatBackgroundStyle = seatBackgroundStyle;
    }

    public boolean isPublicRoom() {
        return isPublicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        isPublicRoom = publicRoom;
    }

    /**
     * Never returns null: a missing PK block yields a new empty instance on each call, so changes
     * to it are not kept.
     */
    public PkInfo2 getPkRankVoInfo() {
        // Example: for a payload without pkRankVo, two calls return two different PkInfo2 objects,
        // so a value set on one is lost.
        return pkRankVoInfo == null ? new PkInfo2() : pkRankVoInfo;
    }

    public void setPkRankVoInfo(PkInfo2 pkRankVoInfo) {
        this.pkRankVoInfo = pkRankVoInfo;
    }

    public int getSongStatus() {
        return songStatus;
    }

    public void setSongStatus(int songStatus) {
        this.songStatus = songStatus;
    }

    public int getSongOrderedCount() {
        return songOrderedCount;
    }

    public void setSongOrderedCount(int songOrderedCount) {
        this.songOrderedCount = songOrderedCount;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public String getHadCountDown() {
        // Kept as text; after parse it is "" rather than null when hadCountDown is missing.
        return hadCountDown;
    }

    public void setHadCountDown(String hadCountDown) {
        this.hadCountDown = hadCountDown;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getRemainTime() {
        // No check ties remainTime to totalTime; a payload whose remainTime exceeds totalTime is
        // kept as sent.
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public LiveAudience getUserInfo() {
        // Null when the payload had no userInfo object.
        return userInfo;
    }

    public void setUserInfo(LiveAudience userInfo) {
        this.userInfo = userInfo;
    }

    public GameRoomInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setRoomGameInfo(GameRoomInfo roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }

    /**
     * Builds a room snapshot from the server JSON. Missing keys never throw: optString yields "",
     * optInt and optLong yield 0, and nested objects that are absent leave their fields null.
     */
    public static LiveRoomInfo parse(JSONObject jsonObject) {
        // A side effect before parsing: if the account is flagged cuteSister but this payload does
        // not set it true, the flag is cleared on the account manager. A missing key counts as
        // false, so every parse can reset it.
        if (AccountManager.getInstance(AppContext.getContext()).isCuteSisterTag()
                && !jsonObject.optBoolean("cuteSister")) {
            // This only clears the tag; parse never sets it to true.
            AccountManager.getInstance(AppContext.getContext()).setCuteSisterTag(false);
        }

        // A fresh object per call, so fields missing from this payload are not carried over from
        // an earlier snapshot.
        LiveRoomInfo roomInfo = new LiveRoomInfo();
        // Top-level longs: absent or non-numeric values give 0.
        roomInfo.setUpMikeCardNum(jsonObject.optLong("upMikeCardNum"));
        roomInfo.setUpMikeGuardTime(jsonObject.optLong("upMikeGuardTime"));
        // Top-level strings such as role, rtcToken and iconText are never null after parse, unlike
        // the identity fields read from liveRoomInfo.
        roomInfo.setRole(jsonObject.optString("role"));
        roomInfo.setRtcToken(jsonObject.optString("rtcToken"));
        roomInfo.setRedPackageStatus(jsonObject.optString("redPackageStatus"));
        roomInfo.setIconNotify(jsonObject.optString("iconNotify"));
        roomInfo.setIconText(jsonObject.optString("iconText"));
        // optInt also accepts numeric text: "12" gives 12.
        roomInfo.setUpMikeGoldNum(jsonObject.optInt("upMikeGoldNum"));
        // Only the exact string "1" enables the voice check; "true", 1 as a number read as "1" by
        // optString, or absence behave as shown by TextUtils.equals.
        roomInfo.setNeedCheckVoice(TextUtils.equals(jsonObject.optString("needSoundCheck"),
                "1"));
        // The room background comes from the key backgroundImg.
        roomInfo.setRoomBg(jsonObject.optString("backgroundImg"));
        JSONObject backGroundDecorationInfo = jsonObject.optJSONObject("backGroundDecorationInfo");
        // SeatBackgroundStyle.parse is called only with a non-null object, so seatBackgroundStyle
        // stays null otherwise.
        if (backGroundDecorationInfo != null) {
            SeatBackgroundStyle seatBackgroundStyle = SeatBackgroundStyle.parse(backGroundDecorationInfo);
            roomInfo.setSeatBackgroundStyle(seatBackgroundStyle);
        }
        // liveMikes stays null when the key is absent, but becomes an empty list when the array is
        // present and empty; callers must handle both.
        JSONArray liveMikes = jsonObject.optJSONArray("liveMikes");
        CopyOnWriteArrayList<SeatInfo> liveMikeList = new CopyOnWriteArrayList<>();
        if (liveMikes != null) {
            // Seats keep array order, so list index j matches array index j.
            for (int j = 0; j < liveMikes.length(); j++) {
                // optJSONObject returns null for a non-object entry, so SeatInfo.parser may receive
                // null here.
                liveMikeList.add(SeatInfo.parser(liveMikes.optJSONObject(j)));
            }
            roomInfo.setLiveMikes(liveMikeList);
        }
        // All room identity fields come from the nested liveRoomInfo. Without it, id, channelId,
        // name and the rest stay null rather than "".
        JSONObject liveRoomInfo = jsonObject.optJSONObject("liveRoomInfo");
        if (liveRoomInfo != null) {
            // Keys missing inside a liveRoomInfo that is present give "" rather than null.
            roomInfo.setId(liveRoomInfo.optString("id"));
            roomInfo.setAccid(liveRoomInfo.optString("accid"));
            roomInfo.setOwnerAccid(liveRoomInfo.optString("ownerAccid"));
            roomInfo.setChannelId(liveRoomInfo.optString("channelId"));
            roomInfo.setCover(liveRoomInfo.optString("cover"));
            roomInfo.setHeadImage(liveRoomInfo.optString("headImage"));
            roomInfo.setInviteCode(liveRoomInfo.optString("inviteCode"));
            // liveType is read as text, so a JSON number also yields a string comparable with the
            // type constants.
            roomInfo.setLiveType(liveRoomInfo.optString("liveType"));
            roomInfo.setName(liveRoomInfo.optString("name"));
            roomInfo.setBoyRoomName(liveRoomInfo.optString("boyRoomName"));
            roomInfo.setNickName(liveRoomInfo.optString("nickName"));
            roomInfo.setRtcType(liveRoomInfo.optString("rtcType"));
            // status and subLiveType become 0 when missing, which cannot be told apart from a sent
            // 0.
            roomInfo.setStatus(liveRoomInfo.optInt("status"));
            roomInfo.setSubLiveType(liveRoomInfo.optInt("subLiveType"));
            roomInfo.setFamilyGroupId(liveRoomInfo.optString("familyGroupId"));
            // The password is stored exactly as sent, and is "" when the key is missing.
            roomInfo.setPassword(liveRoomInfo.optString("password"));
            roomInfo.setNotice(liveRoomInfo.optString("notice"));
            // Same rule as needSoundCheck: the room is public only when publicRoom reads as "1".
            roomInfo.setPublicRoom(TextUtils.equals(liveRoomInfo.optString("publicRoom"),
                    "1"));
        }

        // The countdown fields are top-level, outside liveRoomInfo: hadCountDown is "" and both
        // times are 0 when missing.
        roomInfo.setHadCountDown(jsonObject.optString("hadCountDown"));
        roomInfo.setTotalTime(jsonObject.optLong("totalTime"));
        roomInfo.setRemainTime(jsonObject.optLong("remainTime"));

        // When pkRankVo is absent the field stays null; getPkRankVoInfo then hands out a fresh
        // empty object instead.
        JSONObject pkRank = jsonObject.optJSONObject("pkRankVo");
        if (pkRank != null) {
            roomInfo.setPkRankVoInfo(PkInfo2.parser(pkRank));
        }

        // Song status and ordered count keep 0 when ktvInfoVo is missing; songInfo is set only
        // when playSongVo is present too.
        JSONObject ktvInfo = jsonObject.optJSONObject("ktvInfoVo");
        if (ktvInfo != null) {
            roomInfo.setSongStatus(ktvInfo.optInt("status"));
            roomInfo.setSongOrderedCount(ktvInfo.optInt("orderSongCount"));

            // playSongVo is looked up only inside ktvInfoVo; a top-level playSongVo is ignored.
            JSONObject playSongVo = ktvInfo.optJSONObject("playSongVo");
            if (playSongVo != null) {
                roomInfo.setSongInfo(SongInfo.parse(playSongVo));
            }
        }

        JSONObject userInfo = jsonObject.optJSONObject("userInfo");
        if (userInfo != null) {
            // Besides the two props, only accid, inviteCode, headImg and nickName are copied;
            // role, age, sex, mikeNo and propHeadFrame keep their defaults.
            LiveAudience audienceUser = new LiveAudience();
            audienceUser.setAccid(userInfo.optString("accid"));
            audienceUser.setInviteCode(userInfo.optString("inviteCode"));
            // The JSON key is headImage, while the audience field is headImg.
            audienceUser.setHeadImg(userInfo.optString("headImage"));
            audienceUser.setNickName(userInfo.optString("nickName"));

            // propSeat and propJoin are passed through even when null, so PropHeadFrame.parse must
            // accept a null argument.
            audienceUser.setPropSeat(PropHeadFrame.parse(userInfo.optJSONObject("propSeat")));
            audienceUser.setPropJoin(PropHeadFrame.parse(userInfo.optJSONObject("propJoin")));
            roomInfo.setUserInfo(audienceUser);
        }

        JSONObject gameInfo = jsonObject.optJSONObject("gameInfo");
        if (gameInfo != null) {
            roomInfo.setRoomGameInfo(GameRoomInfo.parse(gameInfo));
        }
        return roomInfo;
    }


}
