/*
 * Lets the user edit a group's notice and save it back to the server. onCreate reads the GroupInfo
 * from the intent, fills the input with the current notice and wires the back and save buttons.
 * save sends the edited notice together with the group's other fields unchanged, and closes the
 * screen once the server returns the updated group.
 */
package elvemex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavo.busniess.family.FamilyApi;
import com.xyz.wowokaihei.R;

/**
 * Edits the notice of a family or small group. The settings screen opens it with the group under
 * "key_group_info"; an empty notice is refused, a saved one is announced as status 45.
 */
public class FamilyNoticeEditActivity extends BaseActivity {

    private EditText noticeInput;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_notice_edit);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("key_group_info");
        // Without the serialized group there is nothing to edit or save, so the screen closes at
        // once.
        if (groupInfo == null) {
            finish();
            return;
        }
        noticeInput = findViewById(R.id.family_notice_input);
        noticeInput.setText(groupInfo.getGroupNotice());

        TextView titleView = findViewById(R.id.family_notice_title);
        // Only the exact type "2" gets the small-group title; anything else gets the family title.
        titleView.setText(TextUtils.equals("2", groupInfo.getGroupType()) ? "小组公告" : "家族公告");
        findViewById(R.id.family_notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.family_notice_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The text is trimmed first, so input made only of spaces counts as empty and is refused.
        String notice = noticeInput.getText().toString().trim();
        if (TextUtils.isEmpty(notice)) {
            ToastUtils.show("公告不能为空");
            return;
        }
        // Type, id, name and cover are passed back exactly as they arrived, so only the notice
        // changes on the server.
        FamilyApi.updateGroupInfo(groupInfo.getGroupType(), groupInfo.getGroupId(), groupInfo.getGroupName(),
                groupInfo.getGroupCover(), notice, new SingleCallback<GroupInfo>() {
                    @Override
                    public void onResult(GroupInfo result) {
                        // A null result leaves the screen open with the text still there, so the
                        // user can try again.
                        if (result != null) {
                            finish();
                        }
                    }
                });
    }
}
