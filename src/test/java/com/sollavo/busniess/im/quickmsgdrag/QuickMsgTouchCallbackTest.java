/*
 * Checks QuickMsgTouchCallback as the drag helper of a RecyclerView of quick messages. onMove
 * between two laid-out holders reorders the shared message list in place and reports the changed
 * range through QuickMsgCallback. Drag is turned off when there is only one message. The callback
 * is given the same list that the adapter counts, so the assertions read that list directly after
 * a move.
 */
package com.sollavo.busniess.im.quickmsgdrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.listener.QuickMsgCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reordering the saved quick messages by dragging one over another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickMsgTouchCallbackTest {

    /**
     * Each onQuickMsgRangeChanged call is appended as "start->count", in call order. JUnit creates
     * a new instance for every test method, so the list starts empty in each test.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Only the range reports are recorded; list-change reports are ignored by these tests.
     */
    private final QuickMsgCallback listener = new QuickMsgCallback() {
        @Override
        public void onQuickMsgListChanged(List<QuickMsgInfo> msgList) {
        }

        @Override
        public void onQuickMsgRangeChanged(int startIndex, int count) {
            ranges.add(startIndex + "->" + count);
        }
    };

    /**
     * Builds a real RecyclerView over the given list and measures and lays it out, so that
     * findViewHolderForAdapterPosition finds a holder for every position. Without the layout pass
     * no children exist and those lookups return null.
     */
    private RecyclerView listOf(Activity activity, final List<QuickMsgInfo> messages) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Rows are 40 px high, so the 400 px list has room for every row in these tests.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // The count reads the live list, so a reorder done by the callback is what the
                // adapter sees.
                return messages.size();
            }
        });
        activity.setContentView(list);
        // Exact specs of 100 by 400 px fix the list's size regardless of the activity window.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 400);
        return list;
    }

    @Test
    public void draggingTheFirstOverTheThirdMovesItThereAndTellsTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickMsgInfo a = new QuickMsgInfo(), b = new QuickMsgInfo(), c = new QuickMsgInfo();
        List<QuickMsgInfo> messages = new ArrayList<>(Arrays.asList(a, b, c));
        RecyclerView list = listOf(activity, messages);
        QuickMsgTouchCallback callback = new QuickMsgTouchCallback(activity, listener, messages);

        // Dragging position 0 onto position 2 takes the item out and puts it in at position 2. The
        // result is b, c, a rather than a swap of a and c, and it is reported once with startIndex
        // 0 and count 2.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2)));

        assertEquals(Arrays.asList(b, c, a), messages);
        assertEquals(Arrays.asList("0->2"), ranges);
    }

    @Test
    public void aSingleMessageCannotBeDragged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<QuickMsgInfo> one = new ArrayList<>(Arrays.asList(new QuickMsgInfo()));

        // With a single message isLongPressDragEnabled returns false, so a long press cannot start
        // a drag.
        assertFalse(new QuickMsgTouchCallback(activity, listener, one).isLongPressDragEnabled());
    }
}
