/*
 * Shows a bottom sheet with two wheels, minutes and seconds, for setting the countdown of the room
 * looked up by soundEffectId. The constructor builds the views first, then fills both wheels with
 * 0–59 and preselects them from the room's stored total time, split into minutes and seconds.
 * Wheel listeners keep the minutes and seconds fields and the highlighted row in step with
 * whatever row each wheel shows. Confirm sends the chosen duration in milliseconds to the server
 * and cancel asks the server to drop the countdown. Both first zero the room's local countdown,
 * close the dialog at once, and refresh the stored total when the server replies.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollavo.busniess.mine.view.widget.calendar.view.WoWoWheelView;
import com.sollavo.common.view.widget.WoWoMediumBoldTextView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;

/**
 * The minutes and seconds fields hold the values sent on confirm, while minuteIndex and
 * secondIndex only serve to preselect the wheels when they are built.
 */
public class CountdownDialog extends BaseDialog implements View.OnClickListener {

    private WoWoWheelView minuteWheel;
    private WoWoWheelView secondWheel;

    private final ArrayList<String> minuteItems = new ArrayList<>();
    private final ArrayList<String> secondItems = new ArrayList<>();

    /**
     * Sizes handed to both adapters and reused by highlightItem, for the selected row and for
     * every other row.
     */
    private final int selectedTextSize = 18;
    private final int normalTextSize = 14;

    private int minuteIndex = 0;
    private int secondIndex = 0;
    private long minutes;
    private long seconds;
    private final Context context;
    private final String soundEffectId;

    public CountdownDialog(Context context,String soundEffectId) {
        super(context, R.style.fi);
        this.context = context;
        this.soundEffectId = soundEffectId;
        // initViews must run before setupWheels, which reads the minuteWheel and secondWheel
        // fields assigned there.
        initViews(context);
        setupWheels();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pd, null);
        setContentView(view);
        TextView confirm = findViewById(R.id.cf);
        TextView cancel = findViewById(R.id.ce);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        minuteWheel = findViewById(R.id.atr);
        secondWheel = findViewById(R.id.att);

