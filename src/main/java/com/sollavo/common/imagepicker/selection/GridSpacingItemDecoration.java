/*
 * Picker grid decoration that hands one spacing value to the shared decoration as both its second
 * and third arguments.
 */
package com.sollavo.common.imagepicker.selection;

/**
 * The picker grid's spacing: com.sollavo.business.widget.GridSpacingItemDecoration with the same
 * spacing between rows as between columns.
 */
public class GridSpacingItemDecoration extends com.sollavo.business.widget.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        super(spanCount, spacing, spacing);
    }
}
