/*
 * Renders a chat message announcing that a family or group was created. onContentInflated styles
 * the card and buttons once per holder. bindMessage then reads the message's local JSON for each
 * bind: it picks the title, collapses the row for anyone but the owner, and wires two buttons. One
 * button opens the settings screen; the other posts an event and closes the main activity. Each
 * button also reports its own event id.
 */
package elvemex;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActFamilySetting;
import com.garvavan.WoWoActMain;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class RoomInviteViewHolder extends BaseMessageHolder {

    private TextView titleView;
    private TextView settingButton;
    private TextView mainButton;

    public RoomInviteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        RelativeLayout gradientRL = itemView.findViewById(R.id.a4l);
        RelativeLayout whiteRL = itemView.findViewById(R.id.a3v);
        settingButton = itemView.findViewById(R.id.ao4);
        mainButton = itemView.findViewById(R.id.ak5);
        titleView = itemView.findViewById(im.zego.lyricview.R.id.tv_title);


        // Sizes are converted from dp so the 1dp stroke and the 12dp and 16dp radii keep their
        // look on any screen density.
        int width = DisplayUtils.dpToPx(1);
        int radius12 = DisplayUtils.dpToPx(12);
        int radius16 = DisplayUtils.dpToPx(16);
        // Outer card: 16dp corners, a left-to-right gradient between the two colours, and a 1dp
        // white stroke.
        Drawable gradientDrawable = DrawableUtils.createRoundedGradientStrokeDrawable(radius16, new int[]{0xFFDDD6FF, 0xFFF9E6FF}, "#FFFFFF", width, GradientDrawable.Orientation.LEFT_RIGHT);
        gradientRL.setBackground(gradientDrawable);

        Drawable whiteDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#FFFFFF"), radius12);
        whiteRL.setBackground(whiteDrawable);

        // Both buttons get separate drawables of the same colour and radius.
        Drawable settingButtonDrawable = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7), radius16);
        settingButton.setBackground(settingButtonDrawable);

        Drawable mainButtonDrawable = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7), radius16);
        mainButton.setBackground(mainButtonDrawable);
    }

    @Override
    public void bindMessage(MessageInfo message, int position) {
        super.bindMessage(message, position);

        JSONObject json = message.getLocalJson();

        // optString gives "" for a missing key, so absent fields fall into the non-matching
        // branches below.
        String ownerAccid = json.optString("ownerAccid");
        String groupType = json.optString("groupType");

        // Only groupType "1" gets the family title; "2", empty or any other value gets the group
        // title.
        if (TextUtils.equals("1", groupType)) {
            titleView.setText("恭喜您的家族创建成功！");
        } else {
            titleView.setText("恭喜您的小组创建成功！");
        }

        // Only the owner sees this message
        if (TextUtils.equals(AppParams.getAccid(), ownerAccid)) {
            // Both branches must set the height, because a reused holder may still carry 0 from an
            // earlier non-owner message.
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            itemView.getLayoutParams().height = 0;
        }

       settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the JSON captured at bind.
                String groupId = json.optString("groupId");
                String groupType = json.optString("groupType");

                // Owner with "1" gives type 1, owner with "2" gives 2, and anything else gives 3;
                // for example, a non-owner with "1" still gets 3.
                int type;
                if (TextUtils.equals(AppParams.getAccid(), ownerAccid)) {
                    if (TextUtils.equals("1", groupType)) {
                        type = 1;
                    } else if (TextUtils.equals("2", groupType)) {
                        type = 2;
                    } else {
                        type = 3;
                    }
                } else {
                    type = 3;
                }
                WoWoActFamilySetting.start(v.getContext(), groupId, groupType, type);

                // The reported event id depends only on whether groupType is "1".
                if (TextUtils.equals("1", groupType)) {
                    ActivityLogger2.reportShow("100000091");
                } else {
                    ActivityLogger2.reportShow("100000115");
                }
            }
        });

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event code 42 before finishing the main activity.
                EventDispatcher.getInstance().post(42);
                ActivityStack.finishActivity(WoWoActMain.class.getCanonicalName());

                // This uses the groupType read at bind time, not one re-read on click.
                if (TextUtils.equals("1", groupType)) {
                    ActivityLogger2.reportShow("100000093");
                } else {
                    ActivityLogger2.reportShow("100000117");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.h6;
    }
}
