/*
 * Shows the rooms of one family in a pull-to-refresh list, with an empty-state view and a create
 * button. setFamilyId is the entry point: it picks the button's visibility from
 * RoomUtil.resolveFamily and then calls loadRooms. loadRooms fetches the list and refills the
 * shared rooms list, and updateEmptyState then decides whether the empty view shows. The create
 * button asks the server for the remaining creation count before it opens CreateRoomDialog, and a
 * successful creation reloads the list. Pull-to-refresh, refresh() and page resume all end in the
 * same reload path.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.busniess.family.bean.FamilyGameRoomBean;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.List;

public class RoomListView extends BasePageView {
    private String familyId;
    private RecycleEmptyView emptyView;
    private WoWoXRecyclerView recyclerView;
    private List<FamilyGameRoomBean> rooms = new ArrayList<>();
    private RoomListAdapter roomAdapter;
    private LinearLayout createButton;
    private ImageView hintImage;
    private boolean isFamilyOwner;
    private GradientDrawable buttonBackground;
    private Context context;

    public RoomListView(Context context) {
        super(context);
        // This must run before initViews, which applies buttonBackground to createButton; swapping
        // the two calls would set a null background.
        buttonBackground = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_8A75F7), DimenUtils.dpToPx(27));
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, com.xyz.wowokaihei.R.layout.mo, this);
        emptyView = (RecycleEmptyView) findViewById(com.xyz.wowokaihei.R.id.aqx);
        recyclerView = (WoWoXRecyclerView) findViewById(com.xyz.wowokaihei.R.id.a73);
        createButton = (LinearLayout) findViewById(com.xyz.wowokaihei.R.id.w9);
        hintImage = (ImageView) findViewById(com.xyz.wowokaihei.R.id.so);
        createButton.setBackground(buttonBackground);
        // The empty view starts visible and is hidden only once updateEmptyState finds rooms.
        emptyView.setEmptyText("暂无房间哦~\n请联系家族长添加");
        emptyView.setEmptyImageResource(com.xyz.wowokaihei.R.drawable.sq);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor2(R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0.0f, 1.1f);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingItemDecoration(DimenUtils.dpToPx(12), DimenUtils.dpToPx(8)));
        roomAdapter = new RoomListAdapter(context, rooms);
        recyclerView.setAdapter(roomAdapter);
        // Paging is off and onLoadMore is empty, so every load replaces the whole list through
        // onRefresh.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                loadRooms();
            }
        });
        createButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLogger2.logClick("100000301");
                // familyId is null until setFamilyId runs, so this request relies on setFamilyId
                // having been called first.
                FamilyGroupApi.getLeftCount(familyId, new ResultCallback2<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        // A positive count opens the dialog with that number, for example 2. Zero
                        // or a negative count only shows a toast saying the creation limit is
                        // reached.
                        if (result > 0) {
                            new CreateRoomDialog(RoomListView.this.context).open(familyId, result, new CreateRoomDialog.CreateRoomCallback() {
                                @Override
                                public void onCreated() {
                                    loadRooms();
                                }
                            });
                        } else {
                            ToastUtils.show("当前开黑小屋已达创建上限~");
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
            }
        });
        ActivityLogger2.logShow("100000298");
    }


    public void setFamilyId(String familyId) {
        // Owner mode holds only when resolveFamily returns the string "1". Any other result,
        // including null, hides the button and the hint image.
        isFamilyOwner = TextUtils.equals(String.valueOf(1), RoomUtil.resolveFamily(familyId));
        if (isFamilyOwner) {
            createButton.setVisibility(View.VISIBLE);
            hintImage.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000301");
        } else {
            createButton.setVisibility(View.GONE);
            hintImage.setVisibility(View.GONE);
        }
        // The field is assigned before loadRooms, because loadRooms reads familyId rather than
        // taking it as an argument.
        this.familyId = familyId;
        loadRooms();
    }

    private void loadRooms() {
        FamilyGroupApi.getSmallRoomList(familyId, new ResultCallback2<List<FamilyGameRoomBean>>() {
            @Override
            public void onSuccess(List<FamilyGameRoomBean> result) {
                recyclerView.refreshComplete();
                // rooms is the list handed to the adapter, so it is cleared and refilled in place
                // rather than replaced.
                rooms.clear();
                rooms.addAll(result);
                roomAdapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onError(int code, String message) {
                // On failure rooms keeps the previous load's contents, so the empty state reflects
                // the last successful result.
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        if (rooms.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // The same "1" check as setFamilyId sets the button's bottom margin: 36 dp in owner
            // mode, otherwise 300 dp. The margin only changes when the list is empty.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) createButton.getLayoutParams();
            if (String.valueOf(1).equals(RoomUtil.resolveFamily(familyId))) {
                layoutParams.bottomMargin = DimenUtils.dpToPx(36);
            } else {
                layoutParams.bottomMargin = DimenUtils.dpToPx(300);
            }
        }
    }

    @Override
    public void refresh() {
        recyclerView.refresh();
    }

    @Override
    public void onPageVisible(boolean selected) {
        super.onPageVisible(selected);
    }

    @Override
    public void onPagePause(boolean highlighted) {
        super.onPagePause(highlighted);
    }

    @Override
    public void onPageResume(boolean attached) {
        super.onPageResume(attached);
        // Each resume asks the list to refresh, so the rooms are reloaded whenever the page comes
        // back.
        recyclerView.refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
