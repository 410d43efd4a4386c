/*
 * Entry banner that inflates its layout into itself and makes the whole view one tap target, which
 * opens FamilySquareListActivity through ActivityNavigator.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollavo.busniess.family.activity.FamilySquareListActivity;
import com.sollavo.lib.common.util.ActivityNavigator;
import com.xyz.wowokaihei.R;

public class FamilySquareEntranceView extends RelativeLayout {
    private Context context;

    public FamilySquareEntranceView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FamilySquareEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_square_entrance, this);
        // The listener is set on this view rather than on a child, so a tap anywhere in the
        // inflated layout opens the list unless a child consumes the click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, FamilySquareListActivity.class);
            }
        });
    }
}
