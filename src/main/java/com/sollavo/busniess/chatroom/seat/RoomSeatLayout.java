/*
 * Lays out four seat views inflated from one layout and keeps them in step with the room's mike
 * queue from LiveRoomManager, where queue entry i maps to seat i. show() rebinds every seat from
 * the queue, updateSeats() drives the speaking wave, and refreshSeat() rebinds seats matched by
 * user id. Avatar and child-view click listeners report the seat index along with the seat's data
 * as read at click time. The SeatContainer methods forward to these under other names, and
 * warnSeatUser starts a warn or leave-mike request with a loading dialog around the network call.
 */
package com.sollavo.busniess.chatroom.seat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elvemex.ActivityUtils;
import elvemex.AccountManager;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.Consumer;
import elvemex.LoadingDialogFactory;
import elvemex.EventDispatcher;
import elvemex.FlagLabel;
import elvemex.LiveRoomManager;
import elvemex.LoadingDialog;
import elvemex.RoomApi;
import elvemex.RoomBridge;
import elvemex.SeatInfo;
import elvemex.SeatListener;
import elvemex.SeatView;
import elvemex.UserInfo;
import com.sollavo.busniess.chatroom.bean.MorePowerBean;
import elvemex.SeatContainer;
import elvemex.WarnSender;

public class RoomSeatLayout extends RelativeLayout implements SeatListener, SeatContainer {

    protected BaseSeatView seatOne;
    protected BaseSeatView seatTwo;
    protected BaseSeatView seatThree;
    protected BaseSeatView seatFour;

    /**
     * Seats in index order, where index i shows entry i of the mike queue; every index-based
     * method below reads this list, so it has to be filled before any of them run.
     */
    protected final List<BaseSeatView> seats = new ArrayList<>();

    protected String roomId;
    protected int  roomType;

    public RoomSeatLayout(Context context,String roomId,int roomType) {
        super(context);
        this.roomId = roomId;
        this.roomType = roomType;
        // initSeatViews runs from the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        initSeatViews();
        setSeatsLayoutId();
    }

