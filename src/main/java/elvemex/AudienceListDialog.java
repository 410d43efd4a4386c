/*
 * Shows a bottom-anchored dialog that lists a live room's online audience, fetched page by page.
 * open() stores the room and anchor ids, requests the first page and shows the dialog. Each later
 * page is requested when the list reaches its end, because the load-more listener calls the same
 * loadAudiences(). Every response appends to the audiences list that the adapter renders.
 * pageParams carries the server's paging cursor from one request to the next and starts empty for
 * the first page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AudienceListDialog extends BaseDialog {
    private TextView titleView;
    private Context context;
    private RelativeLayout contentLayout;
    private WoWoXRecyclerView audienceList;
    private RecycleEmptyView emptyView;

    private String liveId;
    private String anchorId;
    /**
     * Paging cursor sent with each request. Empty means the first page, and each response's value
     * replaces it.
     */
    private String pageParams = "";
    private List<LiveAudience> audiences = new ArrayList<>();

    private UserListAdapter3 audienceAdapter;

    /**
     * Handed to the adapter so a row can close this dialog. It dismisses only while the dialog is
     * still showing.
     */
    private CloseCallback closeCallback = new CloseCallback() {
        @Override
        public void onClose() {
            if (AudienceListDialog.this.isShowing()) {
                AudienceListDialog.this.dismiss();
            }
        }
    };

    public AudienceListDialog(Context context) {
        this(context, R.style.sg);
    }

    public AudienceListDialog(Context context, int style) {
        super(context, style);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.e4, null);
        this.contentLayout = view.findViewById(R.id.a3n);
        this.titleView = view.findViewById(im.zego.lyricview.R.id.tv_title);
        this.audienceList = view.findViewById(R.id.a2p);
        this.emptyView = view.findViewById(R.id.aqx);

        setContentView(view);
        configureWindow();

        // 初始化列表适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        audienceList.setLayoutManager(layoutManager);
        // The adapter is built in the constructor, before open() runs, so the liveId it receives
        // is the value at that moment, which is null.
        audienceAdapter = new UserListAdapter3(context, liveId, audiences, closeCallback);
        audienceList.setAdapter(audienceAdapter);
        // Only load-more is used. Pull-to-refresh is turned off, so onRefresh has nothing to do.
        audienceList.setPullRefreshEnabled(false);
        audienceList.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadAudiences();
            }
        });

        emptyView.setEmptyText(R.string.n1);
        int radius = DensityUtils.dpToPx(30);
        int backgroundColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.color_201F3D);
        // In the usual radii order of x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, only the two top corners get the 30dp radius.
        float[] cornerRadii = new float[]{
                radius, radius,
                radius, radius,
                0, 0,
                0, 0
        };
        GradientDrawable bgDrawable = DrawableUtils.createCornerRadiiDrawable(backgroundColor, cornerRadii, 255);
        contentLayout.setBackground(bgDrawable);
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet spans the full width, is fixed at 540dp high and is pinned to the bottom edge.
        params.height = DensityUtils.dpToPx(540);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.g);
    }

    public void open(String liveId, String anchorId) {
        // Both ids must be non-empty. Otherwise the call does nothing and the dialog stays hidden.
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(anchorId)) {
            this.liveId = liveId;
            this.anchorId = anchorId;
            loadAudiences();
            show();
        }
    }

    private void loadAudiences() {
        RoomApi.getAudienceList(liveId, pageParams, anchorId, new Consumer<AudienceListResponse>() {
            @Override
            public void accept(AudienceListResponse response) {
                // Ends the footer's loading state first, whether or not the response carries data.
                AudienceListDialog.this.audienceList.loadMoreComplete();
                if (response != null) {
                    // The title with the total count is set only on the first page, while the
                    // cursor is still empty.
                    if (TextUtils.isEmpty(pageParams)) {
                        titleView.setText("在线用户(" + response.getAudienceNum() + "人)");
                    }

                    List<LiveAudience> newAudiences = response.getLiveAudiences();
                    // A non-empty page is appended and load-more stays on. On an empty page with
                    // 100 or more rows already held, the footer shows the no-more text. On an
                    // empty page with fewer rows, load-more is simply disabled.
                    if (newAudiences != null && newAudiences.size() > 0) {
                        audiences.addAll(newAudiences);
                        audienceAdapter.notifyDataSetChanged();
                        audienceList.setLoadingMoreEnabled(true);
                    } else if (audiences.size() >= 100) {
                        audienceList.setFooterText("", getContext().getString(R.string.n_));
                        audienceList.setNoMore(true);
                    } else if (audiences.size() > 0 && audiences.size() == 0) {
                        audienceList.setFooterText("", "没有更多了！");
                        audienceList.setNoMore(true);
                        audienceList.setLoadingMoreEnabled(false);
                    } else {
                        audienceList.setLoadingMoreEnabled(false);
                    }

                    // The cursor is updated only after the branches, so the title check above
                    // still saw the previous value. A null response leaves the cursor unchanged,
                    // so the next load-more repeats the same request.
                    pageParams = response.getPageParams();
                    // The empty view follows the whole accumulated list, not just this page.
                    if (audiences.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public interface CloseCallback {
        void onClose();
    }
}
