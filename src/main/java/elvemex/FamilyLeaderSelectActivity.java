/*
 * Screen for choosing a family member as small-group leader, either adding a new small group or
 * changing a group's owner, depending on whether the select type extra is 1. onCreate reads the
 * extras, wires the views and calls loadMembers to fill members; Enter runs searchMembers, which
 * points the adapter at searchResults, and clearing the box points it back at members. The item
 * click listener tracks selectedMember, the confirm button sends it to FamilyGroupApi, and the
 * outcome returns through onResult, which this activity implements as the StatusCallback.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoFamilyTeamLeader;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择组长
 */
public class FamilyLeaderSelectActivity extends BaseActivity implements StatusCallback<Boolean> {
    private TextView emptyHint;
    private EditText searchInput;

    private RecyclerView recyclerView;
    private GroupMemberAdapter memberAdapter;

    /**
     * members holds the unfiltered list and searchResults the latest hits; the adapter shows one
     * or the other through setItems.
     */
    private final List<GroupMemberItem> members = new ArrayList<>();
    private final List<GroupMemberItem> searchResults = new ArrayList<>();

    private LoadingDialog loadingDialog;
    private String groupId;
    private String selectMemberType;
    /**
     * Null means no choice; the confirm button refuses to proceed while it is null.
     */
    private GroupMemberItem selectedMember;
    private String familyGroupId;
    private TextView searchEmptyText;

    /**
     * 启动逻辑
     */
    public static void start(Context context, String familyGroupId, String groupId, String selectMemberType,
                             String groupType) {
        // The intent targets WoWoFamilyTeamLeader with the four extras under the keys onCreate
        // reads. A non-Activity context has no task to launch into, so NEW_TASK is added in that
        // case.
        Intent intent = new Intent(context, WoWoFamilyTeamLeader.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_family_group_id", familyGroupId);
        intent.putExtra("key_select_member_type", selectMemberType);
        intent.putExtra("key_group_type", groupType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        groupId = getIntent().getStringExtra("key_group_id");
        familyGroupId = getIntent().getStringExtra("key_family_group_id");
        selectMemberType = getIntent().getStringExtra("key_select_member_type");
        getIntent().getStringExtra("key_group_type");

        RelativeLayout rootLayout = findViewById(R.id.a69);
        ImageView closeButton = findViewById(R.id.or);
        TextView confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        searchInput = findViewById(R.id.gn);
        ImageView clearButton = findViewById(R.id.p6);
        emptyHint = findViewById(R.id.af1);
        searchEmptyText = findViewById(R.id.ak1);
        TextView textTitle = findViewById(im.zego.lyricview.R.id.tv_title);
        // Only the exact string 1 selects add mode; null or any other value means change mode here
        // and in the API calls.
        if (TextUtils.equals("1", selectMemberType)) {
            // 添加小组长
            textTitle.setText("添加小组长");
        } else {
            // 更换小组长
            textTitle.setText("更换小组长");
        }
        recyclerView = findViewById(R.id.a2p);

        ScreenUtils.applyStatusBarPadding(this, rootLayout);

        confirmButton.setBackground(DrawableUtils.createRoundDrawable(0xfffed322, DensityUtils.dpToPx(13)));
        searchInput.setBackground(DrawableUtils.createRoundDrawable(0xfff6f7f8, DensityUtils.dpToPx(18)));

        // 设置RecyclerView
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Without change animations, the full-list refreshes below redraw rows without a
        // cross-fade.
        androidx.recyclerview.widget.SimpleItemAnimator animator = (androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        memberAdapter = new GroupMemberAdapter(members);
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setItemClickListener(new GroupMemberAdapter.ItemClickListener() {
            @Override
            public void onItemClick(GroupMemberItem memberItem) {
                // Reads the item's checked flag after the click: a checked item becomes the
                // selection, an unchecked one clears it.
                if (memberItem.isChecked()) {
                    selectedMember = memberItem;
                } else {
                    selectedMember = null;
                }
            }
        });

        // 设置搜索框
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only toggles the clear button; searches run on Enter. When the text
                // becomes empty the full members list returns and the empty hint follows its size.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    return;
                }

                showRecyclerView();
                memberAdapter.setItems(members);
                memberAdapter.notifyDataSetChanged();
                emptyHint.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-up only, so one Enter press searches once. Returning false in every
                // case lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideKeyboard(FamilyLeaderSelectActivity.this);
                    if (StringHelper.isEmptyOrNull(searchInput.getText().toString())) {
                        ToastUtils.showToast("请输入搜索关键字");
                        return false;
                    }
                    searchMembers();
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText triggers onTextChanged, which restores the full list; the selection is
                // dropped because it may come from the search results.
                searchInput.setText("");
                selectedMember = null;
            }
        });

