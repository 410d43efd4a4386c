/*
 * Subclasses supply the count, the titles and the indicator. Each notifyDataSetChanged reaches
 * every registered observer, and CommonNavigator's observer then rebuilds all titles and the
 * indicator by calling these methods again.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Gives a {@link com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator} its tabs: how many, the title
 * of each, and the indicator under them.
 */
public abstract class CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The indicator, or null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * CommonNavigator registers here when it takes this adapter and unregisters when it is given
     * another one.
     */
    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * The navigator builds its tabs again.
     */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
