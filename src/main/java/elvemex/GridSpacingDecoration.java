/*
 * Narrows the constructors of GridSpacingItemDecoration, passing the span count and spacing values
 * straight through.
 */
package elvemex;

import com.sollavo.business.widget.GridSpacingItemDecoration;

/**
 * {@link GridSpacingItemDecoration} under the name that the elvemex grids use; with one spacing,
 * rows and columns are spaced alike.
 */
public class GridSpacingDecoration extends GridSpacingItemDecoration {
    public GridSpacingDecoration(int spanCount, int spacing) {
        super(spanCount, spacing, spacing);
    }

    /**
     * The top spacing goes into the second argument and the given spacing into the third.
     */
    public GridSpacingDecoration(int spanCount, int topSpacing, int spacing) {
        super(spanCount, topSpacing, spacing);
    }
}
