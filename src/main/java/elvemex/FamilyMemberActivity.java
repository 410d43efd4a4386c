/*
 * Shows the members of one family or small group as a list that loads more pages as the user
 * scrolls. onCreate reads the group id and type from the intent and then asks for the first page.
 * Each page comes back through loadMembers's callback, which adds it to the shared members list
 * that the adapter reads. The pageParams cursor and the loading flag sit between the scroll
 * listener and loadMembers: an empty cursor means the first page is next, and the flag keeps only
 * one request in flight.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActFamilyMember;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of a family (type "1") or small group (type "2"), page by page, each with the role
 * name and small group that FamilyGroupApi gives it; the family detail screen opens it.
 */
public class FamilyMemberActivity extends BaseActivity {

    /**
     * Owned by this activity and read directly by MemberListAdapter, so every change must be
     * followed by a notify call; it is cleared only when a first page arrives.
     */
    private final List<FamilyMember> members = new ArrayList<>();
    private MemberListAdapter memberAdapter;
    private TextView emptyView;
    private String groupId;
    private String groupType;
    /**
     * The server's cursor for the next page. An empty string (or null) means the next request asks
     * for the first page, and after a load it also means there are no more pages to fetch.
     */
    private String pageParams = "";
    /**
     * True while a request is in flight. Both callback branches reset it, so a failed request does
     * not block later loads.
     */
    private boolean loading;

    /**
     * Puts the id and type under the keys that onCreate reads back; a type of "2" selects the
     * small-group title and endpoint.
     */
    public static void start(Context context, String groupId, String groupType) {
        Intent intent = new Intent(context, WoWoActFamilyMember.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        // Starting an activity from a context that is not an activity (an application or service
        // context) needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member);
        groupId = getIntent().getStringExtra("key_group_id");
        groupType = getIntent().getStringExtra("key_group_type");
        // With no group id there is nothing to query, so the screen closes before any view is set
        // up.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        TextView titleView = findViewById(R.id.family_member_title);
        // Only the exact type "2" gets the small-group title; any other value, null included, gets
        // the family title.
        titleView.setText(TextUtils.equals("2", groupType) ? "小组成员" : "家族成员");
        findViewById(R.id.family_member_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.family_member_empty);
        RecyclerView recyclerView = findViewById(R.id.family_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        memberAdapter = new MemberListAdapter();
        recyclerView.setAdapter(memberAdapter);
        // The next page is asked for when the list can scroll no further and the server gave a
        // cursor for it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is visible. onScrolled can
                // fire many times there, but the loading guard in loadMembers drops repeats, and
                // an empty cursor stops paging after the last page.
                if (!view.canScrollVertically(1) && !TextUtils.isEmpty(pageParams)) {
                    loadMembers();
                }
            }
        });
        // pageParams is still "" here, so this request fetches the first page.
        loadMembers();
    }

    private void loadMembers() {
        // A second call while a page is loading returns at once, so pages are neither doubled nor
        // fetched out of order.
        if (loading) {
            return;
        }
        loading = true;
        ResultCallback3<List<FamilyMember>> callback = new ResultCallback3<List<FamilyMember>>() {
            @Override
            public void onResult(List<FamilyMember> result, String nextPageParams) {
                loading = false;
                // The cursor is still the one this request was sent with, so an empty value marks
                // this as a first page, which replaces the list instead of being appended.
                // Example: the first page brings 20 members and cursor "p2"; the next call sends
                // "p2" and appends.
                if (TextUtils.isEmpty(pageParams)) {
                    members.clear();
                }
                members.addAll(result);
                // Storing an empty next cursor ends paging: the scroll listener will not call
                // loadMembers again.
                pageParams = nextPageParams;
                memberAdapter.notifyDataSetChanged();
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onResult(int code, String msg) {
                loading = false;
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // Small groups and families use different endpoints. The family call also takes an extra
        // argument, passed here as an empty string.
        if (TextUtils.equals("2", groupType)) {
            FamilyGroupApi.getSmallGroupMemberPage(groupId, pageParams, callback);
        } else {
            FamilyGroupApi.getFamilyMemberPage(groupId, pageParams, "", callback);
        }
    }

    /**
     * Has no data of its own; it binds rows straight from the activity's members list.
     */
    private class MemberListAdapter extends RecyclerView.Adapter<MemberHolder> {
        @Override
        public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberHolder holder, int position) {
            FamilyMember member = members.get(position);
            // Each row shows the member's avatar, nickname, role name and small-group name as
            // FamilyGroupApi returns them.
            ImageLoader.loadImage(activity, holder.avatar, member.getHeadImg());
            holder.name.setText(member.getNickName());
            holder.role.setText(member.getRoleName());
            holder.smallGroup.setText(member.getSmallGroupName());
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    private static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView role;
        final TextView smallGroup;

        MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.family_member_avatar);
            name = itemView.findViewById(R.id.family_member_name);
            role = itemView.findViewById(R.id.family_member_role);
            smallGroup = itemView.findViewById(R.id.family_member_small_group);
        }
    }
}
