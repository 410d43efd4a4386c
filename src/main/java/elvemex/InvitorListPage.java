package elvemex;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.busniess.main.view.pager.sub.BaseMainGameCircleListPager;

/**
 * The game circle pager's grid page (MainGameCirclePager, user type "1"): the built
 * {@link InvitorListView} (the copy of pending MainGameCircleGridListPager) as a game circle list
 * page, shown, hidden, filtered and reloaded with the page.
 */
public class InvitorListPage extends BaseMainGameCircleListPager {

    private final InvitorListView invitorListView;

    public InvitorListPage(FragmentActivity activity, String sourceType) {
        super(activity);
        invitorListView = new InvitorListView(activity, sourceType);
        addView(invitorListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onVisible(boolean reload) {
        super.onVisible(reload);
        invitorListView.onShown(reload);
    }

    @Override
    public void onInvisible(boolean reload) {
        super.onInvisible(reload);
        invitorListView.onHidden(reload);
    }

    /** The pager's filter (game, time slot): the list sends it with its next load. */
    @Override
    public void setOptions(FilterOption firstOption, FilterOption secondOption) {
        super.setOptions(firstOption, secondOption);
        invitorListView.ownerUser = firstOption;
        invitorListView.partnerUser = secondOption;
    }

    /** The filter changed: the list is loaded anew. */
    @Override
    public void onResume() {
        invitorListView.onReload();
    }
}
