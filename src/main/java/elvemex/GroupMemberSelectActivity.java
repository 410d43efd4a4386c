/*
 * Shows a group's members in a list for the user to pick from, either as gift recipients or, in
 * at-mention mode, as people to mention, then posts the picks on an event bus and closes. onCreate
 * reads the group id, type and mode from the launching Intent, sets a default sex filter and
 * starts the first page load. The sex icons, search box and select-all button then change shared
 * state and reload or re-filter. The full list lives in members and keyword results in
 * searchResults, and the adapter is pointed at one or the other. checkedCount and allChecked track
 * the selection for the confirm label and must be reset together, as resetSelection does.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garvavan.WoWoActGroupMember;
import com.sollavo.busniess.family.bean.SelectMemberResult;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectActivity extends BaseActivity {
    /**
     * Pages from getMemberList are appended here. It is cleared only when a load starts with
     * refreshing set, and the adapter shows it whenever the search box is empty.
     */
    private final List<GroupMemberItem> members = new ArrayList<>();
    /**
     * Holds the latest non-empty keyword search result. Only a later non-empty result replaces it,
     * so its checked items still count at confirm time.
     */
    private final List<GroupMemberItem> searchResults = new ArrayList<>();
    private GroupMemberAdapter memberAdapter;
    private WoWoXRecyclerView recyclerView;
    private TextView emptyView;
    private TextView selectAllButton;
    private TextView emptyHint;
    private TextView confirmButton;
    private EditText searchInput;
    private boolean allChecked = false;
    /**
     * Sent to both member APIs: "0" or "1" restricts results to that value, and empty means no
     * restriction.
     */
    private String sexFilter = "";
    /**
     * Number of checked rows shown in the confirm label; onChecked never lets it go below zero.
     */
    private int checkedCount;
    private String groupType;
    private String groupId;
    /**
     * Paging cursor returned by the last page load and sent with the next one; empty asks for the
     * first page.
     */
    private String pageParams = "";
    /**
     * Tells loadMembers to clear the list before adding the next page. resetAndLoad sets it and
     * each successful load clears it.
     */
    private boolean refreshing;
    private boolean atModel;//是否是@成员模式

    public static void start(Context context, String groupId, String groupType,String selectUser) {
        // Opens with at-mention mode off.
        start(context, groupId, groupType, selectUser, false);
    }

    /**
     * Builds an Intent for WoWoActGroupMember and adds FLAG_ACTIVITY_NEW_TASK when the context is
     * not an Activity, because starting an activity from a non-activity context needs a new task.
     * The selectUser extra is added only when it is non-empty. groupId, groupType and the mode
     * flag are always put, under the keys onCreate reads back.
     */
    public static void start(Context context, String groupId, String groupType,String selectUser, boolean atModel) {
        Intent intent = new Intent(context, WoWoActGroupMember.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(!StringHelper.isEmptyOrNull(selectUser)){
            intent.putExtra("key_select_user",selectUser);
        }
        intent.putExtra("groupId",groupId);
        intent.putExtra("groupType",groupType);
        intent.putExtra("is_at_model",atModel);
        context.startActivity(intent);
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);

        RelativeLayout rlNav = findViewById(R.id.a69);
        ImageView backCustomIcon = findViewById(R.id.or);
        confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        emptyView = findViewById(R.id.ak1);
        searchInput = findViewById(R.id.gn);
        TextView tvTitle = findViewById(im.zego.lyricview.R.id.tv_title);
        recyclerView = findViewById(R.id.a2p);
        selectAllButton = findViewById(R.id.ada);
        emptyHint = findViewById(R.id.af1);

        ImageView close = findViewById(R.id.p6);
        ImageView sexZeroIcon = findViewById(R.id.uo);
        ImageView sexOneIcon = findViewById(R.id.ro);
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        atModel = getIntent().getBooleanExtra("is_at_model",false);

        ScreenUtils.applyStatusBarPadding(this, rlNav);

        // Rounded backgrounds are drawn in code, with radii given in dp and converted to pixels
        // for the current screen.
        confirmButton.setBackground(DrawableUtils.createRoundedDrawable(0xFF8A75F7,
                DensityUtils.dpToPx(13)));
        searchInput.setBackground(DrawableUtils.createRoundedDrawable(0xFFF6F7F8,
                DensityUtils.dpToPx(18)));

        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(GroupMemberSelectActivity.this));
        // The cast assumes the default animator type, and the null check covers a list with no
        // animator. Turning off change animations keeps rows from cross-fading on every full
        // notifyDataSetChanged.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        /**
         * @成员模式下，全选按钮消失
         */
        selectAllButton.setVisibility(atModel ? View.GONE : View.VISIBLE);

        tvTitle.setText(atModel ? "成员列表" : "选择收礼人");

        /**
         * 自身性别为 0 时默认筛选 1
         * 自身性别为 1 时默认筛选 0
         * 其他显示全部
         */
        String sex = AccountManager.getInstance(this).getSex();
        // Example: a user whose own sex is "0" starts filtered to "1", with the icons set to
        // match. Any other value, including empty, leaves the filter empty so every member loads.
        if (TextUtils.equals("0", sex)) {
            this.sexFilter = "1";
            sexZeroIcon.setImageResource(R.drawable.x2);
            sexOneIcon.setImageResource(R.drawable.ww);
        } else if (TextUtils.equals("1", sex)) {
            this.sexFilter = "0";
            sexOneIcon.setImageResource(R.drawable.wx);
            sexZeroIcon.setImageResource(R.drawable.x1);
        } else {
            sexFilter = "";
        }

        // This call runs before the text watcher is attached, so clearing the search box here does
        // not fire onTextChanged. Later calls from the sex icons do fire it, which swaps the
        // adapter back to members.
        resetAndLoad();

        memberAdapter = new GroupMemberAdapter(members);
        recyclerView.setAdapter(memberAdapter);

        recyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMembers();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Each row toggle moves the running count by one and clears the select-all state, since a
        // manual toggle means the list may no longer be fully checked. Example: after select-all
        // on 5 members the label shows 5; unchecking one gives 4 and the select-all icon returns
        // to its unchecked drawable.
        memberAdapter.setCheckedListener(new GroupMemberAdapter.CheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if (isChecked) {
                    checkedCount++;
                } else {
                    if (checkedCount > 0) {
                        checkedCount--;
                    }
                }
                confirmButton.setText(checkedCount > 0 ? "完成(" + checkedCount + ")" : "完成");
                allChecked = false;
                selectAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wu, 0, 0, 0);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                close.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Emptying the box, by typing or with the clear icon, returns to the full list
                // without a network call. Searches run only on Enter or after a sex filter change.
                if (s.length() <= 0) {
                    showList();
                    memberAdapter.setItems(members);
                    memberAdapter.notifyDataSetChanged();
                    emptyHint.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each Enter press once instead of on both down
                // and up. Every branch returns false, which leaves the key event to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideKeyboard(activity);
                    if (StringHelper.isEmptyOrNull(searchInput.getText().toString())) {
                        ToastUtils.show("请输入搜索关键字");
                        return false;
                    }
                    searchMembers();
                }
                return false;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        backCustomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Select-all flips the state and applies it only to members, the full list; items
                // in searchResults keep their own checked state. checkedCount is then set to the
                // list size or zero instead of being counted.
                allChecked=!allChecked;
                for (int i = 0; i < members.size(); i++) {
                    members.get(i).setChecked(allChecked);
                }
                checkedCount = allChecked?members.size():0;
                confirmButton.setText(allChecked?"完成(" + checkedCount + ")":"完成");
                selectAllButton.setCompoundDrawablesWithIntrinsicBounds(allChecked?R.drawable.wt:R.drawable.wu, 0, 0, 0);
                selectAllButton.setTextColor(allChecked?0xFFFEB822:0xFF111111);
                memberAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideKeyboard(activity);
                //需要把选中的人赛给 选择收礼人/选中@的人
                final ValueHolder valueHolder = new ValueHolder();
                // The event status depends on the mode: 44 in at-mention mode, 39 otherwise.
                valueHolder.setStatus(atModel?44:39);
                SelectMemberResult result = new SelectMemberResult();
                List<GroupMemberItem>selects = new ArrayList<>();

                // Checked items are gathered from the full list first, then from the latest search
                // results.
                for (int i = 0; i < members.size(); i++) {
                    GroupMemberItem item = members.get(i);
                    if(item.isChecked()){
                        selects.add(item);
                    }
                }

                for (int i = 0; i < searchResults.size(); i++) {
                    GroupMemberItem item = searchResults.get(i);
                    if(item.isChecked()){
                        selects.add(item);
                    }
                }
                // Account ids are joined with commas and no trailing comma. For ids a, b and c the
                // string is "a,b,c"; with nothing selected it is empty.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selects.size(); i++) {
                    builder.append(selects.get(i).getAccId());
                    if(i!= selects.size()-1)builder.append(",");
                }
                result.setToAccId(builder.toString());
                result.setResult(selects);
                // The holder carries both the joined id string and the item list, and the screen
                // finishes right after posting.
                valueHolder.setPayload(result);
                EventBus.getInstance().post(valueHolder);
                finish();
            }
        });

        // Tapping the icon whose filter is already active clears the filter. Otherwise the filter
        // switches to this icon's value and the other icon is reset. The selection is then cleared
        // because the list contents change, and the list reloads from the first page, or the
        // search reruns if the box has text.
        sexOneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexZeroIcon.setImageResource(R.drawable.x2);
                if (TextUtils.equals(sexFilter, "1")) {
                    sexOneIcon.setImageResource(R.drawable.wx);
                    sexFilter = "";
                } else {
                    sexOneIcon.setImageResource(R.drawable.ww);
                    sexFilter = "1";
                }
                resetSelection();
                if (StringHelper.isEmptyOrNull(searchInput.getText().toString())) {
                    resetAndLoad();
                } else {
                    searchMembers();
                }
            }
        });

        // Mirrors the other sex icon, using the value "0".
        sexZeroIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexOneIcon.setImageResource(R.drawable.wx);
                if (TextUtils.equals(sexFilter, "0")) {
                    sexZeroIcon.setImageResource(R.drawable.x2);
                    sexFilter = "";
                } else {
                    sexZeroIcon.setImageResource(R.drawable.x1);
                    sexFilter = "0";
                }
                resetSelection();
                if (StringHelper.isEmptyOrNull(searchInput.getText().toString())) {
                    resetAndLoad();
                } else {
                    searchMembers();
                }
            }
        });
    }

    /**
     * Starts over from the first page. refreshing makes the next success clear members, the empty
     * cursor asks for page one, and clearing the search box leaves search mode.
     */
    private void resetAndLoad() {
        refreshing = true;
        pageParams = "";
        searchInput.setText("");
        showLoading();
        loadMembers();
    }

    private void loadMembers() {
        FamilyGroupApi.getMemberList(sexFilter, groupType, groupId, pageParams, new ResultCallback2<PageResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(PageResult result) {
                // The list is cleared only on a refresh, then the page is appended. A null or
                // empty page turns load-more off and a non-empty page turns it on. The returned
                // cursor is kept for the next request, and the empty hint shows whenever members
                // is empty.
                hideLoading();
                recyclerView.refreshComplete();
                if (refreshing) {
                    members.clear();
                }
                List<GroupMemberItem> tempList = result.getList();
                if (tempList != null && tempList.size() > 0) {
                    members.addAll(tempList);
                    memberAdapter.notifyDataSetChanged();
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                }
                pageParams = result.getPageParams();
                refreshing = false;
                emptyHint.setVisibility(members.size()>0?View.GONE:View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure keeps the current list, cursor and refreshing flag. The message is
                // shown only when it is non-empty.
                hideLoading();
                if (!StringHelper.isEmptyOrNull(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    private void searchMembers() {
        showLoading();
        // Sends the current box text together with the sex filter, group type and group id.
        FamilyGroupApi.getMembersByType(searchInput.getText().toString(), sexFilter, groupType, groupId, new ResultCallback2<List<GroupMemberItem>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<GroupMemberItem> result) {
                hideLoading();
                // The callback may arrive after the screen has closed, and in that case no views
                // are touched.
                if (ActivityUtils.isActivityDead(activity)) {
                    return;
                }
                // A non-empty result replaces searchResults and points the adapter at it. An empty
                // result or a failure shows the no-result view instead and leaves searchResults as
                // it was.
                if (result != null && result.size() > 0) {
                    searchResults.clear();
                    searchResults.addAll(result);
                    memberAdapter.setItems(searchResults);
                    memberAdapter.notifyDataSetChanged();
                    emptyHint.setVisibility(View.GONE);
                    showList();
                } else {
                    showNoResult();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                showNoResult();
                if (!StringHelper.isEmptyOrNull(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * Unchecks every item in both lists and returns the count, label and select-all state to their
     * defaults, so they stay in step with the items.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void resetSelection() {
        for (int i = 0; i < members.size(); i++) {
            members.get(i).setChecked(false);
        }
        for (int i = 0; i < searchResults.size(); i++) {
            searchResults.get(i).setChecked(false);
        }
        memberAdapter.notifyDataSetChanged();
        checkedCount = 0;
        confirmButton.setText("完成");
        allChecked = false;
        selectAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wu, 0, 0, 0);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showNoResult() {
        String nickName = searchInput.getText().toString();
        String tip = "“" + nickName + "”\n没有找到相关结果";
        // The typed text is quoted and highlighted in the tip. Example: for "abc" the tip starts
        // with the quoted abc, indexOf gives 1, and the span covers indexes 1 to 4.
        int startIndex = tip.indexOf(nickName);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip);
        int color = 0xFF8A75F7;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        stringBuilder.setSpan(colorSpan, startIndex, startIndex + nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyView.setText(stringBuilder);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        // The adapter is pointed back at members while the list is hidden, so the full list is
        // ready when the search is cleared.
        memberAdapter.setItems(members);
        memberAdapter.notifyDataSetChanged();
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // When the list is shown again, select-all stays hidden in at-mention mode.
        selectAllButton.setVisibility(atModel?View.GONE:View.VISIBLE);
    }

    /**
     * Does nothing once the activity is dead, so the dialog is never shown on a finished screen.
     * The dialog is created on first use and reused for later loads.
     */
    public void showLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Skips the dialog once the activity is dead and dismisses it only while it is showing.
     */
    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
