package elvemex;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * A list page that logs what it shows (through BaseListPage's point id and layout tracking) and
 * keeps the paging state its lists share: the activity and source it serves, whether it is
 * shown, the next page cursor, whether a load runs, when it last loaded, and the family it lists
 * for. Its host tells it when it is shown, hidden, resumed or asked to reload.
 */
public abstract class ExposureTracker extends BaseListPage {
    protected FragmentActivity activity;
    protected String sourceType;
    protected boolean visible;
    protected boolean needReload;
    protected boolean loading;
    protected long lastRefreshTime;
    protected String cursor = "";
    protected String familyId;
    /** The list's filter: the game and the time slot chosen (sent as its gameId and freeStage). */
    protected FilterOption ownerUser;
    protected FilterOption partnerUser;

    public ExposureTracker(Context context) {
        super(context);
    }

    public void onShown(boolean refresh) {
        visible = true;
    }

    public void onHidden(boolean refresh) {
        visible = false;
    }

    public void onResumed() {
    }

    public void onReload() {
    }

    /**
     * The list is asked to refresh from its first page.
     */
    public abstract void onRefreshTriggered();
}
