/*
 * A floating widget that keeps a queue of airdrop entries and shows a count badge, an SVGA
 * animation and a countdown for the entry at the head. Tapping it loads fresh detail for the head
 * entry from AirdropApi and, depending on the returned status, opens a grab dialog, shows a result
 * dialog or launches the detail screen. setAirdrops, addAirdrop and removeByOrderId change the
 * queue and then call refreshView, which restarts the main-thread countdown handler and tells the
 * listener when the queue goes between empty and non-empty. The handler ticks once per second and
 * calls refreshView when the count runs out, which switches the label to its ready state. release
 * stops the animation and any pending tick.
 */
package com.sollavo.busniess.airdrops.view;

import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.AirdropsOpenBean;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGAImageLoader;
import com.garvavan.WoWoActAirDropsDetail;
import com.xyz.wowokaihei.R;

import java.util.LinkedList;
import java.util.List;

import elvemex.AccountManager;
import elvemex.AirdropDialog2;
import elvemex.ActivityLogger2;
import elvemex.AppContext;
import elvemex.ClickGuard;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.EventBus;
import elvemex.AirdropApi;
import elvemex.ResourceUtils;
import elvemex.TimeUtils;
import elvemex.ToastUtils;

public class WoWoAirdropsFloatView extends RelativeLayout {
    private Context context;
    private SVGAImageView svgaView;
    private TextView countdownView;
    private TextView badgeView;
    /**
     * The first element drives the badge, animation and countdown, and it is the one opened on
     * tap. addAirdrop rejects duplicate order ids, but setAirdrops does not.
     */
    private LinkedList<AirdropsNodeBean> airdropQueue = new LinkedList<>();

    private String sessionId;
    private String sourceType;
    private AirdropsFloatListener floatListener;
    /**
     * This is the last visibility state reported to the listener, so onVisibleChanged fires only
     * on a change.
     */
    private boolean floatShown = false;
    /**
     * This holds the head entry's active time in epoch seconds, or 0 when the queue is empty. The
     * handler uses it to resync the countdown.
     */
    private int endTime;

    /**
     * These are the seconds left before the head entry becomes active. The value is clamped to 0
     * once that time has passed.
     */
    private int remainingSeconds;
    private Drawable countdownBackground;
    private Drawable readyBackground;

    public interface AirdropsFloatListener {
        void onVisibleChanged(boolean visible);
    }

    public WoWoAirdropsFloatView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoAirdropsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflation must come before the findViewById calls. The view starts hidden until entries
        // arrive.
        inflate(context, R.layout.b9, this);
        setVisibility(View.GONE);
        svgaView = findViewById(R.id.a_m);
        countdownView = findViewById(R.id.ak4);
        badgeView = findViewById(R.id.al8);
        svgaView.setClearsAfterDetached(false);

