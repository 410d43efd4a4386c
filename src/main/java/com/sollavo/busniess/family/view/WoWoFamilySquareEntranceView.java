/*
 * Shows an inflated entrance layout whose whole area is clickable. Any tap opens the
 * WoWoActFamilySquareList activity through ActivityJumper, started from the context the view was
 * built with.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvavan.WoWoActFamilySquareList;
import com.xyz.wowokaihei.R;

import elvemex.ActivityJumper;

public class WoWoFamilySquareEntranceView extends RelativeLayout {
    /**
     * Kept so the click listener can start the activity from the creating context.
     */
    private Context context;

    public WoWoFamilySquareEntranceView(Context context) {
        super(context);
        init(context);
    }

    public WoWoFamilySquareEntranceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context,R.layout.oh,this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityJumper.startActivity(WoWoFamilySquareEntranceView.this.context, WoWoActFamilySquareList.class);
            }
        });
    }
}
