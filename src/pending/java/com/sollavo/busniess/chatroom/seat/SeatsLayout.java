/*
 * Shows the room's seats as a row of seat views and keeps them in step with the seat list that
 * LiveRoomManager holds for roomId. Seat view i always stands for list entry i. refreshSeats
 * rebinds every view from that list, updateSeat rebinds the views that hold a given seat id, and
 * updateSeatsByRoom turns the sound wave on or off for one seat. Avatar clicks and clicks on
 * chosen child views report the seat index and the data bound at that moment. handleSeatClick
 * picks one of three actions for a seat user: the user leaves the seat, a power dialog opens, or
 * an event is posted. Subclasses override initViews to inflate another layout, and that call runs
 * inside the constructor.
 */
package com.sollavo.busniess.chatroom.seat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollavo.business.AppContext;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.view.dialog.LoadingDialog2;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.busniess.chatroom.bean.MorePowerBean;
import com.sollavo.busniess.chatroom.bean.PowerWarningInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.dialog.MorePowerDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.callback.RoomBridge;
import com.sollavo.busniess.chatroom.callback.SeatItem;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each constructor calls initViews and then setSeatsLayoutId, so every instance gets the same view
 * id, R.id.seatsLayout.
 */
public class SeatsLayout extends RelativeLayout implements ChatRoomSeatListener {
    protected AbstractSeatView seat0View;
    protected AbstractSeatView seat1View;
    protected AbstractSeatView seat2View;
    protected AbstractSeatView seat3View;

    protected RoomBridge roomBridge;
    /**
     * The order of this list sets the seat index used everywhere in this class. Index i is bound
     * to entry i of LiveRoomManager's seat list and is reported as the click position.
     */
    protected final List<AbstractSeatView> seatViews = new ArrayList<>();
    protected String roomId;
    protected int seatMode;
    private LoadingDialog2 loadingDialog;


    protected OnSeatChildClickListener itemChildClickListener;

