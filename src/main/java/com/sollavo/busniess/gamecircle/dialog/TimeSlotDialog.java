/*
 * Lets the user pick one of six fixed time slots in a three-column grid and submits the chosen
 * slot's id through GameInviteApi.submitTimeStage. The constructor first builds the views and an
 * adapter around the shared timeSlots list, then fills that list and marks the preselected entry.
 * That order matters because initTimeSlots ends by notifying the adapter. Grid taps update each
 * option's select flag and selectedSlot. Confirm sends the selected id, and only on success hands
 * the slot to the callback and dismisses. Showing, dismissing and confirming are each logged under
 * one popup id.
 */
package com.sollavo.busniess.gamecircle.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.GridSpacingItemDecoration;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.BaseDialog;
import elvemex.DimensionUtils;
import elvemex.FilterOption;
import elvemex.GameInviteApi;
import elvemex.OnItemClickListener;
import elvemex.OptionAdapter;
import elvemex.ResultCallback3;
import elvemex.ToastUtils;

public class TimeSlotDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirm;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter. Entries added later appear only after
     * notifyDataSetChanged.
     */
    private List<FilterOption> timeSlots = new ArrayList<>();
    private OptionAdapter adapter;
    /**
     * Until the user taps an option this can be the caller's own object rather than a list entry.
     */
    private FilterOption selectedSlot;
    private ImageView close;

    /**
     * May be null. It is called only after a successful submit.
     */
    private OnItemClickListener<FilterOption> callback;

    public TimeSlotDialog(Context context, FilterOption selected, OnItemClickListener<FilterOption> callback) {
        super(context, R.style.common_dialog);
        this.selectedSlot = selected;
        this.callback = callback;

        // initView must come first so the adapter exists when initTimeSlots notifies it.
        initView();
        initTimeSlots();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(com.xyz.sollavo.R.layout.dx, null);
        setContentView(rootView);
        confirm = rootView.findViewById(R.id.tv_confirm);
        recyclerView = rootView.findViewById(com.xyz.sollavo.R.id.a7r);
        close = rootView.findViewById(com.xyz.sollavo.R.id.p7);

        setDialogWindow();

        confirm.setOnClickListener(this);
        close.setOnClickListener(this);

        // Six options in three columns give two rows, with 6dp spacing between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(3,
                        DimensionUtils.dpToPx(6),
                        DimensionUtils.dpToPx(6)));
        adapter = new OptionAdapter(mContext, timeSlots, new OnItemClickListener<FilterOption>() {
            @Override
            public void accept(int position, FilterOption data) {
                // Ids "1" to "6" are distinct, so exactly one option ends up selected.
                // selectedSlot becomes that list instance, and confirm sends its id.
                for (FilterOption slot : timeSlots) {
                    if (TextUtils.equals(slot.getId(), data.getId())) {
                        slot.setSelect(true);
                        selectedSlot = slot;
                    } else {
                        slot.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        // "100000328" identifies this popup in the activity log
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityLogger2.logClose("100000328");
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ActivityLogger2.logShow("100000328");
            }
        });
    }

    private void initTimeSlots() {

        // The ids "1" to "6" follow display order and are what the server receives. The names read
        // no limit, busy all day, morning, afternoon, evening and early hours.
        FilterOption unlimited = new FilterOption();
        unlimited.setId("1");
        unlimited.setName("不限");
        timeSlots.add(unlimited);

        FilterOption allDay = new FilterOption();
        allDay.setId("2");
        allDay.setName("全天忙");
        timeSlots.add(allDay);

        FilterOption morning = new FilterOption();
        morning.setId("3");
        morning.setName("上午");
        timeSlots.add(morning);

        FilterOption afternoon = new FilterOption();
        afternoon.setId("4");
        afternoon.setName("下午");
        timeSlots.add(afternoon);

        FilterOption evening = new FilterOption();
        evening.setId("5");
        evening.setName("晚上");
        timeSlots.add(evening);

        FilterOption midnight = new FilterOption();
        midnight.setId("6");
        midnight.setName("凌晨");
        timeSlots.add(midnight);

        // The preselection matches by id or by name, so a passed slot with id "4" marks afternoon.
        // selectedSlot keeps the passed object, so confirm sends its id even when no entry matched
        // and nothing appears selected. With no usable id, entry "1" is selected and becomes
        // selectedSlot.
        if (selectedSlot != null && !TextUtils.isEmpty(selectedSlot.getId())) {
            for (FilterOption slot : timeSlots) {
                if (TextUtils.equals(slot.getId(), selectedSlot.getId())
                        || TextUtils.equals(slot.getName(), selectedSlot.getName())) {
                    slot.setSelect(true);
                } else {
                    slot.setSelect(false);
                }
            }
        } else if (!timeSlots.isEmpty()) {
            FilterOption first = timeSlots.get(0);
            first.setSelect(true);
            selectedSlot = first;
        }

        adapter.notifyDataSetChanged();
    }

    private void setDialogWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The dialog has a fixed 290dp width and is centred, with its height wrapping the grid
            // and buttons.
            params.width = DimensionUtils.dpToPx(290);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.xyz.sollavo.R.id.p7) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (selectedSlot == null) {
                // The toast asks the user to select a time, and no request is sent.
                ToastUtils.show("请选择时间");
                return;
            }
            // Logs the slot's display name rather than its id, before the request and whatever its
            // outcome.
            ActivityLogger2.logClick("100000328", selectedSlot.getName());
            GameInviteApi.submitTimeStage(selectedSlot.getId(), new ResultCallback3<Boolean>() {
                @Override
                public void onResult(int code, String errMsg) {
                }

                @Override
                public void onResult(Boolean success, String errMsg) {
                    if (success) {
                        if (callback != null) {
                            // Position is always passed as 0, not the slot's index, so receivers
                            // should read the slot itself.
                            callback.accept(0, selectedSlot);
                        }
                        dismiss();
                    } else if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.show(errMsg);
                    }
                }
            });
        }
    }
}
