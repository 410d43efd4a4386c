/*
 * Adapts a caller's list to the looping pager: getRealCount reports the list size, and each page
 * view is inflated from the given layout once, tagged with a ViewHolderItem, and reused through
 * that tag when the recycler hands it back, with all content filled in by the optional ItemBinder.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ItemPagerAdapter extends LoopPagerAdapter
{
    private Context context;
    private List dataList;
    private InitRecycleViewpager.ItemBinder itemBinder;
    private int layoutRes = 0;

    public ItemPagerAdapter(int viewId, List dataList, Context context)
    {
        this.dataList = dataList;
        this.context = context;
        this.layoutRes = viewId;
    }

    public void setItemBinder(InitRecycleViewpager.ItemBinder itemBinder)
    {
        this.itemBinder = itemBinder;
    }

    @Override
    public int getRealCount()
    {
        return dataList.size();
    }

    @Override
    public View getItemView(int realPosition, int position, View convertView, ViewGroup container)
    {
        ViewHolderItem vh;
        if (convertView != null)
        {
            vh = (ViewHolderItem) convertView.getTag();
        }
        else
        {
            // Inflated with no parent, so the layout root's layout_ attributes are not applied;
            // the tag set below is what lets a recycled view find its holder again.
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            vh = new ViewHolderItem();
            vh.itemView = convertView;
            convertView.setTag(vh);
        }
        // Without a binder the view is returned as inflated or as last bound.
        if (itemBinder != null)
        {
            itemBinder.bindView(vh, vh.itemView, realPosition, position);
        }
        return convertView;
    }

    public class ViewHolderItem
    {
        public View itemView;
    }
}
