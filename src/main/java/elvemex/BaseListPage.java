package elvemex;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A room list page of the home and game tabs: shown is setChecked, hidden is onUnchecked,
 * destroyed is onPageLeave.
 */
public class BaseListPage extends BaseTab {

    /** The page's list type, sent with its requests. */
    protected String pageText;
    /** The family id a family's room list is loaded for. */
    protected String titleText;
    /** The paging cursor: empty for the first page. */
    protected String emptyText = "";
    /** Set while hidden when the list must be reloaded on the next show. */
    protected boolean needRefresh;
    protected boolean isPageShowing;
    /** A list request is in flight. */
    protected boolean flagA;
    /** When the last list request started. */
    protected long lastTrackTime;
    private String pointIdType;

    public BaseListPage(Context context) {
        super(context);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        setChecked(visible);
    }

    @Override
    public void onHiddenStateChanged(boolean hidden) {
        super.onHiddenStateChanged(hidden);
        onUnchecked(hidden);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        onPageLeave();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        isPageShowing = checked;
    }

    public void onUnchecked(boolean isJumpOtherPage) {
        isPageShowing = false;
    }

    public String getPointIdType() {
        return pointIdType;
    }

    public void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    /**
     * Once the list has laid out its new rows (and its adapter has logged them as shown), the
     * page's screen log is sent.
     */
    public void trackOnLayout(final RecyclerView recyclerView) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                EventLogger2.get(pointIdType).onScrollState(RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }

    public void onPageLeave() {
    }
}
