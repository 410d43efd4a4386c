/*
 * Shows a strip of invite avatars fetched through GameInviteApi, together with a count that is
 * kept per day. While running is true, a main-looper Handler ticks every 2 seconds and removes the
 * first visible avatar on each tick. Once two or fewer avatars remain, it refills the strip from
 * allBubbles and ticks again at once. start and stop gate this loop, and start fetches data only
 * when remainingCount is not positive. Every reschedule first clears pending messages, so at most
 * one tick is ever queued.
 */
package com.sollavo.busniess.gamecircle.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.AvatarListAdapter;
import elvemex.DensityUtils;
import elvemex.GameInviteApi;
import elvemex.InviteItem;
import elvemex.PreferenceStore;
import elvemex.ResourceUtils;
import elvemex.SpacingItemDecoration;
import elvemex.StringHelper;
import elvemex.TimeUtils;

public class WoWoGameCircleBubbleView extends LinearLayout {
    private Context context;
    private WoWoXRecyclerView recyclerView;
    private TextView countText;
    /**
     * visibleBubbles is the list given to the adapter and is edited in place. allBubbles keeps the
     * last fetched result for refills.
     */
    private List<InviteItem> visibleBubbles = new ArrayList<>();
    private List<InviteItem> allBubbles = new ArrayList<>();
    private AvatarListAdapter avatarAdapter;
    private String peopleNum = "";
    /**
     * Number of removal ticks left before a refill. A value of 0 also makes start fetch new data.
     */
    private int remainingCount = 0;
    private boolean running;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (running) {
                // Example with 4 avatars freshly loaded: the first tick sees remainingCount 0 and
                // refills, setting the count to 4. The next two ticks each remove one avatar,
                // leaving 2. The tick after that takes the outer else branch, refills to 4 and
                // fires again at once, removing the first avatar.
                if (visibleBubbles.size() > 2) {
                    List<InviteItem> temp = new ArrayList<>();
                    if (remainingCount > 0) {
                        temp.add(visibleBubbles.get(0));
                        visibleBubbles.remove(0);
                        recyclerView.notifyItemsRemoved(temp, 0);
                        remainingCount--;
                    } else {
                        temp.addAll(allBubbles);
                        visibleBubbles.clear();
                        visibleBubbles.addAll(temp);
                        avatarAdapter.notifyDataSetChanged();
                        remainingCount = visibleBubbles.size();
                    }
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    visibleBubbles.clear();
                    visibleBubbles.addAll(allBubbles);
                    remainingCount = visibleBubbles.size();
                    avatarAdapter.notifyDataSetChanged();

                    // Two or fewer avatars never scroll. No tick is scheduled, so the loop stays
                    // idle until start or loadBubbles.
                    if (visibleBubbles.size() > 2) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(0, 0);
                    }

                }
            }
        }
    };

    public WoWoGameCircleBubbleView(Context context) {
        this(context, null);
    }

    public WoWoGameCircleBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoGameCircleBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        inflate(this.context, R.layout.g4, this);
        recyclerView = findViewById(R.id.a72);
        countText = findViewById(R.id.ae9);
    }

    private void initData() {
        // Stored as "<millis>-<count>" and reused only when TimeUtils.isToday accepts the stored
        // time. A value without "-", or one rejected by that check, falls through to a new random
        // count.
        String saved = PreferenceStore.getString("match_people_num", "");
        if (!TextUtils.isEmpty(saved)) {
            String[] arr = saved.split("-");
            if (arr.length > 1) {
                long time = StringHelper.parseLongOrZero(arr[0]);
                boolean isToday = TimeUtils.isToday(time);
                if (isToday) {
                    peopleNum = arr[1];
                }
            }
        }

        if (TextUtils.isEmpty(peopleNum)) {
            // Truncation gives a count from 2666 to 3887. It is saved with the current time so
            // later views can reuse it.
            int randomCount = (int) (Math.random() * 1222 + 2666);
            peopleNum = (randomCount + "");
            PreferenceStore.putString("match_people_num", System.currentTimeMillis() + "-" + peopleNum);
        }

        countText.setText(peopleNum + "人找到了游戏CP");
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(1)));
        // The adapter receives visibleBubbles itself, so the handler's in-place edits plus its
        // notify calls drive the display.
        avatarAdapter = new AvatarListAdapter(context, visibleBubbles, peopleNum);
        avatarAdapter.setBorderStyle(ResourceUtils.parseColor("#FFEF94"), DensityUtils.dpToPx(1));
        recyclerView.setAdapter(avatarAdapter);

        handler.removeCallbacksAndMessages(null);

    }

    /**
     * On success both lists are replaced. When running, the 2-second tick overrides the zero-delay
     * one; when not running, handleMessage ignores that tick. On failure the old lists stay and
     * the loop simply resumes.
     */
    public void loadBubbles() {
        GameInviteApi.fetchTogetherDatas(new GameInviteApi.TogetherCallback() {
            @Override
            public void onSuccess(List<InviteItem> result) {
                allBubbles.clear();
                visibleBubbles.clear();
                handler.removeCallbacksAndMessages(null);

                if (result != null && result.size() > 0) {
                    recyclerView.setVisibility(VISIBLE);
                    allBubbles.addAll(result);
                    visibleBubbles.addAll(result);
                    avatarAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(0, 0);
                } else {
                    recyclerView.setVisibility(GONE);
                }

                if (running) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 2000);
                }

            }

            @Override
            public void onFailure(String msg) {
                if (running) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });


    }

    /**
     * With a positive remainingCount the previous cycle resumes after 2 seconds and nothing is
     * refetched. Otherwise fresh data is loaded.
     */
    public void start() {
        running = true;
        handler.removeCallbacksAndMessages(null);
        if (remainingCount <= 0) {
            loadBubbles();
        } else {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Only pending ticks are dropped. The lists and remainingCount are kept so that start can
     * resume.
     */
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
