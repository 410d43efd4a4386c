/*
 * Overlay that shows a rotating list of invite avatars together with role, time-slot and tag
 * filters, and submits the chosen combination as a matching request. Construction inflates and
 * hides the view, builds the three option grids over shared lists, fills the fixed time slots and
 * loads role and tag options from the server asynchronously. show() loads invite items into both a
 * source list and a displayed list and starts rotateHandler, which trims and refills the displayed
 * list on the main thread; hide() and pauseRotation() cancel it. Confirm sends the selected slot,
 * role and tags and, on success, notifies OnPublishListener and hides.
 */
package com.sollavo.busniess.gamecircle.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.GridSpacingItemDecoration;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import elvemex.AvatarListAdapter;
import elvemex.ActivityLogger2;
import elvemex.ResultCallback3;
import elvemex.DensityUtils;
import elvemex.FilterOption;
import elvemex.GameInviteApi;
import elvemex.InviteItem;
import elvemex.OnItemClickListener;
import elvemex.OptionAdapter;
import elvemex.PreferenceStore;
import elvemex.SpacingItemDecoration;
import elvemex.StringHelper;
import elvemex.TimeUtils;
import elvemex.ToastUtils;

/**
 * 游戏邀请弹窗。
 */
public class GameInvitationDialog extends RelativeLayout implements View.OnClickListener {

    private AvatarListAdapter avatarAdapter;

    /**
     * Displayed list given to avatarAdapter; the handler removes items from it and refills it.
     * sourceInviteItems keeps the full set from the last show() so refills can restore it.
     */
    private List<InviteItem> inviteItems = new ArrayList<>();
    private List<InviteItem> sourceInviteItems = new ArrayList<>();
    /**
     * Number of head removals left before the next refill; it is reset to the list size on each
     * refill.
     */
    private int pendingCount = 0;

    private OptionAdapter roleAdapter;
    private OptionAdapter timeSlotAdapter;
    private OptionAdapter tagAdapter;

    private List<FilterOption> roleOptions = new ArrayList<>();
    private List<FilterOption> timeSlotOptions = new ArrayList<>();
    private List<FilterOption> tagOptions = new ArrayList<>();

    /**
     * Stays null until the server returns at least one role; confirm refuses to submit while it is
     * null.
     */
    private FilterOption selectedRole;
    /**
     * Not null after construction, since initTimeSlots sets it to the first, preselected slot.
     */
    private FilterOption selectedTimeSlot;
    private final List<String> selectedTagIds = new ArrayList<>();

    private String[] slogans = new String[]{"让我带你一起甜蜜双排", "又菜又爱玩的新人报道","带你上，一起赢"};
    private String slogan = slogans[0];
    private String matchPeopleNum = "";
    private RelativeLayout contentContainer;
    private TextView confirmButton;
    private ImageView closeButton;
    private LinearLayout panelLayout;
    private WoWoXRecyclerView inviteRecycler;
    private TextView matchHintText;
    private TextView roleTitle;
    private RecyclerView roleRecycler;
    private RecyclerView timeSlotRecycler;
    private TextView tagTitle;
    private RecyclerView tagRecycler;

