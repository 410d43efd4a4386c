/*
 * Shows a compact badge with a user's age text on a background chosen by gender, built from an
 * inflated layout whose child views are looked up once at construction. Callers pass either a raw
 * sex string or an already resolved boolean; the string form reduces to the boolean form, which
 * does all the view updates.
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

import androidx.annotation.Nullable;

import elvemex.StringUtils;
import com.xyz.wowokaihei.R;

/**
 * 用作标识用户的性别和年龄
 *
 */
public class LiveSexAgeView extends LinearLayout {
    private LinearLayout ageBackground;
    private ImageView sexIcon; // 性别icon，当前不显示
    private TextView ageText;

    public LiveSexAgeView(Context context) {
        super(context);

        initView(context);
    }




    public LiveSexAgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Both constructors run this; the child lookups must come after the inflate call because they
     * search views that the layout has just added to this container.
     */
    private void initView(Context context) {
        inflate(context, R.layout.live_sex_age_layout,this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.RIGHT);

        ageBackground = (LinearLayout) findViewById(R.id.ll_age_bg);
        sexIcon = (ImageView) findViewById(R.id.iv_sex_tag);
        ageText = (TextView) findViewById(R.id.tv_age);

    }

    public void setAgeAndSex(String age,String sex ) {
        // Only the exact string "1" counts as male; null, empty or any other value, such as "2",
        // gets the female background.
        boolean isMale = TextUtils.equals("1",sex);

        setAgeAndGender( age, isMale);
    }

    public void setAgeAndGender(String age,boolean isMale) {

        boolean isInvalidDate = StringUtils.isEmpty(age);
        ageText.setText(age);



        // An empty or null age hides only the text, so the gender background still shows.
        ageText.setVisibility(isInvalidDate ? View.GONE:View.VISIBLE);
        sexIcon.setVisibility(View.INVISIBLE);
        if(isMale) {
            ageBackground.setBackgroundResource(R.drawable.sex_male_bg);
        }else {
            ageBackground.setBackgroundResource(R.drawable.sex_female_bg);
        }


    }




}
