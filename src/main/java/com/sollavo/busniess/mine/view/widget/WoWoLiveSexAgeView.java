/*
 * Shows an age label on a background drawable chosen by a sex flag or code. The sex icon is kept
 * hidden.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import elvemex.StringHelper;

public class WoWoLiveSexAgeView extends LinearLayout {
    private LinearLayout container;

    private ImageView sexIcon;
    private TextView ageText;

    public WoWoLiveSexAgeView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoLiveSexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.k_, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);
        container = findViewById(R.id.vi);
        sexIcon = findViewById(R.id.t_);
        ageText = findViewById(R.id.ad7);
    }

    public void setSexAgeByCode(String age, String sex) {

        // Only the exact string "1" selects the first background. Null, "" and any other code
        // select the second.
        boolean isBoy = TextUtils.equals("1", sex);

        setSexAge(age, isBoy);


    }

    public void setSexAge(String age, boolean isBoy) {


        boolean emptyOrNull = StringHelper.isEmptyOrNull(age);

        ageText.setText(age);

        // An empty or null age hides the text, but the background is still set below.
        ageText.setVisibility(emptyOrNull ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE, so the icon keeps its space in the row.
        sexIcon.setVisibility(View.INVISIBLE);

        if (isBoy) {
            container.setBackgroundResource(R.drawable.a5k);

        } else {
            container.setBackgroundResource(R.drawable.a5j);
        }
    }

}
