package elvemex;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.busniess.main.view.pager.BasePager;

/**
 * The game circle pager's grid page (MainGameCirclePager, user type "1"): the built
 * {@link InvitorListView} (the copy of pending MainGameCircleGridListPager) as a BasePager, shown,
 * hidden and reloaded with the page.
 */
public class InvitorListPage extends BasePager {

    private final InvitorListView invitorListView;

    public InvitorListPage(FragmentActivity activity, String sourceType) {
        super(activity);
        invitorListView = new InvitorListView(activity, sourceType);
        addView(invitorListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onVisible(boolean reload) {
        invitorListView.onShown(reload);
    }

    @Override
    public void onInvisible(boolean reload) {
        invitorListView.onHidden(reload);
    }

    /** The filter changed: the list is loaded anew. */
    @Override
    public void onResume() {
        invitorListView.onReload();
    }
}