        // 设置取消按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode creates a small group in familyGroupId; change mode changes the owner
                // of groupId. Both report to onResult, which hides the loading dialog shown here.
                if (selectedMember == null) {
                    ToastUtils.showToast("请先选择一位用户");
                } else {
                    showLoading();
                    if (TextUtils.equals("1", selectMemberType)) {
                        //添加小组长
                        FamilyGroupApi.createSmallGroup(selectedMember.getAccId(), familyGroupId, FamilyLeaderSelectActivity.this);
                    } else {
                        //更改小组长
                        FamilyGroupApi.changeSmallGroupOwner(selectedMember.getAccId(), groupId, FamilyLeaderSelectActivity.this);
                    }
                }
            }
        });


        loadMembers();
    }

    /**
     * 加载数据
     */
    private void loadMembers() {
        // Queries with an empty key, type 2 in add mode and 3 otherwise, and page values 0 and 1
        // passed as strings. Results are appended to members without clearing, so each call adds
        // to what is there.
        String searchKey = "";
        String pageNum = "0";
        String pageSize = "1";
        String typeAll = "2";
        String typeOnly = "3";
        String type = typeOnly;
        if (TextUtils.equals("1", selectMemberType)) {
            // 添加小组长
            type = typeAll;
        }
        FamilyGroupApi.searchMembers(searchKey, pageNum, pageSize, familyGroupId,
                type, new ResultCallback2<List<GroupMemberItem>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(List<GroupMemberItem> items) {
                        // A null or empty result leaves members unchanged; either way the hint
                        // shows only when members is empty.
                        if (items != null && items.size() > 0) {
                            members.addAll(items);
                            memberAdapter.notifyDataSetChanged();
                        }

                        emptyHint.setVisibility(members.size() > 0 ? View.GONE :
                                View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast(msg);

                        emptyHint.setVisibility(members.size() > 0 ? View.GONE :
                                View.VISIBLE);
                    }
                });
    }

    /**
     * 搜索成员
     */
    private void searchMembers() {
        // Same type rules as loadMembers, with the typed keyword as the search key.
        showLoading();

        String searchKey = searchInput.getText().toString();
        String pageNum = "0";
        String pageSize = "1";
        String typeOnly = "3";
        String typeAll = "2";
        String type = typeOnly;
        if (TextUtils.equals("1", selectMemberType)) {
            // 添加小组长
            type = typeAll;
        }

        FamilyGroupApi.searchMembers(searchKey, pageNum, pageSize, familyGroupId,
                type, new ResultCallback2<List<GroupMemberItem>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(List<GroupMemberItem> items) {
                        // The dialog is hidden before the liveness check; after it, no view of a
                        // dead activity is touched.
                        hideLoading();
                        if (ActivityUtils.isActivityDead(FamilyLeaderSelectActivity.this)) {
                            return;
                        }

                        // Hits replace the previous search results; no hits is handled like a
                        // failure, by showSearchEmpty.
                        if (items != null && items.size() > 0) {
                            searchResults.clear();
                            searchResults.addAll(items);
                            memberAdapter.setItems(searchResults);
                            memberAdapter.notifyDataSetChanged();

                            emptyHint.setVisibility(View.GONE);
                            showRecyclerView();
                        } else {
                            showSearchEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();

                        showSearchEmpty();
                        // The toast is skipped for an empty message, but the empty-result view is
                        // still shown.
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                });
    }



    @SuppressLint("NotifyDataSetChanged")
    private void showSearchEmpty() {
        // The keyword sits inside curly quotes, so indexOf finds it at index 1: for keyword ab the
        // span colors characters 1 to 3.
        String keyword = searchInput.getText().toString();
        String emptyText = "“" + keyword + "”\n没有找到相关结果";
        int highIndex = emptyText.indexOf(keyword);
        int highLength = keyword.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(emptyText);
        spannableString.setSpan(new ForegroundColorSpan(0xfffeb822), highIndex, highIndex + highLength,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchEmptyText.setText(spannableString);
        searchEmptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);

        // The hidden list is reset to all members, so clearing the search later shows them again.
        memberAdapter.setItems(members);
        memberAdapter.notifyDataSetChanged();
    }

    private void showRecyclerView() {
        searchEmptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Creates the dialog on first use; does nothing once the activity is destroyed.
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }

        // Dismisses only a dialog that exists and is showing, so a repeat call or one before
        // showLoading does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResult(Boolean result, String msg) {
        if (isActivityDestroyed()) {
            return;
        }

        hideLoading();
        // Success posts 123 on the event bus and closes the screen. On failure only the message
        // 20001 opens the RealNameDialog; any other failure just hides the loading dialog.
        if (result) {
            EventBus.getInstance().post(123);
            finish();
        } else {
            if(TextUtils.equals("20001", msg)){
                RealNameDialog realNameDialog = new RealNameDialog(this);
                realNameDialog.show();
            }
        }
    }
}