        // Both backgrounds are built once with the same radius and stroke dp values and differ
        // only in their first color. Ready state uses the second one.
        countdownBackground = DrawableUtils.createRoundedStrokedDrawable(
                ResourceUtils.getColor(im.zego.lyricview.R.color.color_BCC0C2),
                ResourceUtils.getColor(im.zego.lyricview.R.color.color_F6F7F8),
                DisplayUtils.dpToPx( 9),
                DisplayUtils.dpToPx( 1)
        );
        readyBackground = DrawableUtils.createRoundedStrokedDrawable(
                ResourceUtils.getColor(im.zego.lyricview.R.color.color_8D69F7),
                ResourceUtils.getColor(im.zego.lyricview.R.color.color_F6F7F8),
                DisplayUtils.dpToPx( 9),
                DisplayUtils.dpToPx( 1)
        );
    }


    public void setSessionInfo(String sessionId, String sourceType) {
        this.sessionId = sessionId;
        this.sourceType = sourceType;
    }

    /**
     * The list's own order is kept, with no sorting or duplicate check. The click listener is
     * installed again on every call.
     */
    public void setAirdrops(List<AirdropsNodeBean> list){
        airdropQueue.clear();
        airdropQueue.addAll(list);
        updateVisibility();
        refreshView();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickGuard.tryClick()){
                    return;
                }
                // The logged event id depends on whether sourceType is "1".
                ActivityLogger2.logClick(TextUtils.equals("1",sourceType)?"100000446":"100000447");
                if(airdropQueue.size()>0){
                    AirdropsNodeBean toOpen = airdropQueue.getFirst();
                    openAirdrop(toOpen);
                }else{
                    // With an empty queue, the tap hides the view and cancels any pending tick, so
                    // the countdown stops.
                    setVisibility(GONE);
                    countdownHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * Only the first entry whose order id matches is removed. An empty id, an empty queue or an
     * unknown id changes nothing.
     */
    public void removeByOrderId(String orderId){
        if(TextUtils.isEmpty(orderId) || airdropQueue.size()<=0){
            return;
        }
        for(int i=0;i<airdropQueue.size();i++){
            if(TextUtils.equals(orderId,airdropQueue.get(i).getOrder_id())){
                airdropQueue.remove(i);
                updateVisibility();
                refreshView();
                return;
            }
        }
    }

    /**
     * The callback's info shadows this parameter, so every branch decides on the server's fresh
     * data, not the queued copy.
     */
    private void openAirdrop(AirdropsNodeBean info){
        if(info==null){
            return;
        }
        AirdropApi.loadAirdropDetail(info.getOrder_id(),new AirdropApi.AirdropDetailCallback() {
            @Override
            public void onLoaded(AirdropsNodeBean info) {

                int state = info.getStatus();
                if(state==1 &&
                        info.isIs_received()==0){
                    // 判断下性别
                    int joinType = info.getJoin_type();
                    // The gender restriction is checked only once the airdrop is active. For
                    // example, with an active time of 1000 and now at 1003, the result is -3, so
                    // the check runs. joinType 2 with sex "1", or joinType 1 with sex "0", shows a
                    // toast and drops the entry.
                    long secondsToStart = info.getActive_time() - System.currentTimeMillis()/1000;
                    if(secondsToStart<=0){
                        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
                        if((joinType==2 && sex.equals("1")) || (joinType==1 && sex.equals("0"))){
                            if(joinType==2){
                                ToastUtils.show("该空投仅限女士领取");
                            }else if(joinType==1){
                                ToastUtils.show("该空投仅限男士领取");
                            }
                            removeByOrderId(info.getOrder_id());
                            return;
                        }
                    }
                    // 抢空投弹窗
                    if(context instanceof Activity){
                        AirdropDialog2 dialog = new AirdropDialog2((Activity)context);
                        dialog.setListener(new AirdropDialog2.OnGrabListener() {
                            @Override
                            public void onGrabbed(AirdropsOpenBean result, boolean remove) {
                                // After a grab, event 113 is posted with the gift commodity id and
                                // the entry is removed from the queue.
                                EventBus.getDefault().post(113,result.getGift_commodity_id());
                                removeByOrderId(info.getOrder_id());
                            }
                        });

                        // bind gets mode 0 and the real active time here, while the status 2 and 3
                        // branches pass 3 and 2 with a time of 0.
                        dialog.bind(sessionId,info.getOrder_id(),info.getAirdropsType(),0,info.getActive_time(),
                                info.getHeadImg(),info.getNickName());
                    }

                }else if(state==2){
                    // Status 2 and 3 show the dialog in another mode and then drop the entry, even
                    // when no dialog could be shown.
                    if(context instanceof Activity){
                        new AirdropDialog2((Activity)context).bind(sessionId,info.getOrder_id(),info.getAirdropsType(),3,0,
                                info.getHeadImg(),info.getNickName());
                    }
                    removeByOrderId(info.getOrder_id());
                }else if(state==3){

                    if(context instanceof Activity){
                        new AirdropDialog2((Activity)context).bind(sessionId,info.getOrder_id(),info.getAirdropsType(),2,0,
                                info.getHeadImg(),info.getNickName());
                    }
                    removeByOrderId(info.getOrder_id());
                }else if (state==1 && info.isIs_received()==1){
                    // 我抢的空投，跳详情
                    removeByOrderId(info.getOrder_id());
                    // The entry is removed before the detail screen is launched.
                    WoWoActAirDropsDetail.launch(context, info.getOrder_id(), info.getAirdropsType());
                }else{
                    // Any other status or received combination gets the generic message.
                    ToastUtils.show(ResourceUtils.getString(R.string.d2));
                }
            }

            @Override
            public void onError(String errorMsg) {
               // On error, the server's message is shown if it has one. The queue is left
               // unchanged.
               ToastUtils.show(TextUtils.isEmpty(errorMsg)? ResourceUtils.getString(R.string.d2):errorMsg);
            }
        });
    }

    /**
     * The method returns true only when the item was queued. The view is made visible before the
     * duplicate check, even when it then returns false.
     */
    public boolean addAirdrop(AirdropsNodeBean item) {
        if(item==null){
            return false;
        }
        if(TextUtils.isEmpty(item.getOrder_id())){
            return false;
        }
        boolean shouldPlay = false;
        setVisibility(VISIBLE);
        // An entry that is already active goes to the front so it is shown first. It needs its own
        // duplicate scan because insertSorted is not used here.
        if(item.getActive_time()<=System.currentTimeMillis()/1000){
            // 当前已结束的空投
            for(int i=0;i<airdropQueue.size();i++){
                if(TextUtils.equals(item.getOrder_id(),airdropQueue.get(i).getOrder_id())){
                    return false;
                }
            }
            airdropQueue.addFirst(item);
            shouldPlay = true;
        }else{
            // Future entries are inserted in active-time order.
            shouldPlay = insertSorted(item);
        }
        refreshView();

        return shouldPlay;
    }

    public boolean hasAirdrops() {
        return airdropQueue.size() > 0;
    }


    private void refreshView(){
        if(airdropQueue.size()>0){
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(""+airdropQueue.size());
            AirdropsNodeBean info = airdropQueue.getFirst();
            endTime = info.getActive_time();
            // This can be negative. For example, an active time of 1000 with now at 1010 gives
            // -10, which is clamped to 0 below.
            remainingSeconds = (int) (info.getActive_time() - System.currentTimeMillis() / 1000);
            // Only types 1 and 2 pick an asset. Any other type leaves the previous animation in
            // place.
            if(info.getAirdropsType()==1){
                if(remainingSeconds>0){
                    SVGAImageLoader.loadIntoView(svgaView, "wowo_airdrops_luxury_send_small.svga");
                }else{
                    SVGAImageLoader.loadIntoView(svgaView, "wowo_airdrops_luxury_receive_small.svga");
                }

            }else if(info.getAirdropsType()==2){
                if(remainingSeconds>0){
                    SVGAImageLoader.loadIntoView(svgaView, "wowo_airdrops_super_send_small.svga");
                }else{
                    SVGAImageLoader.loadIntoView(svgaView, "wowo_airdrops_super_receive_small.svga");
                }

            }

            if (remainingSeconds<=0) {
                remainingSeconds = 0;
                countdownView.setText("抢空投");
                countdownView.setTextColor(ResourceUtils.getColor(im.zego.lyricview.R.color.white));
                countdownView.setBackground(readyBackground);
            } else {
                // Clearing any queued tick first keeps repeated refreshes from stacking several
                // ticks per second. The ready branch schedules none, so the handler stops there.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                countdownView.setText(TimeUtils.formatMinutesSeconds(remainingSeconds));
                countdownView.setTextColor(ResourceUtils.getColor(im.zego.lyricview.R.color.white));
                countdownView.setBackground(countdownBackground);
            }
            if (floatShown!= true) {
                floatShown = true;
                if (floatListener != null) {
                    floatListener.onVisibleChanged(floatShown);
                }
            }

        }else{
            // Setting endTime to 0 disables the resync in the handler.
            endTime = 0;
            badgeView.setVisibility(GONE);
            badgeView.setText("");
            if (floatShown != false) {
                floatShown = false;
                if (floatListener != null) {
                    floatListener.onVisibleChanged(floatShown);
                }
            }
        }
    }
    /**
     * The handler is bound to the main looper, so its UI updates run on the main thread whichever
     * thread sent the message. Each tick counts down one second and schedules the next.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if(remainingSeconds>0){
               remainingSeconds--;
               // At 30, 10 and 5 seconds the count is resynced from endTime to correct drift. For
               // example, with endTime 2000 reaching 30 at now 1972, it becomes 28.
               if(remainingSeconds==30 || remainingSeconds==10 || remainingSeconds==5){
                   // 时间矫正一下
                   if(endTime>0){
                       remainingSeconds = (int) (endTime - System.currentTimeMillis()/1000);
                   }
               }
               countdownView.setText(TimeUtils.formatMinutesSeconds(remainingSeconds));
               countdownHandler.removeMessages(0);
               countdownHandler.sendEmptyMessageDelayed(0, 1000);
           }else{
               // When the count reaches zero, refreshView shows the ready state for the same head
               // entry and schedules no further tick.
               refreshView();
           }
        }
    };

    /**
     * This stops the animation and all pending ticks. The queue and listener are left as they are.
     */
    public void release() {
        svgaView.stopAnimation();
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Visibility follows only whether the queue is empty.
     */
    private void updateVisibility() {
        if(airdropQueue.size()>0){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    public void setOnAirdropsFloatListener(AirdropsFloatListener listener) {
        this.floatListener = listener;
    }


    /**
     * Duplicates are rejected. The item goes before the first entry with a strictly later time, so
     * entries with equal times keep their arrival order. For example, with times [100, 200], an
     * item at 150 lands at index 1.
     */
    private boolean insertSorted(AirdropsNodeBean item) {
        for(int i=0;i<airdropQueue.size();i++){
            if(TextUtils.equals(item.getOrder_id(),airdropQueue.get(i).getOrder_id())){
                return false;
            }
        }
        for (int i = 0; i < airdropQueue.size(); i++) {
            if (item.getActive_time() < airdropQueue.get(i).getActive_time()) {
                airdropQueue.add(i, item);
                return true;
            }
        }
        airdropQueue.addLast(item);
        return true;
    }

}
