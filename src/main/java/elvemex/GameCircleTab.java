package elvemex;

import androidx.fragment.app.FragmentActivity;

/**
 * The main screen's game circle tab: the list of players inviting others to play
 * ({@link InvitorListView}, source "1"), shown, hidden and reloaded with the tab.
 */
public class GameCircleTab extends TabPage {

    private final InvitorListView invitorListView;

    public GameCircleTab(FragmentActivity activity) {
        super(activity);
        invitorListView = new InvitorListView(activity, "1");
        addView(invitorListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShow(boolean switched) {
        super.onShow(switched);
        invitorListView.onShown(switched);
    }

    @Override
    public void onHide(boolean paused) {
        super.onHide(paused);
        invitorListView.onHidden(paused);
    }

    /** The tab was tapped again while shown. */
    @Override
    public void refresh() {
        super.refresh();
        invitorListView.onReload();
    }

    /** The game circle was asked for from elsewhere (an event): its list is loaded anew. */
    public void reload() {
        invitorListView.onReload();
    }
}
