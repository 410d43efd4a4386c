/*
 * Its one constructor passes span count, top spacing and spacing unchanged, in that order, to
 * GridSpacingItemDecoration.
 */
package com.sollavo.business.widget;

/**
 * {@link GridSpacingItemDecoration} under the name that most grids use.
 */
public class GridSpacingDecoration extends GridSpacingItemDecoration {
    public GridSpacingDecoration(int spanCount, int topSpacing, int spacing) {
        super(spanCount, topSpacing, spacing);
    }
}
