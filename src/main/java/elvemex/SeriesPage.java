/*
 * Adds nothing to SeriesGridView: the constructor passes the context, series and listener straight
 * through, so all layout and tap handling live there.
 */
package elvemex;

import android.content.Context;

/**
 * One sticker series in the emoji pager: a SeriesGridView (its title above its
 * stickers in a grid of four columns). A tap hands the sticker to the listener.
 */
public class SeriesPage extends SeriesGridView {

    public SeriesPage(Context context, EmojiSeries series, EmojiTabFragment.EmojiListener listener) {
        super(context, series, listener);
    }
}
