/*
 * Shows a rotating strip of invite items in an AdapterViewFlipper and refreshes the list from
 * GameInviteApi on a 3-second tick driven by a main-looper Handler. Each tick lowers
 * remainingCount, and when it reaches zero loadUsers fetches again. The fetch resets the count to
 * the new list size and re-arms the tick. The handler, the fetch callbacks and start/stop all
 * share the running flag: ticks are acted on and re-posted only while it is true, and stopFlipping
 * removes every pending tick.
 */
package com.sollavo.busniess.gamecircle.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.GameInviteApi;
import elvemex.InviteItem;
import elvemex.UserAdapter;

public class WoWoGameCircleLooperView extends FrameLayout {

    private Context context;
    private AdapterViewFlipper flipper;
    private List<InviteItem> userList = new ArrayList<>();
    private UserAdapter adapter;
    private View background;
    private boolean running;
    /**
     * Ticks left before the next fetch, set to the fetched list size: with 5 items a reload
     * follows 5 ticks, about 15 s, after the list arrived. It stays at zero or below until a
     * non-empty list arrives.
     */
    private int remainingCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick that fires after stopFlipping, or before startFlipping, does nothing and is
            // not re-posted, so the loop ends there.
            if(running) {
                remainingCount--;
                if (remainingCount <= 0) {
                    loadUsers();
                } else {
                    // Removing pending messages before each post keeps at most one tick queued, so
                    // the interval never doubles up.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }
    };
    public WoWoGameCircleLooperView(Context context) {
        super(context);
        init(context);
    }
    public WoWoGameCircleLooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.ol, this);

        flipper = findViewById(R.id.a7g);
        background = findViewById(R.id.apt);
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(DensityUtils.dpToPx(20), new int[]{0XFFD3F6F9,0XFFD0EDF7},  GradientDrawable.Orientation.LEFT_RIGHT);
        background.setBackground(drawable);
        // The tick posted at the end of init does nothing unless running is already true when it
        // fires three seconds later.
        loadUsers();

        adapter = new UserAdapter(context, userList);
        flipper.setAdapter(adapter);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0,  3000);
    }
    public void loadUsers() {
        GameInviteApi.fetchTogetherDatas(new GameInviteApi.TogetherCallback() {
            @Override
            public void onSuccess(List<InviteItem> users) {
                // An empty result keeps the current list and count; with the count at zero or
                // below, the next tick fetches again, so empty answers are retried every 3 s.
                if(users.size() > 0) {
                    userList.clear();
                    userList.addAll(users);
                    adapter.notifyDataSetChanged();
                    remainingCount = userList.size();
                }
                if(running) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed fetch leaves list and count as they were and only re-arms the tick
                // while running.
                if(running) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        });
    }

    public List<InviteItem> getUserList() {
        return userList;
    }

    public void startFlipping() {
        running =true;
        handler.removeCallbacksAndMessages(null);
        // A count of zero or below means no non-empty list has arrived yet, so fetch at once; the
        // fetch callbacks then post the next tick.
        if(remainingCount <= 0){
            loadUsers();
        } else {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
        flipper.startFlipping();
    }

    public void stopFlipping() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        flipper.stopFlipping();
    }

}
