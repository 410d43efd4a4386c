/*
 * Shows a room's title bar and, when the room's mapped gift type is 7, also a horizontal strip of
 * audience members, a tappable audience count and a share button. The parent class drives
 * inflateLayout and setRoomTitleData. setRoomTitleData styles the inherited title and cover views.
 * For that room kind it then builds a fresh list and adapter, clears the paging cursor and calls
 * loadAudiences. loadAudiences passes the stored pageParams to RoomApi.getAudienceList and hands
 * any non-null response to updateAudiences. updateAudiences refreshes the count, saves the next
 * paging cursor and replaces the contents of the list the adapter shares.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.AgreementNavigator;
import elvemex.ApiUrls;
import elvemex.AudienceAdapter;
import elvemex.AudienceListDialog;
import elvemex.AudienceListResponse;
import elvemex.Consumer;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.GiftTypeMapper;
import elvemex.LiveAudience;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.RoomApi;
import elvemex.StringHelper;

public class AudienceListView extends RoomTitleView {

    private HorizontalFadingRecyclerView audienceList;
    private TextView audienceCountView;
    private TextView shareButton;

    private LinearLayout audienceContainer;
    /**
     * Paging cursor returned by the last audience response and passed back on the next request;
     * setRoomTitleData resets it to null before the first load.
     */
    private String pageParams;
    /**
     * The same list instance is handed to audienceAdapter, and updateAudiences changes it in place
     * before notifying the adapter, so replacing this reference without also building a new
     * adapter would leave the adapter showing the old list.
     */
    private List<LiveAudience> audiences;
    private AudienceAdapter audienceAdapter;

    public AudienceListView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), R.layout.nm, this);
        audienceContainer = findViewById(R.id.xv);
        audienceList = findViewById(R.id.a7h);
        audienceCountView = findViewById(R.id.aiw);
        shareButton = findViewById(R.id.alv);

    }

    @Override
    protected void setRoomTitleData(final LiveRoomInfo roomInfo) {
        // The cast assumes the title's parent gives it margin layout params; both branches below
        // change leftMargin on this object directly.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        // Type-3 rooms hide the cover, so the title moves to a 16dp margin and gets a leading
        // icon. Other rooms restore the cover, an 8dp margin and no icon. Both branches set every
        // property because the same view can be bound to a different room.
        if (LiveRoomManager.getInstance().isLiveType3(roomInfo.getId())) {
            titleText.setTextColor(Color.parseColor("#33FFFFFF"));
            coverImage.setVisibility(GONE);
            layoutParams.leftMargin = DisplayUtils.dpToPx(16);
            titleText.setCompoundDrawablePadding(DisplayUtils.dpToPx(5));
            titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vm, 0, 0, 0);
        } else {
            coverImage.setVisibility(VISIBLE);
            layoutParams.leftMargin = DisplayUtils.dpToPx(8);
            titleText.setCompoundDrawablePadding(0);
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        int liveGiftType = GiftTypeMapper.mapGiftType(roomInfo.getLiveType(), roomInfo.getSubLiveType());
        if (liveGiftType == 7) {
            audienceContainer.setVisibility(VISIBLE);
            //AudienceCountView
            GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#1AA4C7FF"), DisplayUtils.dpToPx(14));
            audienceCountView.setBackground(gradientDrawable);
            audienceCountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudienceListDialog audienceListDialog = new AudienceListDialog(getContext());
                    audienceListDialog.open(roomInfo.getId(), "1");
                }
            });
            WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
            audienceList.setLayoutManager(linearLayoutManager);
            // A new list and adapter on each bind, together with the reset cursor, keep audience
            // data from a room shown earlier out of this one.
            audiences = new ArrayList<>();
            audienceAdapter = new AudienceAdapter(activity, audiences);
            audienceList.setAdapter(audienceAdapter);
            pageParams = null;
            loadAudiences(roomInfo);
            shareButton.setVisibility(VISIBLE);
            GradientDrawable shareBackground = DrawableUtils.createRoundedDrawable(Color.parseColor("#1AA4C7FF"), DisplayUtils.dpToPx(10));
            shareButton.setBackground(shareBackground);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreementNavigator.open(activity, ApiUrls.statusBarPageUrl);
                }
            });
        } else {
            audienceContainer.setVisibility(GONE);
            shareButton.setVisibility(GONE);
        }

    }

    public void loadAudiences(LiveRoomInfo roomInfo) {
        RoomApi.getAudienceList
                (roomInfo.getId(), pageParams, "2", new Consumer<AudienceListResponse>() {
                    @Override
                    public void accept(AudienceListResponse response) {
                        if (response != null) {
                            // Always passes clean as true, so each load replaces the shown
                            // audience instead of appending to it.
                            updateAudiences(true, response);
                        }
                    }
                });
    }

    public void updateAudiences(boolean clean, AudienceListResponse response) {
        // This local holds the response's list and hides the field of the same name;
        // this.audiences below is the adapter's list.
        List<LiveAudience> audiences;
        audiences = response.getLiveAudiences();
        String audienceNum = response.getAudienceNum();
        // A missing or empty count from the server is shown as "0", and the count updates even
        // when the response carries no audience entries.
        String finalAudienceNum = StringHelper.isEmptyOrNull(audienceNum) ? "0" : audienceNum;
        audienceCountView.setText(finalAudienceNum);
        pageParams = response.getPageParams();
        if (clean) {
            this.audiences.clear();
        }
        // After a clean, a null or empty response list leaves the strip empty; the adapter is
        // still notified so it redraws that empty state.
        if (audiences != null && audiences.size() > 0) {
            this.audiences.addAll(audiences);
        }
        audienceAdapter.notifyDataSetChanged();
    }

}
