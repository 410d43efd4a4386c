/*
 * Shows the details of one airdrop: who sent it, what it contained, the current user's own share
 * and the list of everyone who received a share. The static launch method starts
 * WoWoActAirDropsDetail with the airdrop id and type as extras. onCreate reads those extras back,
 * issues the detail request and sets up the list. The result arrives through onLoaded or onError.
 * onLoaded stores the user's own record before calling bindDetail, which reads it from the field.
 * It then refreshes the shared receiver list and picks the status image and the up/down hint.
 */
package elvemex;

import com.sollavo.busniess.airdrops.bean.AirdropsDetailBean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGAImageView;
import com.garvavan.WoWoActAirDropsDetail;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AirdropDetailActivity extends BaseActivity implements View.OnClickListener, AirdropApi.OrderDetailCallback{

    /**
     * The extras keys must match those read in onCreate. A non-Activity context, such as an
     * application context, has no task to join, so NEW_TASK is added.
     */
    public static void launch(Context context, String airdropId, int airdropType) {
        Intent intent = new Intent(context, WoWoActAirDropsDetail.class);
        intent.putExtra("key_airdrops_id", airdropId);
        intent.putExtra("key_airdrops_type", airdropType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private FrameLayout content;
    private View statusView;
    private ImageView back;
    private ImageView sendAvatar;
    private TextView sendName;
    private ImageView topIcon;
    private TextView title;
    private SVGAImageView svgaView;

    private TextView airdrop;
    private TextView upText;
    private TextView downText;
    private RelativeLayout ourMyGiftsRoot;
    private ImageView receiveHead;
    private TextView receiveName;
    private TextView receiveTag;
    private TextView bestLuckTag;
    private TextView receiveTime;
    private ImageView giftIcon;
    private TextView giftName;
    private TextView giftPrice;
    private View avatar2;
    private View line2;
    private RecyclerView recyclerView;
    private ImageView empty;
    private ImageView image;
    private LinearLayout bottom;

    private String airdropId;
    private int airdropType;

    private ReceiveAdapter adapter;
    private List<AirdropsDetailBean.ReceiveList> list = new ArrayList<>();
    private AirdropsDetailBean.ReceiveList itemMine;

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, since every findViewById there depends on
        // this layout.
        setContentView(R.layout.b8);
        setStatusBarDark(true);

        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            airdropId = intent.getStringExtra("key_airdrops_id");
            airdropType = intent.getIntExtra("key_airdrops_type", 0);

            // The request only goes out when an intent is present. onLoaded dereferences adapter,
            // so adapter must be assigned before the detail callback is delivered.
            AirdropApi.loadOrderDetail(airdropId, this);
        }

        // The adapter holds the same list instance that onLoaded clears and refills, so the list
        // must never be reassigned.
        adapter = new ReceiveAdapter(activity, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        content = findViewById(R.id.hk);

        statusView = findViewById(R.id.ard);

        back = findViewById(R.id.or);
        sendAvatar = findViewById(R.id.ob);
        sendName = findViewById(R.id.ajf);
        topIcon = findViewById(R.id.ty);
        title = findViewById(R.id.anh);

        svgaView = findViewById(R.id.a_h);

        airdrop = findViewById(R.id.ahz);
        upText = findViewById(R.id.adp);
        downText = findViewById(R.id.adq);


        ourMyGiftsRoot = findViewById(R.id.a3g);
        receiveHead = findViewById(R.id.oj);
        receiveName = findViewById(R.id.ajo);
        receiveTag = findViewById(R.id.am4);
        bestLuckTag = findViewById(R.id.am5);
        receiveTime = findViewById(R.id.ang);
        giftIcon = findViewById(R.id.a_n);
        giftName = findViewById(R.id.ah2);
        giftPrice = findViewById(R.id.ah7);
        avatar2 = findViewById(R.id.apz);
        line2 = findViewById(R.id.apx);
        recyclerView = findViewById(R.id.a7e);
        empty = findViewById(R.id.q7);
        image = findViewById(R.id.q8);
        bottom = findViewById(R.id.vj);

        // The layout params are changed in place and take effect because this runs before the
        // first layout pass. The margin leaves equal space on both sides of a 98dp span. For
        // example, with a 1080px screen at 3x density, 98dp is 294px, so the margin is
        // (1080-294)/2 = 393px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        params.leftMargin = (ScreenUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(98)) / 2;

        content.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
        statusView.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));

        ScreenUtils.adjustStatusBar(this, statusView);

        // Only the back button is wired to onClick, and it closes the screen.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.or) {
            finish();
        }
    }

    @Override
    public void onLoaded(AirdropsDetailBean response) {
        // itemMine must be set before bindDetail runs, because bindDetail reads the field rather
        // than the response.
        List<AirdropsDetailBean.ReceiveList> receiveList = response.getReceive_list();
        itemMine = response.getMy_receive();

        bindDetail(response);

        // A null receive list leaves the previous rows in place instead of clearing them.
        if (receiveList != null) {
            list.clear();
            list.addAll(receiveList);
            adapter.refreshData();
        }

        // Both status images are hidden first. At most one is shown again, and only for status 3:
        // the empty image when nobody received a share, otherwise the other image.
        empty.setVisibility(View.GONE);
        image.setVisibility(View.GONE);

        AirdropsDetailBean.AirdropDetail itemSend = response.getAirdrop_detail();
        if (itemSend != null) {
            if (itemSend.getStatus() == 3) {
                if (list.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.VISIBLE);
                }
            }
        }

        // Showing the user's own row takes one of the visible slots, so the threshold drops from 5
        // to 4. For example, with own record present and 5 receivers, 5 > 4 shows downText;
        // without own record, 5 receivers shows upText.
        int lineCount = 5;
        if (itemMine != null) {
            lineCount = 4;
        }
        if (list.size() > lineCount) {
            upText.setVisibility(View.GONE);
            downText.setVisibility(View.VISIBLE);
        } else {
            upText.setVisibility(View.VISIBLE);
            downText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg) {
        // An empty or null server message falls back to a fixed string resource.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else {
            ToastUtils.show(R.string.d2);
        }
    }

    private void bindDetail(AirdropsDetailBean response) {
        AirdropsDetailBean.AirdropDetail item = response.getAirdrop_detail();
        if (item != null) {
            ImageLoader.loadImageRounded(activity, sendAvatar, item.getHeadImg(), DisplayUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            sendName.setText(item.getNickName());

            // 空投类型
            if (item.getCategory() == 1) {
                title.setText("召唤了豪华空投");
                com.zalronix.SVGAImageLoader.loadIntoView(svgaView, "wowo_airdrops_luxury_receive.svga");
            } else if (item.getCategory() == 2) {
                title.setText("召唤了超级空投");
                com.zalronix.SVGAImageLoader.loadIntoView(svgaView, "wowo_airdrops_super_receive.svga");
            }

            airdrop.setVisibility(View.VISIBLE);
            // Status 2 appends the formatted use time and a closing phrase. A use time of 0
            // formats to an empty string, so only the phrase remains.
            airdrop.setText("共" + item.getTool_num() + "个礼物价值" + item.getDiamonds()+ "金币" + (item.getStatus() == 2 ? "，" + formatDuration(item.getUse_time()) + "被抢光" : ""));
        }

        // 自己领取的详情
        if (itemMine != null && itemMine.getGift_id() != null) {
            ourMyGiftsRoot.setVisibility(View.VISIBLE);
            receiveTag.setVisibility(View.VISIBLE);

            ImageLoader.loadImageRounded(activity, receiveHead, itemMine.getHeadImg(), 0f, 0);
            receiveName.setText(itemMine.getNickName());
            receiveTime.setText(itemMine.getReceive_time());
            ImageLoader.load(activity, giftIcon, itemMine.getStatic_icon());
            giftName.setText(itemMine.getGift_name());
            giftPrice.setText(itemMine.getdPrice());
            receiveTag.setBackground(DrawableUtils.createRoundRect(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_26FFB22E), DisplayUtils.dpToPx(8)));

            // 手气最佳标签
            if (itemMine.getLuck_king() == 1) {
                bestLuckTag.setVisibility(View.VISIBLE);
                bestLuckTag.setText("手气最佳");
                bestLuckTag.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.black));
                bestLuckTag.setBackground(DrawableUtils.createRoundRect(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322), DisplayUtils.dpToPx(8)));
            } else {
                bestLuckTag.setVisibility(View.GONE);
            }
        } else {
            ourMyGiftsRoot.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * The duration is split into days, hours, minutes and seconds, and each zero part is omitted.
     * For example, 3725 gives 0 days, 1 hour, remainder 125, then 2 minutes and 5 seconds. Zero
     * returns an empty string. A negative value makes every part non-positive, so it also yields
     * an empty string.
     */
    private String formatDuration(int duration) {
        if (duration == 0) {
            return "";
        }

        int allSeconds = 1 * 24 * 60 * 60;
        int day = duration / allSeconds;
        duration = duration % allSeconds;
        allSeconds = 1 * 60 * 60;
        int hour = duration / allSeconds;
        duration = duration % allSeconds;
        allSeconds = 1 * 60;
        int minute = duration / allSeconds;
        duration = duration % allSeconds;
        int second = duration % 60;

        StringBuilder builder = new StringBuilder();

        if (day > 0) {
            builder.append(day).append("天");
        }
        if (hour > 0) {
            builder.append(hour).append("小时");
        }
        if (minute > 0) {
            builder.append(minute).append("分钟");
        }
        if (second > 0) {
            builder.append(second).append("秒");
        }
        return builder.toString();
    }

}
