/*
 * Takes a group id from the intent, wires the member and chat taps, and requests the detail once.
 * The callback fills the views and stores the group name that the chat tap uses. launch starts
 * WoWoActSmallGroupDetail, not this class, and passes the id under "key_group_id".
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavan.WoWoActGroupMember;
import com.garvavan.WoWoActSmallGroupDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.utils.ChatLauncher;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

/**
 * A family's small group: its cover, name, family, notice, owner and member count, from the small
 * group detail request. The member row opens the member list; a member (role above 0) can enter
 * the small group's chat.
 */
public class SmallGroupDetailActivity extends BaseActivity implements FamilyGroupApi.FamilyGroupCallback {
    private TitleBar titleBar;
    private ImageView coverImage;
    private TextView nameText;
    private TextView familyText;
    private TextView noticeText;
    private TextView ownerText;
    private TextView memberCountText;
    private TextView chatButton;
    private String groupId;
    private String groupName;

    public static void launch(Context context, String smallGroupId) {
        Intent intent = new Intent(context, WoWoActSmallGroupDetail.class);
        intent.putExtra("key_group_id", smallGroupId);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_group_detail);
        groupId = getIntent().getStringExtra("key_group_id");
        // Without an id there is nothing to request, so the screen closes before any view is
        // looked up.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        titleBar = findViewById(R.id.small_group_title_bar);
        coverImage = findViewById(R.id.small_group_cover);
        nameText = findViewById(R.id.small_group_name);
        familyText = findViewById(R.id.small_group_family);
        noticeText = findViewById(R.id.small_group_notice);
        ownerText = findViewById(R.id.small_group_owner);
        memberCountText = findViewById(R.id.small_group_member_count);
        chatButton = findViewById(R.id.small_group_chat);
        titleBar.setTitelText(getString(R.string.small_group_detail_title));
        memberCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoWoActGroupMember.start(SmallGroupDetailActivity.this, groupId, "2", "");
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupName stays null until onSuccess stores it, so a tap before the detail
                // arrives opens the chat without a name.
                ChatLauncher.openGroupChat(SmallGroupDetailActivity.this, groupId, groupName, "2");
            }
        });
        // This is the only request; its result comes back through this activity's
        // FamilyGroupCallback methods.
        FamilyGroupApi.getSmallGroupDetail(groupId, this);
    }

    @Override
    public void onSuccess(FamilyGroupDetail detail) {
        GroupInfo info = detail.getFamilyGroupInfo();
        // With no group info there is nothing to show, so the views keep their layout text.
        if (info == null) {
            return;
        }
        groupName = info.getGroupName();
        nameText.setText(groupName);
        familyText.setText(info.getFamilyGroupName());
        noticeText.setText(info.getGroupNotice());
        memberCountText.setText(getString(R.string.small_group_member_count, info.getMemberCount()));
        // The owner line is set only when owner info came back; otherwise it keeps the layout's
        // text.
        if (info.getSmallGroupOwnerInfo() != null) {
            ownerText.setText(info.getSmallGroupOwnerInfo().getNickName());
        }
        ImageLoader.loadImage(this, coverImage, info.getGroupCover());
        // Only a role above 0 shows the chat button; 0 or below hides it and frees its space.
        chatButton.setVisibility(detail.getMemberRole() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String msg) {
        // A null or empty message shows no toast, so such failures pass silently.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }
}
