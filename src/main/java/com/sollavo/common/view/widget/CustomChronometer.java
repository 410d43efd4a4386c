/*
 * Counts down to a base on the SystemClock.elapsedRealtime clock. Each Chronometer tick computes
 * the seconds left, writes the text itself, stops at zero and then reports to the listener.
 * Callers set a future base, such as now plus 60000 ms for one minute, before calling startTimer.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * A count-down text: it shows the time left to its base (followed by appendDsc), tells its
 * listener the seconds left on every tick, and stops at zero.
 */
public class CustomChronometer extends Chronometer {
    private TimerListener timerListener;
    private String appendDsc = "";
    private boolean doubleDigits;

    public interface TimerListener {
        /**
         * leftTime: the whole seconds left, 0 on the last tick.
         */
        void onTick(long leftTime);
    }

    /** {@link TimerListener} under the name that some pages use. */
    public interface OnTimerListener extends TimerListener {
    }

    public CustomChronometer(Context context) {
        this(context, null);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Rounds up: 1500 ms left gives 2 and 1 ms gives 1; a base in the past gives 0
                // through max.
                long leftTime = Math.max(0, (getBase() - SystemClock.elapsedRealtime() + 999) / 1000);
                // Minutes are not capped here: 3725 s shows as 62:05, while formatElapsedTime
                // shows 1:02:05.
                if (doubleDigits) {
                    setText(String.format(Locale.US, "%02d:%02d", leftTime / 60, leftTime % 60) + appendDsc);
                } else {
                    setText(DateUtils.formatElapsedTime(leftTime) + appendDsc);
                }
                // Because stop comes first, the listener receives 0 after the ticks have already
                // stopped.
                if (leftTime == 0) {
                    stop();
                }
                if (timerListener != null) {
                    timerListener.onTick(leftTime);
                }
            }
        });
    }

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    /**
     * The text shown after the time, e.g. "后消失".
     */
    public void setAppendDsc(String appendDsc) {
        this.appendDsc = appendDsc == null ? "" : appendDsc;
        // The % sign is doubled so the appended text shows literally in the format Chronometer
        // uses whenever it sets the text itself.
        setFormat("%s" + this.appendDsc.replace("%", "%%"));
    }

    /**
     * Whether minutes and seconds always show two digits each.
     */
    public void setDouble(boolean doubleDigits) {
        this.doubleDigits = doubleDigits;
    }

    public void startTimer() {
        start();
    }

    public void stopTimer() {
        stop();
    }
}
