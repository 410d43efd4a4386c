/*
 * Builds a room layout of six seats, a sideways-scrolling strip of audience heads and a button
 * that shows the audience count. initSeatViews inflates the layout, adds the seats to the
 * inherited seats list, styles the strip and the button, routes child clicks to onChildClick and
 * starts the first loadAudiences call. loadAudiences and showAudiences share pageParams and the
 * audiences list that the adapter displays. An empty cursor means the fetch replaces the list, and
 * later fetches append to it. Tapping the count button opens the audience dialog for this room.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkCpSeatView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.SeatListener.ChildClickListener;

public class AudienceSeatLayout extends RoomSeatLayout implements ChildClickListener {
    /**
     * Paging cursor from the last audience response. When it is null or empty, the next
     * loadAudiences call fetches the first page.
     */
    private String pageParams;

    private TextView audienceButton;
    private List<LiveAudience> audiences;
    /**
     * Built over the same audiences list, so changes that showAudiences makes to that list appear
     * only after notifyDataSetChanged.
     */
    private HeadFrameAdapter seatAdapter;

    public AudienceSeatLayout(Context context, String roomId, int roomType) {
        super(context, roomId, roomType);
    }

    @Override
    public void playEnterAnimation() {
        // Fades the whole layout from fully transparent to opaque over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.0F, 1.0F);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initSeatViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.by, this, true);
        this.seatOne = this.findViewById(R.id.a8g);
        this.seatTwo = this.findViewById(R.id.a8h);
        this.seatThree = this.findViewById(R.id.a8i);
        this.seatFour = this.findViewById(R.id.a8j);
        // Seats five and six are held only in locals. Their position in seats (index 4 and 5) is
        // the index that refreshSeats later passes to bind.
        BaseSeatView seatFive = this.findViewById(R.id.a8k);
        BaseSeatView seatSix = this.findViewById(R.id.a8l);
        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);
        seats.add(seatFive);
        seats.add(seatSix);

        HorizontalFadingRecyclerView audienceList = this.findViewById(R.id.a7h);
        LinearLayout audienceContainer = this.findViewById(R.id.xv);

        this.audienceButton = this.findViewById(R.id.aiw);

        // Strip background with a 22dp corner radius and a 1dp stroke, converted to pixels for the
        // current density.
        Drawable audienceContainerBg = DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#14D9E7FF"), Color.parseColor("#1FFFFFFF"), DensityUtils.dpToPx(22), DensityUtils.dpToPx(1));
        audienceContainer.setBackground(audienceContainerBg);

        GradientDrawable audienceBtnBg = DrawableUtils.createRoundedDrawable(Color.parseColor("#40FFFFFF"), DensityUtils.dpToPx(17));
        audienceButton.setBackground(audienceBtnBg);


        audienceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AudienceListDialog(AudienceSeatLayout.this.getContext()).open(getRoomId(), "1");
            }
        });

        WrapContentLinearLayoutManager seatLayoutManager = new WrapContentLinearLayoutManager(this.getContext());
        seatLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        audienceList.setLayoutManager(seatLayoutManager);

        // Must exist before the adapter is built and before loadAudiences runs, because
        // showAudiences writes into this list.
        this.audiences = new ArrayList();
        this.seatAdapter = new HeadFrameAdapter(audiences);
        audienceList.setAdapter(this.seatAdapter);
        // Registers the two child view ids whose clicks reach onChildClick through the listener
        // set on the next line.
        this.bindChildClicks(R.id.sy, R.id.q1);
        this.setOnItemChildViewClickListener(this);
        this.loadAudiences();

    }

    public void loadAudiences() {
        // Captured before the request starts, so the response clears or appends according to the
        // cursor at call time. For example, pageParams null gives refresh true, and the first
        // response replaces the list.
        final boolean refresh = StringHelper.isEmptyOrNull(this.pageParams);
        RoomApi.getAudienceList(getRoomId(), this.pageParams, "2", new Consumer<AudienceListResponse>() {
            @Override
            public void accept(AudienceListResponse response) {
                // A null response is dropped and leaves the count, the cursor and the list
                // unchanged.
                if (response != null) {
                    // Only the first page replaces the list; later pages are appended.
                    AudienceSeatLayout.this.showAudiences(refresh, response);
                }

            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showAudiences(boolean refresh, AudienceListResponse response) {
        List<LiveAudience> list = response.getLiveAudiences();
        String audienceNum = response.getAudienceNum();
        if (StringHelper.isEmptyOrNull(audienceNum)) {
            audienceNum = "0";
        }

        // For count "12" the text becomes "12人\n麦下". start points at the second-line label, so the
        // colour span covers only that label through to the end.
        audienceNum = audienceNum + "人";
        String text = audienceNum + "\n麦下";
        int start = text.indexOf("麦下");
        int end = text.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(-1711276033), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.audienceButton.setText(ssb);
        // Stored so that the next loadAudiences call continues from this page.
        this.pageParams = response.getPageParams();
        if (refresh) {
            this.audiences.clear();
        }

        // A null or empty page adds nothing, but a refresh has already cleared the list, so an
        // empty first page empties the strip.
        if (null != list && list.size() > 0) {
            this.audiences.addAll(list);
        }

        this.seatAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onChildClick(View view, int position, SeatInfo info) {
        // Clicks on a seat with no user are ignored.
        UserInfo user = info.getUser();
        if (null != user) {
            switch(view.getId()) {
                case R.id.q1:
                    this.warnSeatUser(user);
                    break;
                case R.id.sy:
                    // Logs the click with the fixed material id, then hands the user to roomBridge
                    // only when a bridge is attached.
                    ActivityLogger2.logClick("100000028", this.getMaterialId());
                    if (null != this.roomBridge) {
                        this.roomBridge.onUserClick(user);
                    }
            }
        }

    }

    /**
     * Rebinds every seat that holds data, using its position in seats as the index. The cast
     * requires each seat view to be a WoWoAudioDarkCpSeatView.
     */
    public void refreshSeats() {
        for(int i = 0; i < this.seats.size(); ++i) {
            BaseSeatView seatView = this.seats.get(i);
            SeatInfo info = seatView.getData();
            if (null != info) {
                ((WoWoAudioDarkCpSeatView) seatView).bind(i, info);
            }
        }

    }

    private String getMaterialId() {
        return "3";
    }
}
