package elvemex;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A room as the server describes it: who owns it, its type, its mic seats, the current user's
 * role in it, its RTC channel and its KTV state.
 */
public class LiveRoomInfo {
    private String id;
    private String name;
    private String boyRoomName;
    private String cover;
    private String inviteCode;
    private String accid;
    private String ownerAccid;
    private String familyGroupId;
    /** "1" to "4"; 2, 3 and 4 are the special rooms. */
    private String liveType;
    private int subLiveType;
    /** The current user's role in the room; "40" is an admin. */
    private String role;
    private String password;
    private String notice;
    private boolean publicRoom;
    private String roomBg;
    private String channelId;
    private String rtcToken;
    private String rtcType;
    private boolean needCheckVoice;
    private String iconNotify;
    private String iconText;
    private String redPackageStatus;
    private long upMikeCardNum;
    private long upMikeGoldNum;
    private long upMikeGuardTime;
    private long totalTime;
    private long remainTime;
    private String hadCountDown;
    private CopyOnWriteArrayList<SeatInfo> liveMikes = new CopyOnWriteArrayList<>();
    private GameRoomInfo roomGameInfo;
    private PkInfo2 pkRankVoInfo;
    private SeatBackgroundStyle seatBackgroundStyle;
    private SongInfo songInfo;
    private int songStatus;
    private int songOrderedCount;

    public static LiveRoomInfo parse(JSONObject json) {
        LiveRoomInfo room = new LiveRoomInfo();
        room.id = json.optString("id");
        room.name = json.optString("name");
        room.boyRoomName = json.optString("boyRoomName");
        room.cover = json.optString("cover");
        room.inviteCode = json.optString("inviteCode");
        room.accid = json.optString("accid");
        room.ownerAccid = json.optString("ownerAccid");
        room.familyGroupId = json.optString("familyGroupId");
        room.liveType = json.optString("liveType");
        room.subLiveType = json.optInt("subLiveType");
        room.role = json.optString("role");
        room.password = json.optString("password");
        room.notice = json.optString("notice");
        room.publicRoom = json.optBoolean("publicRoom");
        room.roomBg = json.optString("roomBg");
        room.channelId = json.optString("channelId");
        room.rtcToken = json.optString("rtcToken");
        room.rtcType = json.optString("rtcType");
        room.needCheckVoice = json.optBoolean("needCheckVoice");
        room.iconNotify = json.optString("iconNotify");
        room.iconText = json.optString("iconText");
        room.redPackageStatus = json.optString("redPackageStatus");
        room.upMikeCardNum = json.optLong("upMikeCardNum");
        room.upMikeGoldNum = json.optLong("upMikeGoldNum");
        room.upMikeGuardTime = json.optLong("upMikeGuardTime");
        room.totalTime = json.optLong("totalTime");
        room.songStatus = json.optInt("songStatus");
        room.songOrderedCount = json.optInt("songOrderedCount");
        JSONObject game = json.optJSONObject("roomGameInfo");
        room.roomGameInfo = game == null ? null : GameRoomInfo.parse(game);
        JSONObject pk = json.optJSONObject("pkRankVo");
        room.pkRankVoInfo = pk == null ? new PkInfo2() : PkInfo2.parser(pk);
        JSONObject seatStyle = json.optJSONObject("seatBackgroundStyle");
        room.seatBackgroundStyle = seatStyle == null ? null : SeatBackgroundStyle.parse(seatStyle);
        JSONObject song = json.optJSONObject("songInfo");
        room.songInfo = song == null ? null : SongInfo.parse(song);
        JSONArray mikes = json.optJSONArray("liveMikes");
        if (mikes != null) {
            for (int i = 0; i < mikes.length(); i++) {
                SeatInfo seat = SeatInfo.parser(mikes.optJSONObject(i));
                seat.setRoomId(room.id);
                room.liveMikes.add(seat);
            }
        }
        return room;
    }

    public String getId() {
        return id;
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

    public String getCover() {
        return cover;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getAccid() {
        return accid;
    }

    public String getOwnerAccid() {
        return ownerAccid;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public String getLiveType() {
        return liveType;
    }

    public int getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(int subLiveType) {
        this.subLiveType = subLiveType;
    }

    public String getRole() {
        return role;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPublicRoom() {
        return publicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getRtcType() {
        return rtcType;
    }

    public void setRtcType(String rtcType) {
        this.rtcType = rtcType;
    }

    public boolean isNeedCheckVoice() {
        return needCheckVoice;
    }

    public void setNeedCheckVoice(boolean needCheckVoice) {
        this.needCheckVoice = needCheckVoice;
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

    public String getRedPackageStatus() {
        return redPackageStatus;
    }

    public void setRedPackageStatus(String redPackageStatus) {
        this.redPackageStatus = redPackageStatus;
    }

    public long getUpMikeCardNum() {
        return upMikeCardNum;
    }

    public void setUpMikeCardNum(long upMikeCardNum) {
        this.upMikeCardNum = upMikeCardNum;
    }

    public long getUpMikeGoldNum() {
        return upMikeGoldNum;
    }

    public long getUpMikeGuardTime() {
        return upMikeGuardTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setHadCountDown(String hadCountDown) {
        this.hadCountDown = hadCountDown;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getHadCountDown() {
        return hadCountDown;
    }

    public CopyOnWriteArrayList<SeatInfo> getLiveMikes() {
        return liveMikes;
    }

    public void setLiveMikes(CopyOnWriteArrayList<SeatInfo> liveMikes) {
        this.liveMikes = liveMikes;
    }

    public GameRoomInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public String getNotice() {
        return notice;
    }

    public PkInfo2 getPkRankVoInfo() {
        return pkRankVoInfo;
    }

    public void setPkRankVoInfo(PkInfo2 pkRankVoInfo) {
        this.pkRankVoInfo = pkRankVoInfo;
    }

    public SeatBackgroundStyle getSeatBackgroundStyle() {
        return seatBackgroundStyle;
    }

    public void setSeatBackgroundStyle(SeatBackgroundStyle seatBackgroundStyle) {
        this.seatBackgroundStyle = seatBackgroundStyle;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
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
}