    public SeatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setSeatsLayoutId();
    }

    public SeatsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setSeatsLayoutId();
    }

    /**
     * roomId and mode are set before initViews runs, so an override can already use getRoomId().
     * The AttributeSet constructors leave roomId null at that point.
     */
    public SeatsLayout(Context context,String roomId,int mode){
        super(context);
        this.roomId = roomId;
        this.seatMode = mode;
        initViews();
        setSeatsLayoutId();
    }
    /**
     * This runs from the superclass constructor, before a subclass's field initializers. Views
     * must be added to seatViews in seat order.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout,this,true);
        seat0View = (AbstractSeatView) findViewById(R.id.seat0);
        seat1View = (AbstractSeatView) findViewById(R.id.seat1);
        seat2View = (AbstractSeatView) findViewById(R.id.seat2);
        seat3View = (AbstractSeatView) findViewById(R.id.seat3);
        seatViews.add(seat0View);
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);
    }
    public void  setSeatsLayoutId(){
        setId(R.id.seatsLayout);
    }

    public int  getSeatsLayoutId(){
        return getId();
    }

    public String getRoomId() {
        return roomId;
    }
    public void setOnItemChildViewClickListener(OnSeatChildClickListener itemListener) {
        this.itemChildClickListener = itemListener;
    }

    @Override
    public void playSoundWave() {
    }

    @Override
    public void setOnItemClickListener(OnSeatClickListener clickListener) {
        // The index is copied into a final local so that each listener reports its own seat
        // position.
        for (int i = 0; i < seatViews.size(); i++) {
            AbstractSeatView seatView = seatViews.get(i);
            final int index = i;
            seatView.getAvatar().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData() is read at click time, so the callback gets the seat bound now,
                    // not the seat bound when the listener was set.
                    clickListener.onSeatClick(seatView,index,seatView.getData());
                }
            });
        }
    }


    @Override
    public SeatItem getSeatView(int i) {
        // A negative i, such as indexOfSeat's -1 for a seat not found, gives null.
        if (i >= 0 && seatViews.size()>i){
            return seatViews.get(i);
        }
        return null;
    }

    @Override
    public int indexOfSeat(Seat seat) {
        if (seat == null){
            return -1;
        }
        //位置索引 从0开始
        int index = 0;
        // A null view still advances index, so the result stays aligned with seatViews positions.
        for (AbstractSeatView seatView : seatViews) {
            if (seatView == null){
                index++;
                continue;
            }
            Seat seatData = seatView.getData();
            if (seatData !=null){
                // Seats are matched by id, not by object. TextUtils.equals treats two null ids as
                // equal.
                if (TextUtils.equals(seatData.getId(),seat.getId())){
                    return index;
                }
            }
            index++;
        }
        // No match returns -1.
        return -1;
    }

    /**
     * Returns the top-left screen coordinates of each seat's avatar, in seat order.
     */
    public ArrayList<int[]> getItemPositions() {
        ArrayList<int[]> avatarsPos = new ArrayList<int[]>();
        for (int i = 0; i < seatViews.size(); i++) {
            int[] avatarPos = new int[2];
            seatViews.get(i).getAvatar().getLocationOnScreen(avatarPos);
            avatarsPos.add(avatarPos);
        }
        return avatarsPos;
    }

    public ArrayList<int[]> getItemAvatarCenterPositions() {
        ArrayList<int[]> avatarsPos = new ArrayList<int[]>();
        for (int i = 0; i < seatViews.size(); i++) {
            int[] avatarPos = new int[2];
            AbstractSeatView seatView = seatViews.get(i);
            //获取头像位置
            seatView.getAvatar().getLocationOnScreen(avatarPos);
            //修正中心点位
            int cX = avatarPos[0] + (seatView.getAvatar().getMeasuredWidth() / 2);
            int cY = avatarPos[1] + (seatView.getAvatar().getMeasuredHeight() / 2);
            avatarPos[0] = cX;
            avatarPos[1] = cY;
            avatarsPos.add(avatarPos);
        }
        return avatarsPos;
    }


    /**
     * Each seat view is cast to SeatView. For every id passed in, a child found through
     * findViewCached gets a listener that reports this seat's position. Ids that are not found are
     * skipped.
     */
    public void setChildClickListeners(int... subviewIds) {
        for (int i = 0; i < seatViews.size(); i++) {
             SeatView itemView = (SeatView) getSeatView(i);
            for (int k = 0; k < subviewIds.length; k++) {
                int id = subviewIds[k];
                if (itemView!=null){
                    View childView = itemView.findViewCached(id);
                    if (childView != null) {
                        int finalTargetPosition = i;
                        childView.setOnClickListener(v -> {
                            dispatchItemChildClick(childView,finalTargetPosition, v);
                        });
                    }
                }
            }
        }
    }

    /**
     * The seat data is looked up at click time through getSeatData, so it can be null for a seat
     * that has not been bound.
     */
    private void dispatchItemChildClick(View childView, int position, View v) {
        if (itemChildClickListener != null) {
            itemChildClickListener.onSeatChildClick(childView,position,getSeatData(position));
        }
    }

    /**
     * roomSeat is compared by reference, so only the list entry that is the same object starts or
     * stops its wave. Every view passed in with a list entry is made visible.
     */
    protected void updateSeatState(Seat roomSeat, Seat seat, AbstractSeatView seatView,boolean isScale) {
        if (seatView == null) return;
        if (roomSeat == seat) {
            if (isScale){
                seatView.playSoundWave();
            }else {
                seatView.stopSoundWave();
            }
        }
        if (seatView.getVisibility()!=View.VISIBLE){
            seatView.setVisibility(View.VISIBLE);
        }
    }

    //刷新坑位
    @Override
    public void updateSeatsByRoom(Seat roomSeat,boolean isScale) {
        // Only the first min(list size, view count) seats are visited. A null or empty list
        // returns without changing any view.
        CopyOnWriteArrayList<Seat> seatList = LiveRoomManager.getInstance().getSeatList(getRoomId());
        if (seatList == null || seatList.size()==0){
            return;
        }
        for (int i = 0; i < seatViews.size(); i++) {
            if (seatList.size()>i){
                Seat seat = seatList.get(i);
                AbstractSeatView seatView = seatViews.get(i);
                updateSeatState(roomSeat, seat, seatView,isScale);
            }
        }
    }


    @Override
    public void refreshSeats(){
        // All views are hidden first, so views past the end of the seat list stay INVISIBLE and
        // keep their space. An empty list leaves every seat hidden.
        for (int i= 0;i<seatViews.size();i++) {
            AbstractSeatView seatView = seatViews.get(i);
            seatView.setVisibility(View.INVISIBLE);
        }
        CopyOnWriteArrayList<Seat> seatList = LiveRoomManager.getInstance().getSeatList(getRoomId());
        if (seatList == null || seatList.size()==0){
            return;
        }
        for (int i= 0;i<seatViews.size();i++) {
            AbstractSeatView seatView = seatViews.get(i);
            if (seatList.size()>i){
                seatView.bindSeat(i,seatList.get(i));
                seatView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateSeat(Seat seatData) {
        // seatData must not be null because its id is read. Every view currently bound to that id
        // is rebound at its own index, and unbound views are skipped.
        for (int i=0;i<seatViews.size();i++) {
            AbstractSeatView seatView = seatViews.get(i);
            Seat seat = seatView.getData();
            if (seat != null && TextUtils.equals(seat.getId(),seatData.getId())) {
                seatView.bindSeat(i,seatData);
            }
        }
    }

    /**
     * A position at or past the view count returns null, and so does a view with nothing bound.
     */
    public Seat getSeatData(int position) {
        if (seatViews.size()>position){
            AbstractSeatView seat = seatViews.get(position);
            return seat.getData();
        }
        return null;
    }

    public int getCount() {
        return seatViews.size();
    }

    @Override
    public void setOnRoomBridgeInterface(RoomBridge roomInterface) {
        roomBridge = roomInterface;
    }

    @Override
    public void release(){
        for (int i = 0; i < seatViews.size(); i++) {
            AbstractSeatView seatView = seatViews.get(i);
            seatView.release();
        }
    }

    /**
     * Nothing happens if the hosting Activity is finishing. The dialog is created once on first
     * use and reused after that.
     */
    public void showLoading() {
        if (getContext() instanceof Activity){
            if (ActivityUtils.isActivityFinished((Activity) getContext())){
                return;
            }
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();

    }

    /**
     * The finishing check comes first so the dialog is not dismissed on a finishing Activity. It
     * is dismissed only while it is showing.
     */
    public void hideLoading() {

        if (getContext() instanceof Activity){
            if (ActivityUtils.isActivityFinished((Activity) getContext())){
                return;
            }
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The branches are checked in order: the current user, then an account with power, then
     * everyone else.
     */
    public void handleSeatClick(SeatUser user) {
        //本人下麦
        if (TextUtils.equals(UserSession.getAccid(), user.getAccid())) {
            showLoading();
            // The spinner is hidden in the callback whatever the Boolean result is.
            ChatRoomApi.downSeat(getRoomId(), new ResultCallback3<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    hideLoading();
                }
            });
        } else if (AccountManager.getAccount(AppContext.getContext()).hasPower()) {
            //管理权限
            showLoading();
            ChatRoomApi.getPowerWarnings(new ResultCallback3<List<String>>() {
                @Override
                public void onResult(List<String> powerWarnings) {
                    hideLoading();

                    // Builds one PowerWarningInfo per warning string, in the order received, and
                    // hands them all to the dialog.
                    MorePowerBean bean = new MorePowerBean();
                    List<PowerWarningInfo> powerWarningInfoList = new ArrayList<>();
                    bean.setOpCode("1000000");
                    bean.setPowerWarningInfoList(powerWarningInfoList);
                    bean.setmAccId(user.getAccid());
                    bean.setmRoomId(getRoomId());
                    for (int i = 0; i < powerWarnings.size(); i++) {
                        PowerWarningInfo powerWarningInfo = new PowerWarningInfo();
                        powerWarningInfoList.add(powerWarningInfo);
                        powerWarningInfo.setContent(powerWarnings.get(i));
                    }
                    new MorePowerDialog(getContext()).show(bean);
                }
            });
        }else {
            // Without power no dialog is shown. The bean goes out on AppEventBus with an empty
            // warning content.
            MorePowerBean bean = new MorePowerBean();
            bean.setOpCode("1000000");
            bean.setmAccId(user.getAccid());
            bean.setmRoomId(getRoomId());
            bean.setWarnContent("");
            AppEventBus.getInstance().post(52, bean);
        }
    }


}
