/*
 * Shows a three-column grid of single-choice options and reports choices to an
 * IGameCircleFilterListener. showFilter rebuilds the list for filterType 1 (ids 1 to 3) or 2 (ids
 * 1 and 3 to 6), marks the entry whose id matches the given selection, and logs a show event. A
 * tap marks the tapped option by id and refreshes the grid. It then passes either that option,
 * with the type written onto it, or null when it repeats the current selection, and logs a click
 * for new selections. Id "1" is the default entry in both lists.
 */
package com.sollavo.busniess.gamecircle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.GridSpacingItemDecoration;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.DisplayUtils;
import elvemex.FilterOption;
import elvemex.OnItemClickListener;
import elvemex.OptionAdapter;

public class WoWoGameCircleFilterView extends FrameLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private OptionAdapter optionAdapter;
    private List<FilterOption> options = new ArrayList<>();
    private Context context;
    /**
     * May be null. The click handler checks it before each callback.
     */
    private IGameCircleFilterListener listener;
    /**
     * Set by showFilter and read on every tap to stamp the option and pick the log event. Only
     * values 1 and 2 lead to any list or logging.
     */
    private int filterType;
    /**
     * The option currently marked, shared by the loaders and the click handler. It keeps its old
     * object when a loader finds no matching id.
     */
    private FilterOption selectedOption;

    public void setIGameCircleFilterListener(IGameCircleFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives null instead of an option when the current selection is tapped again.
     */
    public interface IGameCircleFilterListener {
        void onFilterSelected(FilterOption filterOption, int filterType);
    }

    public WoWoGameCircleFilterView(Context context) {
        super(context);
        init(context);
    }

    public WoWoGameCircleFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.ok, this);

        recyclerView = findViewById(R.id.a7i);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Three columns to match the layout manager's span count, with 6 dp spacing in both
        // directions.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dpToPx(6), DisplayUtils.dpToPx(6)));
        optionAdapter = new OptionAdapter(context, options, new OnItemClickListener<FilterOption>() {

            @Override
            public void accept(int index, FilterOption filterOption) {
                // Taken before the loop, because the loop overwrites selectedOption with the
                // tapped option.
                FilterOption lastSelected = selectedOption;

                for (FilterOption option : options) {
                    // Selection goes by id, so with the unique ids built by the loaders exactly
                    // one entry ends up marked.
                    if (TextUtils.equals(option.getId(), filterOption.getId())) {
                        option.setSelect(true);
                        selectedOption = option;
                    } else {
                        option.setSelect(false);
                    }
                }
                optionAdapter.notifyDataSetChanged();
                // A repeat tap, with the same id and the same type, sends null and returns before
                // logging. The entry stays marked in the grid.
                if (lastSelected != null && filterOption.getId().equals(lastSelected.getId())
                        && filterOption.getOptionType() == lastSelected.getOptionType()) {
                    if (listener != null) {
                        listener.onFilterSelected(null, filterType);
                    }
                    return;
                } else {
                    if (listener != null) {
                        // The filter type is written onto the option only when a listener is set.
                        selectedOption.setOptionType(filterType);
                        listener.onFilterSelected(selectedOption, filterType);
                    }
                }

                // Click events use a different event id per filter type and are logged only for a
                // new selection.
                if (filterType == 1) {
                    ActivityLogger2.logClick("100000330", filterOption.getId());
                } else if (filterType == 2) {
                    ActivityLogger2.logClick("100000331", filterOption.getId());
                }
            }
        });
        recyclerView.setAdapter(optionAdapter);

    }

    /**
     * Other type values are stored but leave the list and logging untouched. Without a selection,
     * the show event logs "1", the id given to the default entry.
     */
    public void showFilter(int filterType, FilterOption selectedFilterOption) {
        this.filterType = filterType;
        if (filterType == 1) {
            loadGameOptions(selectedFilterOption);
            if (selectedFilterOption != null) {
                ActivityLogger2.logShow("100000330", selectedFilterOption.getId());
            } else {
                ActivityLogger2.logShow("100000330", "1");
            }
        } else if (filterType == 2) {
            loadTimeOptions(selectedFilterOption);
            if (selectedFilterOption != null) {
                ActivityLogger2.logShow("100000331", selectedFilterOption.getId());
            } else {
                ActivityLogger2.logShow("100000331", "1");
            }
        }
    }

    /**
     * Rebuilds the list from new objects. A null selection falls back to the new default entry, so
     * that entry is marked. selectedOption is pointed at the new object whose id matches, not at
     * the passed-in option.
     */
    private void loadGameOptions(FilterOption selectedFilterOption) {
        options.clear();
        FilterOption unlimited = new FilterOption();
        unlimited.setId("1");
        unlimited.setName("不限");
        if (selectedFilterOption == null) {
            selectedFilterOption = unlimited;
        }

        if (unlimited.getId().equals(selectedFilterOption.getId())) {
            unlimited.setSelect(true);
            selectedOption = unlimited;
        }

        options.add(unlimited);

        FilterOption wangzhe = new FilterOption();
        wangzhe.setId("2");
        wangzhe.setName("王者荣耀");

        if (wangzhe.getId().equals(selectedFilterOption.getId())) {
            wangzhe.setSelect(true);
            selectedOption = wangzhe;
        }
        options.add(wangzhe);

        FilterOption hepingjingying = new FilterOption();
        hepingjingying.setId("3");
        hepingjingying.setName("和平精英");
        if (hepingjingying.getId().equals(selectedFilterOption.getId())) {
            hepingjingying.setSelect(true);
            selectedOption = hepingjingying;
        }
        options.add(hepingjingying);

        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Same procedure as loadGameOptions, but with five entries. No entry gets id "2", so a
     * selection carrying "2" marks nothing and leaves selectedOption as it was.
     */
    private void loadTimeOptions(FilterOption selectedFilterOption) {
        options.clear();
        FilterOption unlimited = new FilterOption();
        unlimited.setId("1");
        unlimited.setName("不限");
        if (selectedFilterOption == null) {
            selectedFilterOption = unlimited;
        }

        if (unlimited.getId().equals(selectedFilterOption.getId())) {
            unlimited.setSelect(true);
            selectedOption = unlimited;
        }

        options.add(unlimited);

        FilterOption am = new FilterOption();
        am.setId("3");
        am.setName("上午");

        if (am.getId().equals(selectedFilterOption.getId())) {
            am.setSelect(true);
            selectedOption = am;
        }
        options.add(am);

        FilterOption pm = new FilterOption();
        pm.setId("4");
        pm.setName("下午");
        if (pm.getId().equals(selectedFilterOption.getId())) {
            pm.setSelect(true);
            selectedOption = pm;
        }
        options.add(pm);

        FilterOption evening = new FilterOption();
        evening.setId("5");
        evening.setName("晚上");
        if (evening.getId().equals(selectedFilterOption.getId())) {
            evening.setSelect(true);
            selectedOption = evening;
        }
        options.add(evening);

        FilterOption wee = new FilterOption();
        wee.setId("6");
        wee.setName("凌晨");
        if (wee.getId().equals(selectedFilterOption.getId())) {
            wee.setSelect(true);
            selectedOption = wee;
        }
        options.add(wee);

        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