    protected void initSeatViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bx, this, true);
        // Each findViewById result is cast to BaseSeatView, so each of the four ids in the
        // inflated layout has to be a BaseSeatView subclass or the cast throws.
        seatOne = (BaseSeatView) findViewById(R.id.a8g);
        seatTwo = (BaseSeatView) findViewById(R.id.a8h);
        seatThree = (BaseSeatView) findViewById(R.id.a8i);
        seatFour = (BaseSeatView) findViewById(R.id.a8j);

        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);
    }

    /**
     * The templates' entrance animation, played once the room shows them; this plain row has none.
     */
    public void playEnterAnimation() {
    }

    // The room's SeatContainer calls, under this layout's own names.
    @Override
    public void init() {
        show();
    }

    @Override
    public void onReset() {
        reset();
    }

    @Override
    public void release() {
        clear();
    }

    @Override
    public void setOnItemClickListener(SeatContainer.OnSeatClickListener listener) {
        // Adapts the container's seat-click callback to the ItemClickListener form, which replaces
        // any avatar listeners already set by the overload below.
        setOnItemClickListener((SeatListener.ItemClickListener) listener::onSeatClick);
    }

    @Override
    public void setSpeaking(SeatInfo seatInfo, boolean speaking) {
        updateSeats(seatInfo, speaking);
    }

    @Override
    public int indexOf(SeatInfo seatInfo) {
        return findSeatIndex(seatInfo);
    }

    @Override
    public SeatView getSeatView(int index) {
        return getSeat(index);
    }

    @Override
    public void updateSeat(SeatInfo seatInfo) {
        refreshSeat(seatInfo);
    }

    public void setSeatsLayoutId()  {
        this.setId(R.id.a8s);
    }

    public int getSeatsLayoutId(){
        return getId();
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void reset(){

    }
    protected RoomBridge roomBridge;
    /**
     * Stays null until set, and while it is null onChildClick drops child clicks.
     */
    protected SeatListener.ChildClickListener itemChildClickListener;

    public void setOnItemChildViewClickListener(SeatListener.ChildClickListener listener) {
        itemChildClickListener = listener;
    }

    @Override
    public void setOnItemClickListener(SeatListener.ItemClickListener itemClickListener) {
        for (int i = 0; i < seats.size(); i++) {
            final BaseSeatView seat = seats.get(i);
            final int seatIndex = i;
            // Seat and index are captured per avatar, but getData() is read only on click, so a
            // later bind() is picked up without registering again.
            seat.getAvatar().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(seat, seatIndex, seat.getData());
                }
            });
        }
    }

    @Override
    public SeatView getSeat(int seatIndex){
        // A missing seat (index -1) gets null.
        if (seatIndex >= 0 && seats.size() > seatIndex) {
            return seats.get(seatIndex);
        }
        return null;
    }

    @Override
    public int findSeatIndex(SeatInfo seatInfo) {
        // Matching is by SeatInfo id rather than object identity, so a fresh SeatInfo for the same
        // user still finds its seat; a null argument or no match gives -1.
        if (seatInfo == null) {
            return -1;
        }
        int position = 0;
        for (BaseSeatView seat : seats) {
            if (seat == null) {
                continue;
            }
            SeatInfo data = seat.getData();
            if (data != null && TextUtils.equals(data.getId(), seatInfo.getId())) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Gives the top-left screen coordinates of each seat's avatar, in seat order.
     */
    public ArrayList<int[]> getItemPositions() {
        ArrayList<int[]> positions = new ArrayList<>();
        for (int i = 0; i < seats.size(); i++) {
            int[] position = new int[2];
            seats.get(i).getAvatar().getLocationOnScreen(position);
            positions.add(position);
        }
        return positions;
    }

    /**
     * Example: an avatar at (100, 200) measuring 80 x 60 gives (140, 230). Before measuring, width
     * and height are 0, so the top-left corner comes back unchanged.
     */
    public ArrayList<int[]> getItemAvatarCenterPositions() {
        ArrayList<int[]> positions = new ArrayList<>();
        for (int i = 0; i < seats.size(); i++) {
            int[] position = new int[2];
            BaseSeatView seat = seats.get(i);
            seat.getAvatar().getLocationOnScreen(position);
            position[0] += seat.getAvatar().getMeasuredWidth() / 2;
            position[1] += seat.getAvatar().getMeasuredHeight() / 2;
            positions.add(position);
        }
        return positions;
    }

    public void bindChildClicks(int... viewIds) {
        for (int seatIndex = 0; seatIndex < seats.size(); seatIndex++) {
            // Every seat is cast to WoWoSeatView, so this needs all seats to be that type. Each
            // listed view id found in a seat gets a listener that passes the seat's index, and the
            // seat's data is looked up only when the view is clicked.
            WoWoSeatView viewHelper = (WoWoSeatView) getSeat(seatIndex);
            for (int viewId : viewIds) {
                if (viewHelper != null) {
                    final View view = viewHelper.findViewCached(viewId);
                    if (view != null) {
                        final int index = seatIndex;
                        view.setOnClickListener((v) -> {
                            onChildClick(view, index, v);
                        });
                    }
                }
            }
        }
    }

    private void onChildClick(View view, int seatIndex, View v) {
        if (itemChildClickListener != null) {
            itemChildClickListener.onChildClick(view, seatIndex, getSeatInfo(seatIndex));
        }
    }

    protected void updateSeat(SeatInfo mike, SeatInfo newMike, BaseSeatView seatView,
                              boolean speaking) {
        if (seatView == null) {
            return;
        }
        // Only the seat whose queue entry is the very same object as the speaker (reference
        // equality) gets its wave or show(); every seat that reaches this point is then made
        // visible either way.
        if (mike == newMike) {
            if (speaking) {
                seatView.updateWave();
            } else {
                seatView.show();
            }
        }
        if (seatView.getVisibility() != View.VISIBLE) {
            seatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSeats(SeatInfo mike, boolean speaking) {
        CopyOnWriteArrayList<SeatInfo> mMikeQueue = LiveRoomManager.getInstance().getMikeList(getRoomId());
        // A missing or empty queue changes nothing. Otherwise only indices present in both the
        // queue and the seat list are visited, so a 2-entry queue touches seats 0 and 1.
        if (mMikeQueue == null || mMikeQueue.size() == 0) {
            return;
        }
        for (int i = 0; i < seats.size(); i++) {
            if (mMikeQueue.size() > i) {
                SeatInfo mikeInfo = mMikeQueue.get(i);
                BaseSeatView seatView = seats.get(i);
                updateSeat(mike, mikeInfo, seatView, speaking);
            }
        }
    }

    @Override
    public void show() {
        for (int i = 0; i < seats.size(); i++) {
            // INVISIBLE keeps each seat's space in the layout, so the row keeps its shape while
            // empty seats stay blank.
            seats.get(i).setVisibility(View.INVISIBLE);
        }
        CopyOnWriteArrayList<SeatInfo> mMikeQueue = LiveRoomManager.getInstance().getMikeList(getRoomId());
        if (mMikeQueue == null || mMikeQueue.size() == 0) {
            return;
        }
        // Example: a queue of 3 binds and shows seats 0 to 2 and leaves seat 3 invisible with its
        // old data; queue entries past the fourth are ignored.
        for (int i = 0; i < seats.size(); i++) {
            BaseSeatView seatView = seats.get(i);
            if (mMikeQueue.size() > i) {
                SeatInfo mikeInfo = mMikeQueue.get(i);
                seatView.bind(i, mikeInfo);
                seatView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshSeat(SeatInfo mike) {
        // Rebinds every seat whose current data has the same id, keeping that seat's index; seats
        // holding no data are skipped.
        for (int i = 0; i < seats.size(); i++) {
            BaseSeatView seatView = seats.get(i);
            SeatInfo data = seatView.getData();
            if (data != null && TextUtils.equals(data.getId(), mike.getId())) {
                seatView.bind(i, mike);
            }
        }
    }

    public SeatInfo getSeatInfo(int index ){
        // Returns null for an index at or past the seat count.
        if(seats.size() > index){
            return seats.get(index).getData();
        }
        return null;
    }

    public int getCount() {
        return seats.size();
    }

    @Override
    public void setOnRoomBridgeInterface(RoomBridge roomBridge) {
        this.roomBridge = roomBridge;
    }

    @Override
    public void clear(){
        for (int i = 0; i < seats.size(); i++) {
            seats.get(i).clear();
        }
    }

    private LoadingDialog loadingDialog;

    public void showLoading() {
        // Does nothing once the hosting Activity is dead, so no dialog opens on a finished screen.
        // The dialog is created once and reused by later calls.
        if (getContext() instanceof Activity) {
            if (ActivityUtils.isActivityDead((Activity) getContext())) {
                return;
            }
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Skipped for a dead Activity, as in showLoading, and only a dialog that is showing gets
        // dismissed.
        if (getContext() instanceof Activity) {
            if (ActivityUtils.isActivityDead((Activity) getContext())) {
                return;
            }
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void warnSeatUser(UserInfo userInfo){
        // Three paths: a super admin targeting another user loads report reasons and sends a
        // warning built from them; anyone else targeting another user posts the message as event
        // 52; targeting the current user leaves the mike.
        if (!TextUtils.equals(AppParams.getUserId(), userInfo.getAccid())) {
            if (AccountManager.getInstance(AppContext.getContext()).isSuperAdmin()) {
                showLoading();
                RoomApi.getReportReasons(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) {
                        // Runs with the fetched reasons. The loading dialog is hidden first, and
                        // each reason string becomes one FlagLabel in the list already attached to
                        // the message.
                        hideLoading();
                        MorePowerBean message = new MorePowerBean();
                        List<FlagLabel> list = new ArrayList<>();
                        message.setOpCode("1000000");
                        message.setPowerWarningInfoList(list);
                        message.setmAccId(userInfo.getAccid());
                        message.setmRoomId(getRoomId());
                        for (int i = 0; i < strings.size(); i++) {
                            FlagLabel label = new FlagLabel();
                            list.add(label);
                            label.setLabel(strings.get(i));
                        }

                        WarnSender sender = new WarnSender(getContext());
                        sender.send(message);

                    }
                });

            } else {
                MorePowerBean message = new MorePowerBean();
                message.setOpCode("1000000");
                message.setmAccId(userInfo.getAccid());
                message.setmRoomId(getRoomId());
                // No reasons are fetched on this path, so the message carries an empty warn
                // content and goes to EventDispatcher instead of WarnSender.
                message.setWarnContent("");
                EventDispatcher.getDefault().post(52, message);
            }
        } else {
            showLoading();
            // The loading dialog stays up until leaveMike's callback runs, whatever Boolean it
            // receives.
            RoomApi.leaveMike(getRoomId(), new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    hideLoading();
                }
            });
        }
    }
}
