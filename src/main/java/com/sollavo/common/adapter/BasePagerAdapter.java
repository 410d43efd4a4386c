/*
 * A PagerAdapter whose page objects are the BasePager views themselves, so isViewFromObject
 * compares identity and destroyItem only removes the view. Both lists are held by reference, and
 * the count follows the pager list; the titles may be null or shorter.
 */
package com.sollavo.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sollavo.busniess.main.view.pager.BasePager;

import java.util.List;

/**
 * Shows a fixed list of pages in a ViewPager, each with its tab title.
 */
public class BasePagerAdapter extends PagerAdapter {
    private final List<? extends BasePager> pagers;
    private final List<String> titles;

    public BasePagerAdapter(List<? extends BasePager> pagers, List<String> titles) {
        this.pagers = pagers;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pagers == null ? 0 : pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePager pager = pagers.get(position);
        // A page still attached elsewhere, e.g. to an earlier container, is detached first,
        // because addView throws for a view that already has a parent.
        if (pager.getParent() != null) {
            ((ViewGroup) pager.getParent()).removeView(pager);
        }
        container.addView(pager);
        return pager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the title list give null instead of throwing; e.g. three
        // pagers with two titles leave the third tab untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
