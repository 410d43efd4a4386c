/*
 * Keeps one shared manager for the live room the user is in: room info by id, each room's seat
 * list and seat lookup map, a short list of recent messages, mic and speaker flags, and entry data
 * for stay-time stats. putRoom stores a room, makes it current and indexes its seats, and the
 * query methods read those maps, answering false, null or empty for an unknown room. leaveRoom
 * reports durations and quits the chat channel, then removeRoom drops the room's data and clears
 * the shared instance, so the next getInstance call builds a fresh manager.
 */
package elvemex;

import android.text.TextUtils;

import com.garvavan.WoWoServLocalPushNotification;
import com.sollavo.busniess.chatroom.floatwindow.FloatWindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveRoomManager {
    public static String tag;
    public static long startTime;
    private String source;
    private int entrySource;
    private long enterTime;
    /**
     * Recent messages, oldest first; addRecentMessage trims from the front to keep it near 30
     * entries.
     */
    private final List<MessageInfo> recentMessages;
    private static LiveRoomManager instance;
    private String currentRoomId;
    /**
     * Room info by room id; putRoom adds entries and removeRoom takes them out.
     */
    private final LinkedHashMap<String, LiveRoomInfo> rooms = new LinkedHashMap<>();
    /**
     * Each room's seat list as handed to putRoom, in its own order; stored only when it holds at
     * least one seat.
     */
    private final LinkedHashMap<String, CopyOnWriteArrayList<SeatInfo>> mikeLists = new LinkedHashMap<>();
    /**
     * Per room, one map indexing each seat under its seat id and, for an occupied seat, also under
     * the user's accid and invite code, so one seat can sit under up to three keys and lookups by
     * any of them use the same map.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, SeatInfo>> mikeMaps = new LinkedHashMap<>();
    /**
     * Start of the current stint on a seat, in milliseconds; 0 means none, and leaveRoom then
     * reports no seat time.
     */
    private long mikeStartTime;
    private boolean micEnabled = false;
    private boolean speakerOn = false;
    // Set while the room runs in the float window, and while a room screen reopens a running room.
    private boolean floating;
    private boolean restoring;
    /**
     * Created on the first registerChatListener call and released by removeRoom.
     */
    private com.sollavo.busniess.chatroom.chat.ChatEventRouter chatSession;


    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean isFloating() {
        return floating;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public boolean isRestoring() {
        return restoring;
    }

    /**
     * Writes the flag that isRestoring reads.
     */
    public void setRoomActive(boolean restoring) {
        this.restoring = restoring;
    }

    private LiveRoomManager() {
        this.recentMessages = new ArrayList();
    }

    /**
     * Records how the room was entered for leaveRoom's stats and resets the seat start time, so
     * seat time is reported only after setMikeStartTime is called again; leaveRoom passes 0, 0 and
     * an empty source to clear these values.
     */
    public void enterRoom(int entrySource, long enterTime, String source) {
        this.entrySource = entrySource;
        this.enterTime = enterTime;
        this.source = source;
        this.mikeStartTime = 0L;
    }

    public long getEnterTime() {
        return this.enterTime;
    }

    public int getEntrySource() {
        return this.entrySource;
    }

    public String getSource() {
        return this.source;
    }

    public void setMikeStartTime(long mikeStartTime) {
        this.mikeStartTime = mikeStartTime;
    }

    /**
     * Live types are held as strings and compared as text; an unknown room matches no type.
     */
    public boolean isLiveType1(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && TextUtils.equals("1", liveRoomInfo.getLiveType());
    }

    public boolean isLiveType2(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && TextUtils.equals("2", liveRoomInfo.getLiveType());
    }

    public boolean isLiveType3(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && TextUtils.equals("3", liveRoomInfo.getLiveType());
    }

    public boolean isCurrentRoomType4() {
        return isLiveType4(this.currentRoomId);
    }

    public boolean isLiveType4(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && TextUtils.equals("4", liveRoomInfo.getLiveType());
    }

    public boolean isCurrentRoomSpecial() {
        return isSpecialLiveType(this.currentRoomId);
    }

    /**
     * True for live types 2, 3 and 4; type 1 and unknown rooms are not special.
     */
    public boolean isSpecialLiveType(String roomId) {
        return getInstance().isLiveType2(roomId) || getInstance().isLiveType3(roomId) || getInstance().isLiveType4(roomId);
    }

    /** Song ordering runs in the KTV modes: live type "2" sub type 3, or live type "3" sub type 2. */
    public boolean isOrderEnabled(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && (TextUtils.equals("2", liveRoomInfo.getLiveType()) && liveRoomInfo.getSubLiveType() == 3
                || TextUtils.equals("3", liveRoomInfo.getLiveType()) && liveRoomInfo.getSubLiveType() == 2);
    }

    public boolean isLiveType2SubType1(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && TextUtils.equals("2", liveRoomInfo.getLiveType()) && liveRoomInfo.getSubLiveType() == 1;
    }

    public boolean isLiveType2SubType2(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && TextUtils.equals("2", liveRoomInfo.getLiveType()) && liveRoomInfo.getSubLiveType() == 2;
    }

    /**
     * GiftTypeMapper turns the live type and sub type into one number, and this tests that number
     * for 7.
     */
    public boolean isSceneType7(String roomId) {
        LiveRoomInfo liveRoomInfo = getInstance().getRoom(roomId);
        return liveRoomInfo != null && GiftTypeMapper.mapGiftType(liveRoomInfo.getLiveType(), liveRoomInfo.getSubLiveType()) == 7;
    }

    /**
     * Copies the given messages into the held list instead of keeping the caller's list; a null
     * argument throws at addAll.
     */
    public void setRecentMessages(List<MessageInfo> messages) {
        this.recentMessages.clear();
        this.recentMessages.addAll(messages);
    }

    /**
     * Returns the held list itself, so a caller that changes it changes the manager's messages.
     */
    public List<MessageInfo> getRecentMessages() {
        return this.recentMessages;
    }

    public void addRecentMessage(MessageInfo recentMessage) {
        if (recentMessage == null) {
            return;
        }
        // Trims before adding: at 31 entries the oldest one is dropped, leaving 30, and the add
        // brings it back to 31, so after each add the list holds at most 31.
        if (this.recentMessages.size() > 30) {
            trimRecentMessages(this.recentMessages.size() - 30);
        }
        this.recentMessages.add(recentMessage);
    }

    private void trimRecentMessages(int size) {
        // Clearing the subList view removes the first size entries, the oldest, from the backing
        // list.
        this.recentMessages.subList(0, size).clear();
    }

    public LiveRoomInfo getRoom(String id) {
        return this.rooms.get(id);
    }

    /**
     * Synchronized only against other putRoom calls, as the getters take no lock; makes id the
     * current room even when it was already known, and replaces its info.
     */
    public synchronized void putRoom(String id, LiveRoomInfo roomInfo) {
        this.currentRoomId = id;
        this.rooms.put(id, roomInfo);
        CopyOnWriteArrayList<SeatInfo> mikeList = roomInfo.getLiveMikes();
        // A null or empty seat list leaves any seat data already stored for this id unchanged.
        if (mikeList != null && mikeList.size() > 0) {
            this.mikeLists.put(id, mikeList);
            LinkedHashMap<String, SeatInfo> mikeMap = new LinkedHashMap<>();
            for (int i = 0; i < mikeList.size(); i++) {
                SeatInfo seatInfo = mikeList.get(i);
                // All keys share one namespace, so a later seat yielding the same key replaces the
                // earlier entry; the accid key is what getSelfMike and isCompereSeat look up.
                mikeMap.put(seatInfo.getId(), seatInfo);
                if (seatInfo.getUser() != null) {
                    mikeMap.put(seatInfo.getUser().getAccid(), seatInfo);
                    mikeMap.put(seatInfo.getUser().getInviteCode(), seatInfo);
                }
            }
            this.mikeMaps.put(id, mikeMap);
        }
    }

    public List<SeatInfo> getOnMikeSeats(String roomId) {
        // Returns a new list holding only occupied seats, in seat-list order; empty for an unknown
        // room.
        List<SeatInfo> seats = new ArrayList<>();
        CopyOnWriteArrayList<SeatInfo> mikes = getMikeList(roomId);
        if (mikes != null && mikes.size() > 0) {
            for (int i = 0; i < mikes.size(); i++) {
                SeatInfo mike = mikes.get(i);
                if (mike.getUser() != null) {
                    seats.add(mike);
                }
            }
        }
        return seats;
    }

    public CopyOnWriteArrayList<SeatInfo> getMikeList(String roomId) {
        return this.mikeLists.get(roomId);
    }

    // true when at least one seat of the room has no user
    public boolean isMikeListAllEmpty(String roomId) {
        CopyOnWriteArrayList<SeatInfo> mikeList = this.mikeLists.get(roomId);
        // An unknown room, or one with no seats, returns false.
        if (mikeList == null || mikeList.size() <= 0) {
            return false;
        }
        Iterator<SeatInfo> iterator = mikeList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUser() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for an empty seat whose number's parity matches the receiver's sex code: "1" wants an
     * empty even-numbered seat, "0" an empty odd-numbered one, and any other code returns false.
     * For example, sex "1" with seat 2 empty gives true, while only seat 3 empty gives false.
     */
    public static boolean hasFreeMike(String roomId, String giftReceiverSex) {
        if (LiveRoomManager.getInstance().getRoom(roomId) == null) {
            return false;
        }
        CopyOnWriteArrayList<SeatInfo> mikeList = LiveRoomManager.getInstance().getMikeList(roomId);
        if (mikeList == null) {
            return false;
        }
        for (int i = 0; i < mikeList.size(); i++) {
            SeatInfo seatInfo = mikeList.get(i);
            if (TextUtils.equals("1", giftReceiverSex)) {
                if (seatInfo.getMikeNo() % 2 == 0 && seatInfo.getUser() == null) {
                    return true;
                }
            } else if (TextUtils.equals("0", giftReceiverSex) && seatInfo.getMikeNo() % 2 != 0 && seatInfo.getUser() == null) {
                return true;
            }
        }
        return false;
    }

    public List<SeatInfo> getMikeUsersBySex(String roomID, String sex) {
        List<SeatInfo> users = new ArrayList<>();
        CopyOnWriteArrayList<SeatInfo> mikes = this.mikeLists.get(roomID);
        if (mikes == null || mikes.size() == 0) {
            return users;
        }
        for (int i = 0; i < mikes.size(); i++) {
            SeatInfo mikeInfo = mikes.get(i);
            UserInfo user = mikeInfo.getUser();
            if (user != null) {
                // Leaves out the current user's own seat; a null or empty sex matches every
                // occupied seat.
                if (!TextUtils.equals(AppParams.getUserId(), user.getAccid()) && (StringHelper.isEmptyOrNull(sex) || TextUtils.equals(sex, user.getSex()))) {
                    users.add(mikeInfo);
                }
            }
        }
        return users;
    }

    /**
     * The router is created and registered once; later calls only swap its callback, so only the
     * latest listener is held.
     */
    public void registerChatListener(ChannelListener channelListener) {
        if (this.chatSession == null) {
            this.chatSession = new com.sollavo.busniess.chatroom.chat.ChatEventRouter();
            this.chatSession.register();
        }
        this.chatSession.setCallback(channelListener);
    }

    /**
     * Walks the lookup map in insertion order and returns the seat numbered 1; a seat listed under
     * several keys may be seen more than once, which does not change the result.
     */
    public SeatInfo getFirstMike(String roomId) {
        LinkedHashMap<String, SeatInfo> seats = this.mikeMaps.get(roomId);
        if (seats != null && seats.size() > 0) {
            Set<Map.Entry<String, SeatInfo>> mikes = seats.entrySet();
            for (Map.Entry<String, SeatInfo> entry : mikes) {
                SeatInfo value = entry.getValue();
                if (value.getMikeNo() == 1) {
                    return value;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the user of the first compere seat found, which is null when that seat is empty.
     */
    public UserInfo getCompereUser(String roomId) {
        LinkedHashMap<String, SeatInfo> seats = this.mikeMaps.get(roomId);
        if (seats != null && seats.size() > 0) {
            Set<Map.Entry<String, SeatInfo>> mikes = seats.entrySet();
            for (Map.Entry<String, SeatInfo> entry : mikes) {
                SeatInfo value = entry.getValue();
                if (value.isCompere()) {
                    return value.getUser();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * seatID may be any key the map holds: a seat id, or an occupant's accid or invite code.
     */
    public SeatInfo getMike(String roomId, String seatID) {
        LinkedHashMap<String, SeatInfo> seats = this.mikeMaps.get(roomId);
        if (seats == null || seats.size() <= 0) {
            return null;
        }
        return seats.get(seatID);
    }

    public boolean isCompereSeat(String roomId, String accId) {
        LinkedHashMap<String, SeatInfo> seats = this.mikeMaps.get(roomId);
        if (seats == null || seats.size() <= 0) {
            return false;
        }
        SeatInfo seat = seats.get(accId);
        if (seat == null) {
            return false;
        }
        return seat.isCompere();
    }

    public boolean isRoleAdmin(String roomID) {
        LiveRoomInfo roomInfo = getInstance().getRoom(roomID);
        // The room's role field is compared as text with "40"; an unknown room gives false.
        return roomInfo != null && TextUtils.equals("40", roomInfo.getRole());
    }

    /** A room that belongs to a family (it names its family group); an unknown room does not. */
    public boolean isRoomPinned(String roomId) {
        LiveRoomInfo roomInfo = getInstance().getRoom(roomId);
        return roomInfo != null && !TextUtils.isEmpty(roomInfo.getFamilyGroupId());
    }

    /**
     * Sharing a known room out of the app goes through third-party SDKs, which an account in the
     * review black group does not get; the install's channel does not change that.
     */
    public boolean isShareAllowed(String roomId, String channel) {
        return getInstance().getRoom(roomId) != null && !BlackGroupManager.isBlackGroup();
    }

    public boolean isPrivateRoom(String roomId) {
        LiveRoomInfo roomInfo = getInstance().getRoom(roomId);
        // A room that is not public is private. An unknown room returns false.
        return roomInfo != null && !roomInfo.isPublicRoom();
    }

    /** Whether the user is in a room now: one is current and its info is held. */
    public boolean isInRoom() {
        return !TextUtils.isEmpty(this.currentRoomId) && getRoom(this.currentRoomId) != null;
    }

    /** Whether the user owns the current room. */
    public boolean isAnchor() {
        LiveRoomInfo room = getRoom(this.currentRoomId);
        return room != null && TextUtils.equals(room.getAccid(), AppParams.getUserId());
    }

    public boolean isOnMike(String roomId) {
        return getSelfMike(roomId) != null;
    }

    public SeatInfo getSelfMike(String roomId) {
        LinkedHashMap<String, SeatInfo> seats = this.mikeMaps.get(roomId);
        if (seats == null || seats.size() <= 0) {
            return null;
        }
        // Works because putRoom indexes each occupied seat under its user's accid; null when the
        // user holds no seat.
        return seats.get(AppParams.getUserId());
    }

    public void leaveRoom() {
        // Teardown of push, float window, KTV and other resources runs first, whether or not a
        // room is current.
        WoWoServLocalPushNotification.stopPushService();
        PushManager2.getInstance().stop();
        FloatWindowManager.getInstance().hide();
        KtvManager.getInstance().release();
        ResourceReleaser.getInstance().releaseAll();
        LiveRoomInfo liveRoomInfo = getRoom(this.currentRoomId);
        if (liveRoomInfo != null) {
            // Must run before removeRoom, since isOnMike reads the seat map that removeRoom drops.
            // Durations go out in whole seconds: a start 95,400 ms ago gives 95.
            if (this.mikeStartTime > 0 && getInstance().isOnMike(liveRoomInfo.getId())) {
                long mikeDuration = (System.currentTimeMillis() - this.mikeStartTime) / 1000;
                LiveStatsReporter.report(this.entrySource, 4, mikeDuration, liveRoomInfo.getId(), this.source);
            }
            if (this.enterTime > 0) {
                long duration = (System.currentTimeMillis() - this.enterTime) / 1000;
                LiveStatsReporter.report(this.entrySource, 2, duration, liveRoomInfo.getId(), this.source);
            }
            ChannelManager.quitChatRoom(liveRoomInfo.getChannelId());
            RoomApi.reportRoomError(liveRoomInfo.getId());
            // Clears the entry data, then removes the room, which also resets currentRoomId and
            // the shared instance.
            enterRoom(0, 0L, "");
            removeRoom(liveRoomInfo.getId());
        }
        // Runs on whatever getInstance returns now; after removeRoom that is a newly built
        // manager.
        getInstance().setMicEnabled(false);
    }

    public void removeRoom(String roomId) {
        // The chat session is released whichever room id is passed, not only the current one.
        if (this.chatSession != null) {
            this.chatSession.unregister();
            this.chatSession = null;
        }
        if (this.rooms.size() > 0) {
            this.rooms.remove(roomId);
        }
        if (this.mikeMaps.size() > 0) {
            this.mikeMaps.remove(roomId);
        }
        if (this.mikeLists.size() > 0) {
            this.mikeLists.remove(roomId);
        }
        // currentRoomId is cleared only when the removed room is the current one.
        if (TextUtils.equals(this.currentRoomId, roomId)) {
            this.currentRoomId = null;
        }
        // Drops the shared instance: holders of the old reference keep its state, and the next
        // getInstance builds an empty manager.
        instance = null;
    }

    public boolean isCurrentRoomOnMike() {
        return isOnMike(this.currentRoomId);
    }

    /**
     * Builds the shared manager lazily, checking again inside the class lock so two threads do not
     * both create one.
     */
    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }

}
