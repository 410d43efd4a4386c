/*
 * Drives XRecyclerView's load-more gate by calling onScrollStateChanged(SCROLL_STATE_IDLE)
 * directly on a three-row list. The list is laid out 2000 pixels tall, and onLoadMore and
 * onRefresh calls are counted in two fields. In order, the test checks that an idle state asks for
 * one page, a second idle state while loading asks for nothing, loadMoreComplete reopens the gate,
 * setNoMore(true) closes it, and refresh followed by refreshComplete opens it again. Each
 * assertion depends on the state left by the calls before it, so the steps cannot be reordered.
 */
package com.sollavo.common.view.xrecycleview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The paged lists: reaching the end asks for the next page, once, until the last page came. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {

    /**
     * Counters written only by the loading listener; JUnit creates a fresh instance for each test,
     * so both start at 0.
     */
    private int loads;
    private int refreshes;

    @Test
    public void reachingTheEndLoadsTheNextPageOnceUntilTheLastPageCame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built as WoWoXRecyclerView but used only through XRecyclerView's methods.
        XRecyclerView list = new WoWoXRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A bare TextView holder; the anonymous subclass is needed because
                // RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Three rows fit easily in 2000 pixels, so the last row is on screen without any
                // scrolling.
                return 3;
            }
        });
        // onRefresh and onLoadMore only count, and never call back into the list, so the list's
        // own state stays as the test leaves it.
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // The content view and the manual measure below use the same 2000-pixel height, so the
        // laid-out size matches what the activity holds.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Drains posted layout work, so the adapter's rows are bound before the first idle state
        // arrives.
        ShadowLooper.idleMainLooper();

        // The first idle starts a load; the second arrives while that load is still open, so loads
        // stays at 1.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("one request while the page loads", 1, loads);

        // Ending the pending load reopens the gate, so the next idle state asks again and loads
        // reaches 2.
        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads);

        // Marking the last page closes the gate, and an idle state no longer asks, so loads stays
        // at 2.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("no request after the last page", 2, loads);

        // refresh calls onRefresh straight away; the count is checked with no looper drain in
        // between.
        list.refresh();
        assertEquals(1, refreshes);
        // After refreshComplete, the idle state below is expected to load again, taking loads to
        // 3, so a refresh clears the no-more mark.
        list.refreshComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("a refreshed list has pages again", 3, loads);
    }
}
