/*
 * Shows a bottom dialog with a ranking list for a room. initView inflates the layout and wires the
 * list, adapter and empty view. setupWindow sizes the window and the header image. showRank picks
 * the header image for the type, starts loading and shows the dialog. loadRank's callback fills
 * the shared item list and switches the empty view.
 */
package elvemex;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.List;

public class RankDialog  extends BaseDialog {
    private Context context;
    private WoWoXRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private TextView titleView;
    private ImageView headerImage;
    private RelativeLayout contentLayout;
    /**
     * The same list instance is handed to the adapter, so loadRank changes it in place and then
     * notifies the adapter.
     */
    private List<RankItem> items = new ArrayList<>();
    private RankListAdapter adapter;
    private String roomId;
    private String type;
    public RankDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public RankDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.e5, null);
        contentLayout = view.findViewById(com.xyz.wowokaihei.R.id.a3n);
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(com.xyz.wowokaihei.R.id.a2p);
        emptyView = view.findViewById(com.xyz.wowokaihei.R.id.aqx);
        headerImage = view.findViewById(com.xyz.wowokaihei.R.id.u3);
        // setupWindow reads headerImage and recyclerView, so it must run after these lookups and
        // after the content view is set.
        setContentView(view);
        setupWindow();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankListAdapter(roomId,items,itemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        emptyView.setEmptyText("暂时无人上榜哦~");
        emptyView.setEmptyImageResource(com.xyz.wowokaihei.R.drawable.n2);
        emptyView.getEmptyTextView().setTextSize(14);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor2(R.color.color_C8CACC));
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) emptyView.getEmptyTextView().getLayoutParams();
        // Removes the empty text's top margin so it sits directly under the empty image.
        textLp.topMargin = 0;
        int dpToPx = DensityUtils.dpToPx(16);
        int bgColor = ResourceUtils.getColor2(R.color.white);
        // Builds a white background from eight radius values, 16dp for the first four and 0 for
        // the last four. In GradientDrawable's corner order this rounds only the top-left and
        // top-right corners.
        GradientDrawable contentGradient = DrawableUtils.createCornerRadiiDrawable(bgColor, new float[]{dpToPx, dpToPx, dpToPx, dpToPx, 0, 0, 0, 0}, 255);
        contentLayout.setBackground(contentGradient);
    }

    /**
     * Anchors the dialog at the bottom, full width and 420dp tall, dims what is behind it to 0.4,
     * and sizes the header and list to the screen width.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(420);
        window.setAttributes(lp);
        window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
        window.setDimAmount(0.4f);
        RelativeLayout.LayoutParams headerLp = (RelativeLayout.LayoutParams)headerImage.getLayoutParams();
        headerLp.width = ScreenUtils.getScreenWidth(context);
        // Keeps the header at a 1125:513 aspect ratio. For a 1080px screen, 1080 * 513 / 1125 =
        // 492.48, which integer division truncates to 492.
        headerLp.height = headerLp.width * 513 / 1125;
        RelativeLayout.LayoutParams recyclerViewLp = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
        // The list starts 60dp above the header's bottom edge, so it overlaps the image. At
        // density 3, 492 - 180 gives a 312px margin.
        recyclerViewLp.topMargin = headerLp.height - DensityUtils.dpToPx(60);
    }

    /**
     * An empty or null roomId does nothing and the dialog stays hidden. A type of "2" selects one
     * header image; any other value, including null, selects the other.
     */
    public void showRank(String roomId, String type){
        if(!TextUtils.isEmpty(roomId)){
            this.roomId = roomId;
            this.type = type;
            if("2".equals(this.type)){
                headerImage.setImageResource(com.xyz.wowokaihei.R.drawable.a26);
            }else{
                headerImage.setImageResource(com.xyz.wowokaihei.R.drawable.a27);
            }
            // The request starts before show, and its result arrives later through the callback,
            // so the dialog can first appear with the previous items.
            loadRank();
            show();
        }
    }

    private RankListAdapter.RankListener itemListener = new RankListAdapter.RankListener (){

    };

    private void loadRank(){
        RoomApi.getContributeList(roomId, type, new ResultCallback2<List<RankItem>>() {
            @Override
            public void onSuccess(List<RankItem> beans) {
                // Both loading indicators are ended first, whatever the response holds.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // A non-empty response replaces the whole list rather than appending to it.
                if (beans != null && beans.size() > 0) {
                    items.clear();
                    items.addAll(beans);
                    adapter.notifyDataSetChanged();
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    // A null or empty response leaves items untouched, so this counts the previous
                    // list. At 100 or more items the footer text is set and no-more is marked.
                    if (items.size() >= 100) {
                        recyclerView.setFooterText("", getContext().getString(com.xyz.wowokaihei.R.string.n_));
                        recyclerView.setNoMore(true);
                    } else if (items.size() > 0 && items.size() == 0) {
                        recyclerView.setFooterText("", "没有更多了！");
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                }
                // Visibility depends on the list after the update, so an empty response keeps
                // showing old rows if there were any.
                if (items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // On error the items and empty view are left as they were. A toast appears only if
                // the message is non-empty.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if(!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(errorMsg);
                }
            }
        });
    }
}
