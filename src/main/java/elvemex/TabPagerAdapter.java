/*
 * Passes the page list to PageAdapter with null in place of titles, so the pager shows no tab
 * text.
 */
package elvemex;

import android.view.View;

import java.util.List;

/**
 * The main screen's pager adapter: one page a bottom tab, without titles.
 */
public class TabPagerAdapter extends PageAdapter {

    public TabPagerAdapter(List<? extends View> pages) {
        super(pages, null);
    }
}