        minuteWheel.setCenterDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ul));
        secondWheel.setCenterDrawable(ContextCompat.getDrawable(getContext(), R.drawable.um));
        minuteWheel.setNeedShadow(false);
        secondWheel.setNeedShadow(false);
        cancel.setBackground(DrawableUtils.createGradientDrawable(DensityUtils.dpToPx(27), new int[]{0xFF2C2D5B, 0xFF344373}, GradientDrawable.Orientation.LEFT_RIGHT));
        confirm.setBackground(DrawableUtils.createGradientDrawable(DensityUtils.dpToPx(27), new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT));
        configureWindow();
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            // Pins the dialog to the bottom edge, full screen width and only as tall as its
            // content.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Closing by an outside tap runs neither button branch, so nothing is reset locally and no
        // server call is made.
        setCanceledOnTouchOutside(true);
    }

    private void setupWheels() {
        fillMinuteItems();
        fillSecondItems();
        // A missing room leaves time at 0, so both wheels open on their first row.
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(soundEffectId);
        long time = 0;
        if (room != null) {
            time = room.getTotalTime();
        }
        // Splits milliseconds, so 125000 gives 125000 / 60000 = 2 minutes and (125000 % 60000) /
        // 1000 = 5 seconds, selecting rows "2分" and "5秒". It must run before the adapters are
        // built, because they take minuteIndex and secondIndex.
        setTime(time / 60000, (time % 60000) / 1000);
        // The adapter marks the row at minuteIndex as selected when its views are drawn. Later
        // moves are restyled by highlightItem.
        final NumberWheelAdapter minuteAdapter = new NumberWheelAdapter(context, minuteItems, minuteIndex, selectedTextSize, normalTextSize);
        minuteWheel.setVisibleItems(5);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(minuteIndex);

        final NumberWheelAdapter secondAdapter = new NumberWheelAdapter(context, secondItems,  secondIndex, selectedTextSize, normalTextSize);
        secondWheel.setVisibleItems(5);
        secondWheel.setViewAdapter(secondAdapter);
        secondWheel.setCurrentItem(secondIndex);


        // Fires while the wheel moves. It reads the current row's label, restyles the rows to
        // match it, and strips the suffix to get the number, so "7分" gives 7.
        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> {
            String valueText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
            highlightItem(valueText, minuteAdapter);
            minutes = StringHelper.parseIntOrZero(valueText.replace("分", ""));
        });

        // Repeats the same update once scrolling stops, leaving the field and the highlight on the
        // row the wheel settled on.
        minuteWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WoWoWheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WoWoWheelView wheel) {
                String valueText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(valueText, minuteAdapter);
                minutes = StringHelper.parseIntOrZero(valueText.replace("分", ""));
            }
        });

        // Works like the minute wheel, but strips the "秒" suffix from the label.
        secondWheel.addChangingListener((wheel, oldValue, newValue) -> {
            String valueText = (String) secondAdapter.getItemText(wheel.getCurrentItem());
            highlightItem(valueText, secondAdapter);
            seconds = StringHelper.parseIntOrZero(valueText.replace("秒", ""));
        });

        // Final update for the second wheel after a scroll comes to rest.
        secondWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WoWoWheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WoWoWheelView wheel) {
                String valueText = (String) secondAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(valueText, secondAdapter);
                seconds = StringHelper.parseIntOrZero(valueText.replace("秒", ""));
            }
        });
    }


    /**
     * Looks up the rows labelled m + "分" and s + "秒". A value outside 0–59 is not found, so its
     * index falls back to row 0 while the field keeps the passed value. For example, 75 minutes
     * selects row "0分", but minutes stays 75 until the wheel moves.
     */
    public void setTime(long m, long s) {
        this.minuteIndex = minuteItems.indexOf(m + "分");
        if (minuteIndex < 0) {
            minuteIndex = 0;
        }
        this.secondIndex = secondItems.indexOf(s + "秒");
        if (secondIndex < 0) {
            secondIndex = 0;
        }
        this.minutes = m;
        this.seconds = s;
    }

    /**
     * Labels run from 0分 to 59分, so each row's index equals its number.
     */
    private void fillMinuteItems() {
        for (int i = 0; i < 60; i++) {
            minuteItems.add(i + "分");
        }
    }

    private void fillSecondItems() {
        for (int i = 0; i < 60; i++) {
            secondItems.add(i + "秒");
        }
    }

    /**
     * Matches rows by text, not by index, walking the item views the adapter hands back. Each view
     * must be a WoWoMediumBoldTextView or the cast throws. The matching row gets the selected
     * size, the light colour and stroke 1. Every other row goes back to the normal size, grey and
     * stroke 0.
     */
    public void highlightItem(String selectedValue, NumberWheelAdapter adapter) {
        ArrayList<View> itemViews = adapter.getItemViews();
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            WoWoMediumBoldTextView textView = (WoWoMediumBoldTextView) itemViews.get(i);
            if (selectedValue.equals(textView.getText().toString())) {
                textView.setTextSize(selectedTextSize);
                textView.setTextColor(Color.parseColor("#CEDEFF"));
                textView.setStrokeWidth(1);
            } else {
                textView.setTextColor(Color.parseColor("#767E9E"));
                textView.setTextSize(normalTextSize);
                textView.setStrokeWidth(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cf:
                // Converts to milliseconds, so 2 minutes 5 seconds gives 2 * 60000 + 5 * 1000 =
                // 125000. A zero total shows a toast and returns, leaving the dialog open.
                long time = minutes * 60L * 1000L + seconds * 1000L;
                if (time <= 0) {
                    ToastUtils.show("倒计时设置不能少于1秒");
                    return;
                }
                // Local state is cleared before the request, and dismiss below runs without
                // waiting for the reply.
                resetTimer();
                // The reply's Boolean is not read, so notifyTimerChanged runs on any answer.
                RoomApi.reportRoomDuration(soundEffectId, time, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        notifyTimerChanged();
                    }
                });
                dismiss();
                break;
            case R.id.ce:
                resetTimer();
                // Cancel follows the same order: zero locally, ask the server, refresh on any
                // result, close at once.
                RoomApi.cancelCountDown(soundEffectId, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        notifyTimerChanged();
                    }
                });
                dismiss();
                break;
        }
    }

    /**
     * The room's running countdown ends here; the server's answer starts the one that follows.
     */
    private void resetTimer() {
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(soundEffectId);
        if (room != null) {
            room.setRemainTime(0);
            room.setHadCountDown("0");
        }
    }

    /**
     * The room's stored total follows the server's, so the wheels open on it the next time.
     */
    private void notifyTimerChanged() {
        RoomApi.getRoomInfo(soundEffectId, new ResultCallback2<LiveRoomInfo>() {
            @Override
            public void onSuccess(LiveRoomInfo info) {
                // The room is looked up again when the reply arrives. If either the room or the
                // reply is null, nothing changes. Errors are ignored and the stored total stays as
                // it was.
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(soundEffectId);
                if (room != null && info != null) {
                    room.setTotalTime(info.getTotalTime());
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    /**
     * Text adapter over the label list. Its selectedIndex is fixed at construction, so getItemView
     * only marks that first row and highlightItem handles every later move.
     */
    private static class NumberWheelAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> items;
        int selectedIndex;

        protected NumberWheelAdapter(Context context, ArrayList<String> items, int selectedIndex, int selectedSize, int normalSize) {
            super(context, R.layout.pc, 0, selectedIndex, selectedSize, normalSize);
            this.items = items;
            this.selectedIndex = selectedIndex;
            setItemTextResource(R.id.aap);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            // Reuses the base view, then sets the default typeface and the colour and stroke for
            // the selected row versus other rows. Text size is not set here.
            View itemView = super.getItemView(index, convertView, parent);
            WoWoMediumBoldTextView txtName = itemView.findViewById(R.id.aap);
            txtName.setTypeface(Typeface.DEFAULT);

            if (index == selectedIndex) {
                txtName.setTextColor(Color.parseColor("#CEDEFF"));
                txtName.setStrokeWidth(1);
            } else {
                txtName.setTextColor(Color.parseColor("#767E9E"));
                txtName.setStrokeWidth(0);
            }
            return itemView;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" returns the label as a String.
            return "" + items.get(index);
        }
    }
}
