/*
 * Loads one category's rooms from FamilyGroupApi into a list that RoomListAdapter shows in a
 * two-column grid. setCategory, pull-to-refresh, page resume and reset all end in loadRooms. Each
 * reply refills the shared list in place, and updateEmptyState then toggles the placeholder and
 * sets the container's bottom margin. Until setCategory is called, category is null and a refresh
 * sends null to the API.
 */
package elvemex;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.family.bean.FamilyGameRoomBean;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page view listing the rooms of one category in a two-column grid, with an empty-state view shown
 * when the list is empty.
 */
public class RoomCategoryView extends BasePageView {

    private LinearLayout container;
    private ImageView tipImage;
    private RecycleEmptyView emptyView;
    private WoWoXRecyclerView recyclerView;

    private Context context;
    private String category;
    private boolean isTypeOne;
    /**
     * Owned by this view and shared with the adapter; it is never reassigned, only cleared and
     * refilled.
     */
    private List<FamilyGameRoomBean> rooms = new ArrayList<>();

    private  RoomListAdapter adapter;

    /**
     * Rounded background for the container, with a corner radius of 27dp.
     */
    private GradientDrawable background = DrawableUtils.createRoundRect(
            ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7),
            DensityUtils.dpToPx(27));

    /**
     * Everything is inflated and wired here, so every field except category is ready before
     * setCategory is called.
     */
    public RoomCategoryView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The findViewById calls below depend on this inflate having attached the layout to this
        // view first.
        inflate(context, R.layout.mo, this);
        emptyView = (RecycleEmptyView) findViewById(R.id.aqx);
        recyclerView = (WoWoXRecyclerView) findViewById(R.id.a73);
        container = (LinearLayout) findViewById(R.id.w9);
        tipImage = (ImageView)findViewById(R.id.so);

        container.setBackground(background);

        // Setup the empty view
        emptyView.setEmptyText("暂无房间哦~");
        emptyView.setEmptyImageResource(R.drawable.sq);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0, 1.1f);
        // The empty view starts visible, so a blank page shows the placeholder until the first
        // load returns.
        emptyView.setVisibility(View.VISIBLE);

        // Set up the recycler view
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dpToPx(16), DensityUtils.dpToPx(11)));
        // The adapter holds this same rooms instance, so later changes only need
        // notifyDataSetChanged.
        adapter = new RoomListAdapter(this.context, rooms);
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is used: onLoadMore is left empty because the whole list is
        // reloaded at once.
        recyclerView.setLoadingMoreEnabled(false);
        // A pull calls onRefresh, which reloads the whole category.
        recyclerView.setLoadingListener(new   WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRooms();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * The container and tip image are hidden on every category change, and loading starts at once
     * for the new category.
     */
    public void setCategory(String category) {
        // True when the role RoomUtil holds for this category id is "1"; an unknown id resolves to
        // "" and gives false.
        isTypeOne = TextUtils.equals(String.valueOf(
                1), RoomUtil.resolveFamily(category));
        container.setVisibility(GONE);
        tipImage.setVisibility(View.GONE);
        this.category = category;
        loadRooms();
    }

    /**
     * The callback always calls refreshComplete, on success and on error alike, so the
     * pull-to-refresh indicator never stays spinning.
     */
    private void loadRooms() {
        FamilyGroupApi.getSmallRoomList(category,
                new ResultCallback2<List<FamilyGameRoomBean>>() {
                    @Override
                    public void onSuccess(List<FamilyGameRoomBean> list) {
                        recyclerView.refreshComplete();
                        rooms.clear();
                        // The shared list is replaced in place, because the adapter was built on
                        // this same list instance.
                        rooms.addAll(list);
                        // The adapter is notified after the list is refilled and before the empty
                        // check, so the grid and the placeholder show the same list.
                        adapter.notifyDataSetChanged();
                        updateEmptyState();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        recyclerView.refreshComplete();
                        // A null or empty message is skipped, so no blank toast appears.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                        // On error the previous rooms are kept, so the empty state reflects the
                        // last successful load.
                        updateEmptyState();
                    }
                });
    }

    /**
     * The empty view is shown only when no rooms are loaded. Its bottom margin is set on the
     * container's layout params, which must be RelativeLayout params or the cast fails.
     */
    private void updateEmptyState() {
        // Example: a reply of three rooms hides the placeholder; a reply of zero rooms shows it
        // and sets the margin.
        if (rooms.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            // The bottom margin depends on the room type
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // Type "1" gets a 36dp margin and every other type gets 300dp. A null category type
            // falls to 300dp.
            if (String.valueOf(1).equals(
                    RoomUtil.resolveFamily(category))) {
                // The margin is written into the container's existing params object; a category
                // whose role is not "1", including an unknown one that resolves to "", takes the
                // 300dp branch below.
                layoutParams.bottomMargin = DensityUtils.dpToPx(36);
            } else {
                layoutParams.bottomMargin = DensityUtils.dpToPx(300);
            }
        }
    }


    @Override
    public void onPageVisible(boolean refresh) {
        super.onPageVisible(refresh);
    }

    @Override
    public void onPagePause(boolean refresh) {
        super.onPagePause(refresh);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    @Override
    public void onPageResume(boolean refresh) {
        super.onPageResume(refresh);
        // Each time the page resumes it reloads through the refresh listener, which calls
        // loadRooms.
        recyclerView.refresh();
    }

    @Override
    public void reset() {
        // Reset goes through the same refresh path as a pull, so the refresh indicator shows while
        // the rooms load.
        recyclerView.refresh();
    }

}
