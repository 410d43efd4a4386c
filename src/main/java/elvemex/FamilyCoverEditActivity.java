package elvemex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.family.FamilyApi;
import com.xyz.wowokaihei.R;

/**
 * Edits the cover and the name of a family or small group; the settings screen opens it from
 * either row with the group under "key_group_info". Tapping the cover picks a new image, which is
 * uploaded before it becomes the cover.
 */
public class FamilyCoverEditActivity extends BaseActivity {

    private static final int REQUEST_PICK_COVER = 1;

    private ImageView coverImage;
    private EditText nameInput;
    private GroupInfo groupInfo;
    private String cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_cover_edit);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("key_group_info");
        if (groupInfo == null) {
            finish();
            return;
        }
        cover = groupInfo.getGroupCover();
        coverImage = findViewById(R.id.family_cover_image);
        nameInput = findViewById(R.id.family_name_input);
        nameInput.setText(groupInfo.getGroupName());
        ImageLoader.loadImage(activity, coverImage, cover);
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_COVER);
            }
        });

        TextView titleView = findViewById(R.id.family_cover_title);
        titleView.setText(TextUtils.equals("2", groupInfo.getGroupType()) ? "小组资料" : "家族资料");
        findViewById(R.id.family_cover_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.family_cover_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_COVER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            String path = UriUtils.getPathFromUri(uri);
            if (path == null) {
                ToastUtils.show("上传失败，请重试");
                return;
            }
            // The picked image is uploaded first; the group takes the uploaded url, not the local uri.
            final LoadingDialog loading = LoadingDialogFactory.create(this);
            loading.show();
            TencentUploader.getInstance().upload(path, new TencentUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    loading.dismiss();
                    cover = url;
                    ImageLoader.loadImage(activity, coverImage, uri.toString());
                }

                @Override
                public void onFailure() {
                    loading.dismiss();
                    ToastUtils.show("上传失败，请重试");
                }
            });
        }
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        FamilyApi.updateGroupInfo(groupInfo.getGroupType(), groupInfo.getGroupId(), name, cover,
                groupInfo.getGroupNotice(), new SingleCallback<GroupInfo>() {
                    @Override
                    public void onResult(GroupInfo result) {
                        if (result != null) {
                            finish();
                        }
                    }
                });
    }
}
