/*
 * Shows a four-column grid of a profile's album photos, taken from the intent's serialized user.
 * In the signed-in user's own album an add tile (type 1) sits first. Tapping it opens the image
 * picker for one picture; the picture is uploaded, its address is registered with the server
 * through addAlbumUrl, and the new photo is appended in review status. Deletions go through a
 * confirmation popup and then delAlbumUrl. Both server changes update the grid and then post the
 * same event-bus code, and one lazily created loading dialog covers each network step.
 */
package elvemex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActImagePicker;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The album of the profile passed under "tag_user_bean". On the own profile the first cell adds a
 * photo (picked, uploaded, then sent for review) and a long press on a photo removes it.
 */
public class AlbumActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int REQUEST_PICK = 12301;
    private AlbumAdapter adapter;
    private boolean isSelf;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        UserInfo4 user = (UserInfo4) getIntent().getSerializableExtra("tag_user_bean");
        // False for a missing user or another account, which hides the add tile and blocks
        // deletion.
        isSelf = user != null && TextUtils.equals(AppParams.getCurrentAccid(), user.getAccid());
        TitleBar titleBar = findViewById(R.id.album_title);
        titleBar.setTitelText(isSelf ? "我的相册" : "相册");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.album_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        // Cell edge in pixels: the screen width minus 40 dp of spacing, split into four. With a
        // 1080-pixel screen and dpToPx(40) giving 120, each cell is (1080 − 120) / 4 = 240.
        int size = (ScreenUtils.getScreenWidth(this) - DensityUtils.dpToPx(40)) / 4;
        adapter = new AlbumAdapter(this, new AlbumAdapter.AlbumItemListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A negative position means the holder no longer has an adapter position, so the
                // tap is ignored.
                if (pos < 0) return;
                if (adapter.getItems().get(pos).getType() == 1) {
                    Intent intent = new Intent(AlbumActivity.this, WoWoActImagePicker.class);
                    intent.putExtra("key_max_image_select_num", 1);
                    intent.putExtra("key_need_crop", false);
                    intent.putExtra("key_take_pic", true);
                    startActivityForResult(intent, REQUEST_PICK);
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                if (!isSelf || pos < 0) return;
                final UserInfo4.AlbumPhoto photo = adapter.getItems().get(pos);
                // The add tile cannot be deleted.
                if (photo.getType() == 1) return;
                PopupManager.showPopup(AlbumActivity.this, "确定删除这张照片吗？", "dialog_from_album_delete",
                        new PopupManager.PopupConfirmCallback() {
                            @Override
                            public void onConfirm(String data) {
                            }

                            @Override
                            public void onCancel(String data) {
                                deletePhoto(photo);
                            }
                        }).show();
            }
        }, size);
        list.setAdapter(adapter);
        // The add tile is inserted before the user's photos so it stays the first cell.
        if (isSelf) {
            UserInfo4.AlbumPhoto addTile = new UserInfo4.AlbumPhoto();
            addTile.setType(1);
            adapter.getItems().add(addTile);
        }
        if (user != null && user.getAlbums() != null) {
            adapter.getItems().addAll(user.getAlbums());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data continues; showLoading comes after this check, so a
        // cancelled picker leaves no dialog showing.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) return;
        List<String> paths = data.getStringArrayListExtra("selectItems");
        if (paths == null || paths.isEmpty()) return;
        showLoading();
        // Only the first path is uploaded, matching the picker's limit of one image.
        TencentUploader.getInstance().upload(paths.get(0), new TencentUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                addPhoto(url);
            }

            @Override
            public void onFailure() {
                // The dialog and toast work is posted to the main thread.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show("上传失败，请重试");
                    }
                });
            }
        });
    }

    private void addPhoto(final String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("picUrl", url);
        HttpUtils.post(ApiUrls.addAlbumUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                hideLoading();
                JSONObject json = parse(result);
                if (json == null || !"0".equals(json.optString("code"))) {
                    ToastUtils.show(json == null ? "网络异常" : json.optString("message"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                UserInfo4.AlbumPhoto photo = new UserInfo4.AlbumPhoto();
                // A missing data object leaves the id empty, and deletePhoto would later send that
                // empty id.
                photo.setId(data == null ? "" : data.optString("id"));
                photo.setPicUrl(url);
                // Status "1" makes the adapter label the new cell as under review.
                photo.setPicStatus("1");
                adapter.getItems().add(photo);
                adapter.notifyDataSetChanged();
                EventBus.getInstance().post(30);
            }
        });
    }

    private void deletePhoto(final UserInfo4.AlbumPhoto photo) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", photo.getId());
        HttpUtils.post(ApiUrls.delAlbumUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                hideLoading();
                JSONObject json = parse(result);
                if (json == null || !"0".equals(json.optString("code"))) {
                    ToastUtils.show(json == null ? "网络异常" : json.optString("message"));
                    return;
                }
                // The grid changes only after the server answers code "0"; on any other answer the
                // photo stays and the server message is shown.
                adapter.getItems().remove(photo);
                adapter.notifyDataSetChanged();
                EventBus.getInstance().post(30);
            }
        });
    }

    private static JSONObject parse(String result) {
        // Null for an empty answer or one that is not JSON, which callers report as a network
        // error.
        if (TextUtils.isEmpty(result)) return null;
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            return null;
        }
    }

    private void showLoading() {
        // Skips showing a dialog on a destroyed page; the dialog is built once and reused.
        if (isActivityDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
