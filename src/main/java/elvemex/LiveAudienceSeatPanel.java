/*
 * Nine-seat room layout that also shows a horizontal strip of audience avatars and a count badge
 * that can be tapped. initSeatViews inflates the layout, registers the nine seat views in the
 * inherited seats list, sets up the badge and the list, and starts the first loadAudiences. Each
 * response goes through applyAudienceData, which rewrites the badge text, stores the next page
 * cursor, and either replaces or extends the adapter's list. A click on a seat's q1 child warns
 * that seat's user.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.seat.BaseSeatView;
import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkNineSeatView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class LiveAudienceSeatPanel extends RoomSeatLayout implements SeatListener.ChildClickListener {

    /**
     * Backing list shared with audienceAdapter; applyAudienceData changes it in place and then
     * notifies the adapter.
     */
    private List<LiveAudience> audiences;
    private HeadFrameAdapter audienceAdapter;
    private TextView audienceCountView;

    protected BaseSeatView seat5;
    protected BaseSeatView seat6;

    protected BaseSeatView seat7;
    protected BaseSeatView seat8;
    /**
     * Page cursor from the last response; when it is empty or null, the next load starts over.
     */
    private String pageParams;


    public LiveAudienceSeatPanel(Context context, String roomId, int roomMode) {
        super(context, roomId, roomMode);
    }

    /**
     * 淡入动画
     */
    @Override
    public void playEnterAnimation() {
        // Fades the whole panel from transparent to opaque over 250 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initSeatViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.c4, this, true);
        // seat0 is held only in a local variable, so it is reachable through seats but through no
        // field.
        final WoWoAudioDarkNineSeatView seat0 = findViewById(R.id.a8o);
        seatOne = findViewById(R.id.a8g);
        seatTwo = findViewById(R.id.a8h);
        seatThree = findViewById(R.id.a8i);
        seatFour = findViewById(R.id.a8j);
        seat5 = findViewById(R.id.a8k);
        seat6 = findViewById(R.id.a8l);
        seat7 = findViewById(R.id.a8m);
        seat8 = findViewById(R.id.a8n);


        // The order here sets each seat's index in seats: seat0 first, then seatOne through seat8.
        seats.add(seat0);
        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);
        seats.add(seat5);
        seats.add(seat6);
        seats.add(seat7);
        seats.add(seat8);

        final HorizontalFadingRecyclerView audienceList = findViewById(R.id.a7h);
        audienceCountView = findViewById(R.id.aiw);
        // The badge background is a rounded rectangle with a 14dp corner radius.
        final GradientDrawable audienceCountBg = DrawableUtils.createRoundDrawable(Color.parseColor("#33D9E7FF"), DensityUtils.dpToPx(14));
        audienceCountView.setBackground(audienceCountBg);
        audienceCountView.setOnClickListener(v -> {
            new AudienceListDialog(getContext()).open(getRoomId(), "1");
        });
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        audienceList.setLayoutManager(layoutManager);
        audiences = new ArrayList<>();
        audienceAdapter = new HeadFrameAdapter(audiences);
        audienceList.setAdapter(audienceAdapter);
        // Clicks on the q1 child of any seat are routed to onChildClick.
        bindChildClicks(new int[]{R.id.q1});
        setOnItemChildViewClickListener(this);
        loadAudiences();
    }


    public void loadAudiences() {
        // The first load replaces the list; a load with a page cursor appends the next page.
        // pageParams from the previous response is still sent.
        final boolean refresh = StringHelper.isEmptyOrNull(pageParams);
        // refresh is fixed before the request is made, so a response clears the list only if no
        // cursor existed when the request was sent.
        RoomApi.getAudienceList(getRoomId(), pageParams, "2", response -> {
            if (response != null) {
                applyAudienceData(refresh, response);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void applyAudienceData(boolean refresh, AudienceListResponse response) {
        final List<LiveAudience> audienceList = response.getLiveAudiences();
        String countStr = response.getAudienceNum();
        if (StringHelper.isEmptyOrNull(countStr)) {
            countStr = "0";
        }
        // Example: count "12" gives "12人\n麦下", and the span runs from index 4 to 6, tinting only
        // the second line with 0x99FFFFFF, white at partial alpha. A null or empty count shows
        // "0人".
        countStr =  countStr + "人";
        final String countString = countStr + "\n麦下";
        final int start = countString.indexOf("麦下");
        final int end = countString.length();
        final SpannableStringBuilder builder = new SpannableStringBuilder(countString);
        builder.setSpan(new ForegroundColorSpan(0x99FFFFFF), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        audienceCountView.setText(builder);
        // The cursor from every response replaces the old one, so each call moves one page on.
        pageParams = response.getPageParams();
        if (refresh) {
            audiences.clear();
        }
        // A null or empty page leaves the list unchanged, apart from the clear on refresh.
        if (audienceList != null && audienceList.size() > 0) {
            audiences.addAll(audienceList);
        }
        audienceAdapter.notifyDataSetChanged();
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onChildClick(View view, int position, SeatInfo item) {
        final UserInfo userInfo = item.getUser();
        // Clicks on seats without a user are ignored.
        if (userInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.q1:
                warnSeatUser(userInfo);
                break;
        }
    }
}