    // 邀请列表轮播：每 2 秒插入一条，全部播完后重新填充
    private final Handler rotateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With 5 source items and pendingCount at 0, a tick refills to 5. Each later tick 2 s
            // apart drops the head (4, 3, 2), and at 2 items the else branch refills and posts a
            // tick at once. Lists of two or fewer items are refilled once and not rescheduled, so
            // they stay still.
            if (inviteItems.size() > 2) {
                List<InviteItem> updatedItems = new ArrayList<>();
                if (pendingCount > 0) {
                    updatedItems.add(inviteItems.get(0));
                    inviteItems.remove(0);
                    inviteRecycler.notifyItemsRemoved(updatedItems, 0);
                    pendingCount--;
                } else {
                    updatedItems.addAll(sourceInviteItems);
                    inviteItems.clear();
                    inviteItems.addAll(updatedItems);
                    avatarAdapter.notifyDataSetChanged();
                    pendingCount = inviteItems.size();
                }
                // Clearing pending messages first keeps at most one tick queued, so repeated show
                // or resume calls cannot speed up the rotation.
                rotateHandler.removeCallbacksAndMessages(null);
                rotateHandler.sendEmptyMessageDelayed(0, 2000L);
            } else {
                inviteItems.clear();
                inviteItems.addAll(sourceInviteItems);
                pendingCount = inviteItems.size();
                avatarAdapter.notifyDataSetChanged();
                if (inviteItems.size() > 2) {
                    rotateHandler.removeCallbacksAndMessages(null);
                    rotateHandler.sendEmptyMessageDelayed(0, 0L);
                }
            }
        }
    };

    private OnPublishListener publishListener;

    public GameInvitationDialog(Context context) {
        super(context);
        initView();
    }

    public GameInvitationDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public GameInvitationDialog(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        // Order matters: bindViews creates timeSlotAdapter, which initTimeSlots notifies. All
        // adapters must also exist before the asynchronous config callback notifies them.
        bindViews();
        initTimeSlots();
        loadPlayTypeConfigs();
    }

    private void loadPlayTypeConfigs() {
        GameInviteApi.fetchPlayTypeConfigs(new GameInviteApi.PlayTypeCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(List<FilterOption> roles, List<FilterOption> tags) {
                // Results are appended to the existing list. The first role becomes selectedRole
                // so that confirm can proceed.
                roleOptions.addAll(roles);
                if (roleOptions.size() > 0) {
                    roleTitle.setVisibility(VISIBLE);
                    roleRecycler.setVisibility(VISIBLE);
                    selectedRole = roleOptions.get(0);
                }
                roleAdapter.notifyDataSetChanged();
                tagOptions.addAll(tags);
                // Tags are shuffled so their order varies per load. The first one after shuffling
                // is preselected, giving the one-tag minimum that the tag click handler then
                // enforces.
                Collections.shuffle(tagOptions);
                if (tagOptions.size() > 0) {
                    tagTitle.setVisibility(VISIBLE);
                    tagRecycler.setVisibility(VISIBLE);
                    FilterOption firstTag = tagOptions.get(0);
                    firstTag.setSelect(true);
                    if (!selectedTagIds.contains(firstTag.getId())) {
                        selectedTagIds.add(firstTag.getId());
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {
        inflate(getContext(), R.layout.dw, this);
        // Starts hidden; show() makes it visible.
        setVisibility(View.GONE);
        confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        closeButton = findViewById(R.id.p7);
        panelLayout = findViewById(R.id.x4);
        inviteRecycler = findViewById(R.id.a7g);
        matchHintText = findViewById(R.id.ags);
        roleTitle = findViewById(R.id.abx);
        roleRecycler = findViewById(R.id.a7k);
        timeSlotRecycler = findViewById(R.id.a7r);
        tagTitle = findViewById(R.id.aby);
        tagRecycler = findViewById(R.id.a7d);
        contentContainer = findViewById(R.id.a3y);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Making the content clickable consumes taps on it. Only taps on the surrounding area then
        // reach the root listener below and hide the dialog.
        contentContainer.setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        GridLayoutManager roleLayoutManager = new GridLayoutManager(getContext(), 3);
        roleRecycler.setLayoutManager(roleLayoutManager);
        roleRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6), DensityUtils.dpToPx(6)));
        roleAdapter = new OptionAdapter(getContext(), roleOptions, new OnItemClickListener<FilterOption>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void accept(int position, FilterOption item) {
                // Single choice: only the option whose id matches the clicked one is marked, and
                // it becomes selectedRole.
                for (FilterOption option : roleOptions) {
                    if (TextUtils.equals(option.getId(), item.getId())) {
                        option.setSelect(true);
                        selectedRole = option;
                    } else {
                        option.setSelect(false);
                    }
                }
                roleAdapter.notifyDataSetChanged();
            }
        });
        roleRecycler.setAdapter(roleAdapter);

        GridLayoutManager timeSlotLayoutManager = new GridLayoutManager(getContext(), 3);
        timeSlotRecycler.setLayoutManager(timeSlotLayoutManager);
        timeSlotRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6), DensityUtils.dpToPx(6)));
        timeSlotAdapter = new OptionAdapter(getContext(), timeSlotOptions, new OnItemClickListener<FilterOption>() {
            @Override
            public void accept(int position, FilterOption item) {
                for (FilterOption option : timeSlotOptions) {
                    if (TextUtils.equals(option.getId(), item.getId())) {
                        option.setSelect(true);
                        selectedTimeSlot = option;
                    } else {
                        option.setSelect(false);
                    }
                }
                timeSlotAdapter.notifyDataSetChanged();
            }
        });
        timeSlotRecycler.setAdapter(timeSlotAdapter);

        GridLayoutManager tagLayoutManager = new GridLayoutManager(getContext(), 3);
        tagRecycler.setLayoutManager(tagLayoutManager);
        tagRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6), DensityUtils.dpToPx(6)));
        tagAdapter = new OptionAdapter(getContext(), tagOptions, new OnItemClickListener<FilterOption>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void accept(int position, FilterOption item) {
                // Clicking the only selected tag is ignored, so once tags are loaded the request
                // carries at least one tag.
                if (item.isSelect() && selectedTagIds.size() == 1) {
                    return;
                }
                item.setSelect(!item.isSelect());
                // The selection flag and the id list are toggled together; contains decides
                // whether this click adds or removes the id.
                if (!selectedTagIds.contains(item.getId())) {
                    selectedTagIds.add(item.getId());
                } else {
                    selectedTagIds.remove(item.getId());
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        tagRecycler.setAdapter(tagAdapter);

        // 存储格式为 "时间戳-人数"
        String storedNumStr = PreferenceStore.getString("match_people_num", "");
        // The count is reused only when the stored timestamp falls on today. A malformed timestamp
        // parses to 0 and a value without "-" is ignored, so both lead to a new count.
        if (!TextUtils.isEmpty(storedNumStr)) {
            String[] parts = storedNumStr.split("-");
            if (parts.length > 1 && TimeUtils.isToday(StringHelper.parseLongOrZero(parts[0]))) {
                matchPeopleNum = parts[1];
            }
        }
        if (TextUtils.isEmpty(matchPeopleNum)) {
            // Math.random() is in [0,1), so the count lies in 2666..3887; e.g. 0.5 gives 3277. It
            // is saved with the current time so the same number shows for the rest of the day.
            matchPeopleNum = (int) (2666 + Math.random() * 1222) + "";
            PreferenceStore.putString("match_people_num", System.currentTimeMillis() + "-" + matchPeopleNum);
        }
        matchHintText.setText("今日已有" + matchPeopleNum + "人组到了游戏CP");
        inviteRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        inviteRecycler.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(1)));
        avatarAdapter = new AvatarListAdapter(getContext(), inviteItems, matchPeopleNum);
        inviteRecycler.setAdapter(avatarAdapter);
        rotateHandler.removeCallbacksAndMessages(null);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    public void show(boolean fromAction, List<InviteItem> items) {
        setVisibility(View.VISIBLE);
        // When opened from an action, the root is not clickable, so outside taps do not close the
        // dialog, and the close button is hidden as well.
        setClickable(!fromAction);
        closeButton.setVisibility(fromAction ? View.GONE : View.VISIBLE);
        ActivityLogger2.logShow("100000334");
        sourceInviteItems.clear();
        inviteItems.clear();
        // Any earlier rotation is cancelled and both lists are cleared before new items load. A
        // null or empty list hides the recycler and starts no rotation.
        rotateHandler.removeCallbacksAndMessages(null);
        if (items != null && items.size() > 0) {
            inviteRecycler.setVisibility(View.VISIBLE);
            sourceInviteItems.addAll(items);
            inviteItems.addAll(items);
            avatarAdapter.notifyDataSetChanged();
            // A zero delay runs the first tick right away on the main looper.
            rotateHandler.sendEmptyMessageDelayed(0, 0L);
        } else {
            inviteRecycler.setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        ActivityLogger2.logClose("100000334");

        rotateHandler.removeCallbacksAndMessages(null);
    }

    public void resumeRotation() {
        // Restarts only when there are items and both the dialog and the list are visible, so a
        // resume while hidden stays idle.
        if (inviteItems.size() > 0 && getVisibility() == View.VISIBLE && inviteRecycler.getVisibility() == VISIBLE) {
            rotateHandler.sendEmptyMessageDelayed(0, 0L);
        }
    }

    public void pauseRotation() {
        rotateHandler.removeCallbacksAndMessages(null);
    }

    private void initTimeSlots() {
        FilterOption anyTime = new FilterOption();
        anyTime.setId("1");
        anyTime.setName("不限");
        anyTime.setSelect(true);
        selectedTimeSlot = anyTime;
        timeSlotOptions.add(anyTime);

        FilterOption morning = new FilterOption();
        morning.setId("3");
        morning.setName("上午");
        timeSlotOptions.add(morning);

        FilterOption afternoon = new FilterOption();
        afternoon.setId("4");
        afternoon.setName("下午");
        timeSlotOptions.add(afternoon);

        FilterOption evening = new FilterOption();
        evening.setId("5");
        evening.setName("晚上");
        timeSlotOptions.add(evening);

        FilterOption lateNight = new FilterOption();
        lateNight.setId("6");
        lateNight.setName("凌晨");
        timeSlotOptions.add(lateNight);

        timeSlotAdapter.notifyDataSetChanged();
    }

    public void setIGameCirclePublishListener(OnPublishListener listener) {
        publishListener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close and confirm share this handler and are told apart by view id.
        if (id == R.id.p7) {
            hide();
        } else if (id == im.zego.lyricview.R.id.tv_confirm) {
            ActivityLogger2.logClick("100000334");
            if (selectedRole == null) {
                ToastUtils.show("请先选择匹配条件");
                return;
            }
            JSONArray tagsArray = new JSONArray();
            for (int i = 0; i < selectedTagIds.size(); i++) {
                // Tag ids become ints and non-numeric ones become 0; an empty selection is sent
                // here as "[]".
                tagsArray.put(StringHelper.parseIntOrZero(selectedTagIds.get(i)));
            }
            GameInviteApi.submitCharacterChoice(selectedTimeSlot.getId(), selectedRole.getId(), tagsArray.toString(), new ResultCallback3<Boolean>() {
                @Override
                public void onResult(int code, String resultMsg) {
                }

                // On success the publish listener is notified and the dialog hides; on failure the
                // server message is shown if one came back.
                @Override
                public void onResult(Boolean success, String resultMsg) {
                    if (success) {
                        if (publishListener != null) {
                            publishListener.onPublish();
                        }
                        hide();
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        ToastUtils.show(resultMsg);
                    }
                }
            });
        }
    }

    /**
     * 发布邀请回调。
     */
    public interface OnPublishListener {
        void onPublish();
    }
}
