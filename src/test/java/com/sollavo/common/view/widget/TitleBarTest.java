/*
 * Exercises TitleBar's buttons on a bare Activity, reaching each one by resource id and tapping it
 * with performClick, so no layout pass is needed. One test taps the view with id u1 with no
 * listener set and expects the host activity to finish. The other sets all four click listeners,
 * taps four views in a fixed order and expects each tap to reach only its own listener, with the
 * activity left running.
 */
package com.sollavo.common.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.xyz.wowokaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title bar's buttons: each reaches its own listener; the second back button has a default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    @Test
    public void secondBackButtonWithoutListenerLeavesTheScreenWhenTheMainScreenIsNotRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        activity.setContentView(bar);

        // Shows the second back button before tapping it; no listener is set, so the tap has to
        // fall through to the bar's default action.
        bar.setLeftSecondBtnVisible(true);
        bar.findViewById(R.id.u1).performClick();

        // isFinishing is true only if that default action called finish on the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapsReachTheListenerOfTheirButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        activity.setContentView(bar);
        // Each listener appends its own word plus a space, so the order of taps can be read back
        // from one string.
        final StringBuilder taps = new StringBuilder();
        bar.setLeftBtnOnClickListener(() -> taps.append("back "));
        bar.setRightBtnOnClickListener(() -> taps.append("right "));
        bar.setRightBtn2OnClickListener(() -> taps.append("right2 "));
        bar.setLeftSecondBtnOnClickListener(() -> taps.append("back2 "));

        // The right button is given text and made visible before it is tapped, as a user would see
        // it.
        bar.setRightBtnText("save");
        bar.setRightBtnVisible(true);
        // Taps n0, yq, yr and u1 in that order; the expected string ties them to the back, right,
        // right2 and back2 listeners in turn.
        bar.findViewById(R.id.n0).performClick();
        bar.findViewById(R.id.yq).performClick();
        bar.findViewById(R.id.yr).performClick();
        bar.findViewById(R.id.u1).performClick();

        // Any tap that reached the wrong listener, or two listeners, would change this exact
        // string, trailing space included.
        assertEquals("back right right2 back2 ", taps.toString());
        // The view n1 must still be GONE after all four taps and the text and visibility calls
        // above.
        assertEquals(View.GONE, bar.findViewById(R.id.n1).getVisibility());
        // With a listener set on the second back button, its tap no longer finishes the activity.
        assertFalse(activity.isFinishing());
    }
}
