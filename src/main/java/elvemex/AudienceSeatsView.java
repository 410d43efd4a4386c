/*
 * Shows a room's seat row and its audience strip: it inflates the layout, registers five seat
 * views in the inherited seats list in fixed order, and shows a horizontal avatar list plus a
 * count badge that opens the audience list dialog. The audiences list is the same instance the
 * adapter reads, so updateAudiences edits it in place and then notifies the adapter. pageParams
 * from each response is sent with the next loadAudiences request. initSeatViews must build the
 * list and adapter before calling loadAudiences, because the response handler uses both.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoAudioDarkSeatView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众席视图控制类
 * 负责处理观众列表的显示和管理
 */
public class AudienceSeatsView extends RoomSeatLayout implements SeatListener.ChildClickListener {

    private TextView countView;

    private HeadFrameAdapter adapter;
    private List<LiveAudience> audiences;
    private String pageParams;
    
    public AudienceSeatsView(Context context, String roomId, int roomType) {
        super(context, roomId, roomType);
    }

    @Override
    public void playEnterAnimation() {
        // Fades the whole view from transparent to opaque over 250 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.f);
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    @Override
    protected void initSeatViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.c3, this, true);

        // The add order below fixes seat indexes 0 to 4; seatZero stays local while the other four
        // go into inherited fields.
        WoWoAudioDarkSeatView seatZero = findViewById(R.id.a8o);
        seatOne = findViewById(R.id.a8g);
        seatTwo = findViewById(R.id.a8h);
        seatThree = findViewById(R.id.a8i);
        seatFour = findViewById(R.id.a8j);

        seats.add(seatZero);
        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);

        LinearLayout lightSeatsContainer = findViewById(R.id.xv);
        HorizontalFadingRecyclerView rvAudience = findViewById(R.id.a7h);
        countView = findViewById(R.id.aiw);
        // The badge gets a rounded background with a 14 dp corner radius.
        GradientDrawable bg = DrawableUtils.createRoundedDrawable(Color.parseColor("#33D9E7FF"), ScreenUtils.dpToPx(14));
        countView.setBackground(bg);
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudienceListDialog(getContext()).open(getRoomId(), "1");
            }
        });

        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        rvAudience.setLayoutManager(layoutManager);
        audiences = new ArrayList<>();
        adapter = new HeadFrameAdapter(audiences);
        rvAudience.setAdapter(adapter);

        // Only these two child ids reach onChildClick.
        bindChildClicks(R.id.sy, R.id.q1);
        setOnItemChildViewClickListener(this);

        loadAudiences();
    }

    public void loadAudiences() {
        // pageParams is null on the first call and afterwards holds the value from the last
        // response; a null response is ignored.
        RoomApi.getAudienceList(getRoomId(), pageParams, "2", new Consumer<AudienceListResponse>() {
            @Override
            public void accept(AudienceListResponse audienceListResponse) {
                if (audienceListResponse != null) {
                    // Always passes first as true, so each load replaces the shown list instead of
                    // appending to it.
                    updateAudiences(true, audienceListResponse);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudiences(boolean first, AudienceListResponse response) {
        List<LiveAudience> audienceBeans = response.getLiveAudiences();
        String audienceNum = response.getAudienceNum();
        // A null or empty count shows "0"; for example "12" becomes "12人\n麦下".
        String hint = StringHelper.isEmptyOrNull(audienceNum) ? "0" : audienceNum;
        hint += "人";
        hint += "\n麦下";
        // For "12人\n麦下" the span runs from index 4 to the length 6, so only the second line gets
        // the span color.
        int lastStringStart = hint.indexOf("麦下");
        int lastStringEnd = hint.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        ForegroundColorSpan lastStringColor = new ForegroundColorSpan(0x99FFFFFF);
        builder.setSpan(lastStringColor, lastStringStart, lastStringEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        countView.setText(builder);
        
        // Stored even when the audience list is empty, so the next request still carries the
        // newest value.
        this.pageParams = response.getPageParams();
        // When first is false, new entries are appended after the existing ones.
        if (first) {
            audiences.clear();
        }
        if (audienceBeans != null && audienceBeans.size() > 0) {
            audiences.addAll(audienceBeans);
        }
        // The whole list is redrawn rather than the changed range, which is why the lint warning
        // is suppressed.
        adapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onChildClick(View view, int position, SeatInfo audienceBean) {
        UserInfo user = audienceBean.getUser();
        // Seats with no user ignore both click types.
        if (user == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.q1:
                //警告
                warnSeatUser(user);
                break;
            case R.id.sy:
                // Logs the click with event "100000028" and material id "3" before passing the
                // user to the bridge, which may be absent.
                ActivityLogger2.logClick("100000028", getMaterialId());
                if (roomBridge != null) {
                    roomBridge.onUserClick(user);
                }
                break;
        }
    }


    private String getMaterialId() {
        return "3";
    }

}
