/*
 * Bottom sheet that lists groups ahead of friends and, when a row is tapped, opens a
 * ShareRoomDialog for the given room and closes itself. init builds the view and hands the
 * contacts list to the adapter. showPicker refills that list in place, shows the dialog, then asks
 * for missing user profiles. The profile callback writes into the same Conversation objects the
 * adapter displays, so one notifyDataSetChanged redraws them.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class ContactPickerDialog extends BaseDialog {

    private RoundCornerRelativeLayout rootLayout;
    private ContactAdapter contactAdapter;
    private WoWoXRecyclerView recyclerView;
    /**
     * The adapter receives this list by reference, so it is cleared and refilled in place;
     * assigning a new list would not reach the adapter.
     */
    private List<Conversation> contacts = new ArrayList<>();

    public ContactPickerDialog(Context context) {
        super(context, R.style.fi);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.et, null);
        setContentView(contentView);
        setupWindow();

        rootLayout = findViewById(im.zego.lyricview.R.id.rl_root);
        recyclerView = findViewById(R.id.a2p);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Change animations are off so rows rebound after profiles arrive do not cross-fade; the
        // null check covers a recycler view with no animator set.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        contactAdapter = new ContactAdapter(contacts);
        recyclerView.setAdapter(contactAdapter);

        int cornerRadius = DensityUtils.dpToPx(30);
        int backgroundColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.color_201F3D);
        // The eight radii are x/y pairs per corner in GradientDrawable order, so only the top-left
        // and top-right corners get the 30dp radius and the bottom edge stays square.
        GradientDrawable drawable = DrawableUtils.createCornerRadiiDrawable(backgroundColor,
                new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0},
                255);
        rootLayout.setBackground(drawable);
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Height is 70% of the screen height, truncated, so a 2340px screen gives 1638px;
        // dimAmount 0 leaves whatever is behind the sheet undimmed.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.7F);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showPicker(final LiveRoomInfo roomInfo) {
        contacts.clear();
        contacts.addAll(buildContactList());
        contactAdapter.notifyDataSetChanged();
        show();

        // Profiles load after show(), so rows first draw with whatever profile each Conversation
        // already carries and are redrawn when the request returns.
        loadUserProfiles(contacts);
        // Each call sets the listener again, so a tap uses the roomInfo from the latest call.
        contactAdapter.setOnItemClickListener(new OnItemClickListener<Conversation>() {
            @Override
            public void accept(int position, Conversation friend) {
                ShareRoomDialog shareDialog = new ShareRoomDialog(getContext());
                shareDialog.showShare(friend, roomInfo);
                dismiss();
            }
        });
    }

    private List<Conversation> buildContactList() {
        List<Conversation> result = ConversationManager.getInstance().getFriendItems();
        // Walking backwards lets remove(i) drop manager entries without shifting an unvisited
        // element into the current slot.
        for (int i = result.size() - 1; i >= 0; i--) {
            if (RoleUtils.isManager(result.get(i).getId())) {
                result.remove(i);
            }
        }

        List<GroupInfo> groups = new ArrayList<>(GroupManager.getInstance().getGroups());
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo group = groups.get(i);
            Conversation conversation = new Conversation();
            conversation.setGroup(true);
            conversation.setTitle(group.getGroupName());
            conversation.setGroupType(group.getGroupType());
            List<Object> iconUrlList = new ArrayList<>();
            iconUrlList.add(group.getGroupCover());
            conversation.setIconUrlList(iconUrlList);
            conversation.setId(group.getGroupId());
            // Inserting group i at index i keeps the groups in their own order ahead of all
            // friends: friends [A, B] and groups [G1, G2] give [G1, G2, A, B].
            result.add(i, conversation);
        }
        return result;
    }

    private void loadUserProfiles(final List<Conversation> list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Conversation conversation = list.get(i);
            V2TIMUserFullInfo profile = conversation.getUserProfile();
            // Group entries built above get no profile set here, so their ids go into the request
            // along with friends that lack one.
            if (profile == null) {
                ids.add(conversation.getId());
            }
        }
        IdGenerator.fetchUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> profiles) {
                // Rows are matched to profiles by id against user id; a row with no match keeps
                // its current profile, and onError leaves every row as it is.
                for (int i = 0; i < list.size(); i++) {
                    Conversation conversation = list.get(i);
                    for (int j = 0; j < profiles.size(); j++) {
                        V2TIMUserFullInfo profile = profiles.get(j);
                        if (TextUtils.equals(conversation.getId(), profile.getUserID())) {
                            conversation.setUserProfile(profile);
                        }
                    }
                }
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }
}
