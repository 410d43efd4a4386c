/*
 * Shows a five-column, non-scrolling grid of gifts with a highlighted "lit count / total" line and
 * an empty-state view, and opens the gift page for a user when the entry row or a gift is tapped.
 * The constructors inflate the layout and build the grid once; setData then swaps the list
 * contents, refreshes the adapter and stores the UserInfo4 that both click handlers read at tap
 * time. Each setData call also makes the view visible and logs two show events.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.sollavo.business.widget.GridSpacingItemDecoration;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActivityLogger2;
import elvemex.AgreementNavigator;
import elvemex.ApiUrls;
import elvemex.AppParams;
import elvemex.DensityUtils;
import elvemex.GiftAdapter;
import elvemex.GiftItem3;
import elvemex.StringHelper;
import elvemex.UserInfo4;

public class WoWoGiftWallView extends RelativeLayout {
    public WoWoGiftWallView(Context context) {
        this(context, null);
    }

    public WoWoGiftWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoGiftWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initViews and setupRecyclerView because both inflate and build with this
        // context.
        this.context = context;
        initViews();
        setupRecyclerView();
    }

    /**
     * The same list object is handed to the adapter, so setData changes its contents in place
     * instead of replacing it.
     */
    private List<GiftItem3> gifts = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private TextView countText;
    private TextView emptyView;
    private LinearLayout giftEntry;
    private String toAccid;
    private GridLayoutManager layoutManager;
    private UserInfo4 userInfo;


    private void initViews() {
        // Attaching to this view makes it the parent, which lets the later findViewById on this
        // find the empty view.
        View view = LayoutInflater.from(context).inflate(R.layout.gl, this, true);
        recyclerView = view.findViewById(R.id.a7a);
        giftEntry = view.findViewById(R.id.ws);
        countText = view.findViewById(R.id.ahn);
        giftEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built at tap time from the userInfo last passed to setData; isSelf is "1" when
                // that accid equals AppParams.getAccid(), else "0".
                String domain = ApiUrls.gamePageUrl + "&toAccid=" + userInfo.getAccid() + "&friend=" + userInfo.getFriend() + "&isSelf=" + (TextUtils.equals(userInfo.getAccid(), AppParams.getAccid()) ? "1" : "0");
                AgreementNavigator.open(context, domain);
                ActivityLogger2.logClick("100000438");
            }
        });
        emptyView = findViewById(R.id.aju);
    }

    private void setupRecyclerView() {
        // Vertical scrolling is switched off so the grid does not scroll on its own.
        layoutManager = new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);//禁止滑动
        adapter = new GiftAdapter(context, gifts);
        recyclerView.setLayoutManager(layoutManager);
        // Five columns with 10dp spacing, matching the span count of the layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtils.dpToPx(10), 0));
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<GiftItem3> giftItems, String accid, String resource_total, String lightCount, UserInfo4 userInfo) {
        // When accid is empty it falls back to AppParams.getAccid().
        this.toAccid = accid;
        this.userInfo = userInfo;
        if (TextUtils.isEmpty(toAccid)) {
            toAccid = AppParams.getAccid();
        }
        // Replaced on each call, but it reads the userInfo field at tap time, so it always follows
        // the newest data.
        adapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserInfo4 info = WoWoGiftWallView.this.userInfo;
                String url = ApiUrls.gamePageUrl + "&toAccid=" + info.getAccid() + "&friend=" + info.getFriend() + "&isSelf=" + (TextUtils.equals(info.getAccid(), AppParams.getAccid()) ? "1" : "0");
                AgreementNavigator.open(context, url);
                ActivityLogger2.logClick("100000437");

            }
        });
        /**
         * 如果礼物为空或点亮数为 0，显示没有收到礼物的页面
         */
        if (giftItems != null && !giftItems.isEmpty() && StringHelper.parseIntOrZero(lightCount) > 0) {
            // The grid is refilled only when there are items and lightCount parses to more than
            // zero; otherwise the list is left as it was and the empty view is shown.
            gifts.clear();
            gifts.addAll(giftItems);
            adapter.refreshData();
            String text = "已点亮" + lightCount + "/" + resource_total;
            String highlight = "已点亮" + lightCount;
            // 创建一个 SpannableStringBuilder
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // 找到要高亮的字符范围
            int startIndex = text.indexOf(highlight);
            // The highlight is a prefix of text, so indexOf returns 0: lightCount "3" and total
            // "20" give "已点亮3/20" with its first four characters colored.
            int endIndex = startIndex + highlight.length();
            // 设置字体颜色
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(builder);
            emptyView.setVisibility(GONE);

        } else {
            String text = "已点亮" + lightCount + "/" + resource_total;
            String highlight = "已点亮" + lightCount;
            // 创建一个 SpannableStringBuilder
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // 找到要高亮的字符范围
            int startIndex = text.indexOf(highlight);
            int endIndex = startIndex + highlight.length();
            // 设置字体颜色
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")),
                    startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The count line is set in the empty state too, for example "已点亮0/20".
            countText.setText(builder);
            // 如果礼物为空，则展示
            emptyView.setVisibility(VISIBLE);
        }
        // Shown on every call, whichever branch ran.
        setVisibility(VISIBLE);
        ActivityLogger2.logShow("100000437");
        ActivityLogger2.logShow("100000438");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
