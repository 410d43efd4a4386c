/*
 * Profile section that shows received gifts in a fixed five-column grid, with a received/total
 * count whose leading number is coloured. setData copies the list into the adapter's backing list,
 * refreshes the adapter, writes the count text, toggles the empty-state text and makes the section
 * visible. The count area and every grid item open the same H5 gift wall page, built from the
 * UserProfileBean stored by setData, so setData must run before either is tapped. The constructor
 * inflates the layout and builds the grid before any data arrives.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.user.CurrentUser;
import com.sollavo.business.stat.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.widget.GridSpacingDecoration;
import com.sollavo.busniess.mine.bean.GiftWallInfo;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.sollavo.busniess.mine.view.activity.adapter.GiftWallAdapter;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GiftWallView extends RelativeLayout {

    private TextView notGiftText;
    private TextView sortNumText;
    private LinearLayout sortLayout;
    private GiftWallAdapter adapter;
    private Context context;
    private RecyclerView giftWallList;
    /**
     * The adapter keeps this list instance, so setData clears and refills it in place instead of
     * replacing it.
     */
    private List<GiftWallInfo> giftWallInfos = new ArrayList<>();

    private String accid;
    private UserProfileBean userProfile;
    private GridLayoutManager layoutManager;

    public GiftWallView(Context context) {
        this(context, null);
    }

    public GiftWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before the init calls because both of them read the field.
        this.context = context;
        initViews();
        initRecyclerView();
    }

    private void initViews() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.gift_wall_view, this, true);
        giftWallList = inflate.findViewById(R.id.rv_gift_wall);
        sortLayout = inflate.findViewById(R.id.ll_gift_sort);
        sortNumText = inflate.findViewById(R.id.tv_gift_sort_num);

        sortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL appends the profile's accid as toAccid and its friend value, plus
                // isSelf=1 when that accid equals the signed-in user's and 0 otherwise.
                // userProfile is read at tap time, so it reflects the latest setData.
                String url = H5Urls.GIFT_WALL_URL + "&toAccid=" + userProfile.getAccid() +
                        "&friend=" + userProfile.getFriend() + "" +
                        "&isSelf=" + (TextUtils.equals(userProfile.getAccid(), CurrentUser.getAccid()) ? "1" : "0");
                H5Launcher.open(context, url);
                EventTracker.trackClick("");
            }
        });

        // Looked up on this view rather than on the inflate result; with attachToRoot true,
        // inflate returns this view, so the two are the same root.
        notGiftText = findViewById(R.id.tv_not_gift);
    }

    private void initRecyclerView() {
        // The grid never scrolls vertically by itself and nested scrolling is off, which leaves
        // vertical scrolling to an enclosing container.
        layoutManager = new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setSmoothScrollbarEnabled(false);
        giftWallList.setNestedScrollingEnabled(false);
        adapter = new GiftWallAdapter(context, giftWallInfos);

        giftWallList.setLayoutManager(layoutManager);
        // The spacing decoration uses the same column count of 5 as the grid, with 10 dp gaps.
        giftWallList.addItemDecoration(new GridSpacingDecoration(5, DensityUtils.dpToPx(10), 0));
        giftWallList.setAdapter(adapter);
    }

    public void setData(List<GiftWallInfo> giftWallInfos, String accid, String giftWallCount, String totalCount,
                        UserProfileBean userProfile) {
        this.accid = accid;
        this.userProfile = userProfile;
        // An empty accid falls back to the signed-in user's accid.
        if (TextUtils.isEmpty(this.accid)) {
            this.accid = CurrentUser.getAccid();
        }
        // The item listener is replaced on every setData call and builds the same URL as the count
        // area.
        adapter.setOnItemClickListener(new GiftWallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String url = H5Urls.GIFT_WALL_URL + "&toAccid=" + GiftWallView.this.userProfile.getAccid() +
                        "&friend=" + GiftWallView.this.userProfile.getFriend() + "" +
                        "&isSelf=" + (TextUtils.equals(GiftWallView.this.userProfile.getAccid(),
                        CurrentUser.getAccid()) ? "1" : "0");
                H5Launcher.open(context, url);
                EventTracker.trackClick("");
            }
        });
        // The grid is refreshed only when the list has items and totalCount parses to a positive
        // number. Otherwise the adapter keeps whatever items it showed before, and the empty-state
        // text is shown.
        if (null != giftWallInfos && !giftWallInfos.isEmpty() && StringUtils.parseInt(totalCount) > 0) {
            this.giftWallInfos.clear();
            this.giftWallInfos.addAll(giftWallInfos);
            adapter.notifyDataSetChanged();
            // The count text always starts with totalCount, so indexOf returns 0 and the colour
            // covers just that number. Example: totalCount 3 and giftWallCount 20 give 3/20 with
            // the span over [0, 1).
            String allText = "" + totalCount + "/" + giftWallCount;
            String highStr = "" + totalCount;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
            int pos = allText.indexOf(highStr);
            ForegroundColorSpan colorSpanNum = new ForegroundColorSpan(Color.parseColor(""));
            spannableString.setSpan(colorSpanNum, pos, pos + highStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sortNumText.setText(spannableString);
            notGiftText.setVisibility(GONE);
        } else {
            // The same ratio text is built when there are no gifts, so the count is always
            // written.
            String allText = "" + totalCount + "/" + giftWallCount;
            String highStr = "" + totalCount;

            SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
            int pos = allText.indexOf(highStr);
            ForegroundColorSpan colorSpanNum = new ForegroundColorSpan(Color.parseColor(""));
            spannableString.setSpan(colorSpanNum, pos, pos + highStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sortNumText.setText(spannableString);
            notGiftText.setVisibility(VISIBLE);
        }
        // The section is made visible on every setData call, including the empty case.
        setVisibility(VISIBLE);
        EventTracker.trackEvent("");
        EventTracker.trackEvent("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
