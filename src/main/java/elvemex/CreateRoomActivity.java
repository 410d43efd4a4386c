/*
 * Screen for creating a room: it prefills cover, name and description from a room-info request,
 * lets the user pick and crop a new cover, choose one of up to two room types, and submit. A new
 * cover goes from the picker (request 2) to the crop step (request 10000) to uploadCover, which
 * compresses, uploads and content-checks the image; only a passing check replaces coverUrl.
 * Submitting needs a coverUrl, a name and a description, then calls createRoom with this activity
 * as the callback; its onSuccess enters the new room and finishes. Upload and create share one
 * loading dialog, hidden when each request reports back and in onDestroy.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActCreateCustomRoom;
import com.garvavan.WoWoActImageCrop;
import com.garvavan.WoWoActImagePicker;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateRoomActivity extends BaseActivity implements View.OnClickListener, LiveRoomApi.RoomCreateCallback {

    private ImageView backButton;
    private ImageView coverImageView;
    private EditText nameEdit;
    private TextView nameCountText;
    private EditText descEdit;
    private TextView descCountText;
    private LinearLayout contentLayout;
    private TextView singleTypeTab;
    private ImageView firstTabIndicator;
    private TextView doubleTypeTab;
    private ImageView secondTabIndicator;
    private TextView createButton;
    private View spacerView;
    /**
     * URL sent as the room cover. It comes from the room info, from the account avatar when that
     * request fails, or from an upload that passed the content check; create is refused while it
     * is empty.
     */
    private String coverUrl;
    private GradientDrawable inputBackground;
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;
    private GradientDrawable createButtonBackground;
    /**
     * Holds the picked file first, then the compressed file's path set on the worker thread; that
     * file is deleted after a room is created.
     */
    private String selectedImagePath;
    /**
     * Fixed crop destination set in startCrop before cropping starts, and read back when request
     * 10000 returns.
     */
    public String croppedImagePath;
    private LoadingDialog loadingDialog;
    /**
     * Shared limit for name and description: used by both length filters, both counters and the
     * over-limit trim.
     */
    private int maxLength = 15;
    /**
     * Type code passed to createRoom; set by parseRoomTypes and changed by the two tab clicks.
     */
    private String roomType;
    /**
     * Sorted copy of the intent's type list: index 0 backs the first tab, index 1 the second.
     */
    private ArrayList<String> roomTypes = new ArrayList<>();
    
    /**
     * Asks asynchronously whether the user has a family group. Only when it does is
     * WoWoActCreateCustomRoom started, with the type list under the key that parseRoomTypes reads;
     * otherwise a non-cancelable notice is shown, and its show and confirm are logged under the
     * same event id.
     */
    public static void launch(Context context, ArrayList<String> roomTypeList) {
        FamilyGroupApi.hasFamilyGroup(new SingleCallback<Boolean>() {
            @Override
            public void onResult(Boolean hasFamily) {
                if (hasFamily) {
                    Intent intent = new Intent(context, WoWoActCreateCustomRoom.class);
                    intent.putStringArrayListExtra("bundle_key_room_type_list", roomTypeList);
                    // A context that is not an Activity has no task to start into, so NEW_TASK is
                    // required or startActivity throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }else {
                    DialogFactory.createSimpleBuilder(context)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setContent("需要加入家族后才可开播哦~")
                            .setConfirmText("确定")
                            .setOnConfirmListener(new CommonDialog2.OnConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    ActivityLogger2.logClick("100000535");
                                }
                            })
                            .create()
                            .show();
                    ActivityLogger2.logShow("100000535");
                }
            }
        });
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq);
        setStatusBarDark(true);

        backButton = findViewById(R.id.p7);
        coverImageView = findViewById(R.id.pa);
        nameEdit = findViewById(R.id.gk);
        nameCountText = findViewById(R.id.ak2);
        descEdit = findViewById(R.id.gg);
        descCountText = findViewById(R.id.adt);
        contentLayout = findViewById(R.id.xt);
        singleTypeTab = findViewById(R.id.alp);
        firstTabIndicator = findViewById(R.id.sm);
        spacerView = findViewById(R.id.aq3);
        doubleTypeTab = findViewById(R.id.alq);
        secondTabIndicator = findViewById(R.id.sn);
        createButton = findViewById(R.id.aew);
        // finish() only queues closing, so the rest of onCreate still runs after a missing or
        // empty type list.
        if (!parseRoomTypes()) {
            finish();
        }
        // One rounded grey background is shared by both inputs; selectedBackground and
        // unselectedBackground are swapped between the two tabs on click.
        inputBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_F3F5F6), DensityUtils.dpToPx(22));
        selectedBackground = DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#F4F2FF"), Color.parseColor("#BFB3FF"), DensityUtils.dpToPx(8), DensityUtils.dpToPx(0.5f));
        unselectedBackground = DrawableUtils.createRoundedStrokedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.white), ResourceUtils.getColor2(im.zego.lyricview.R.color.color_D1D1D1), DensityUtils.dpToPx(8), DensityUtils.dpToPx(0.5f));
        // Both gradient stops use the same color, so the button is a flat rounded fill.
        createButtonBackground = DrawableUtils.createGradientDrawable(DensityUtils.dpToPx(25), new int[]{0xFF8A75F7, 0xFF8A75F7}, GradientDrawable.Orientation.LEFT_RIGHT);
        nameEdit.setBackground(inputBackground);
        descEdit.setBackground(inputBackground);
        contentLayout.setVisibility(View.VISIBLE);
        // The first tab starts selected, matching parseRoomTypes, which sets roomType for the
        // first tab's case.
        singleTypeTab.setBackground(selectedBackground);
        doubleTypeTab.setBackground(unselectedBackground);
        createButton.setBackground(createButtonBackground);
        nameCountText.setText("0/" + maxLength);
        // lastText is recorded in onTextChanged, so afterTextChanged does nothing until a real
        // edit has happened; then it refreshes the counter and trims text past maxLength.
        nameEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null || s.toString() == null) {
                        return;
                    }
                    if (lastText == null) {
                        return;
                    }
                    int len = s.length();
                    nameCountText.setText(len + "/" + maxLength);
                    selectionStart = nameEdit.getSelectionStart();
                    selectionEnd = nameEdit.getSelectionEnd();
                    // For a collapsed cursor at 16 this deletes the range 15 to 16, the character
                    // just typed, rewrites the field and puts the cursor at maxLength. Any
                    // exception from these index operations is swallowed by the catch below.
                    if (lastText.length() > maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                        nameEdit.setText(s);
                        nameEdit.setSelection(maxLength);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {
                }
            }
        });
        // Limits the length and rejects any whitespace input
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            Pattern whitespacePattern = Pattern.compile("[\\s]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A single whitespace character anywhere in the inserted chunk rejects the whole
                // chunk: pasting "a b" inserts nothing. Returning null keeps the source as typed.
                final Matcher matcher = whitespacePattern.matcher(source);
                final boolean hasWhitespace = matcher.find();
                if (hasWhitespace) {
                    ToastUtils.show("输入不合法");
                    return "";
                }
                return null;
            }
        }});
        // The description uses the same counter, trim and whitespace rules as the name, with the
        // same limit of 15.
        descCountText.setText("0/" + maxLength);
        descEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null || s.toString() == null) {
                        return;
                    }
                    if (lastText == null) {
                        return;
                    }
                    int len = s.length();
                    descCountText.setText(len + "/" + maxLength);
                    selectionStart = descEdit.getSelectionStart();
                    selectionEnd = descEdit.getSelectionEnd();
                    if (lastText.length() > maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                        descEdit.setText(s);
                        descEdit.setSelection(maxLength);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {
                }
            }
        });
        // Same whitespace rejection as the name, so a description is one unbroken run of at most
        // 15 characters.
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            Pattern whitespacePattern = Pattern.compile("[\\s]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                final Matcher matcher = whitespacePattern.matcher(source);
                final boolean hasWhitespace = matcher.find();
                if (hasWhitespace) {
                    ToastUtils.show("输入不合法");
                    return "";
                }
                return null;
            }
        }});
        coverImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        singleTypeTab.setOnClickListener(this);
        doubleTypeTab.setOnClickListener(this);
        // The p2 view opens the same picker as tapping the cover image.
        findViewById(R.id.p2).setOnClickListener(this);
        createButton.setOnClickListener(this);
        // Prefill request. Its result overwrites whatever is in the two fields when it arrives.
        LiveRoomApi.loadRoomInfo(new LiveRoomApi.RoomInfoCallback() {
            @Override
            public void onError(String msg) {
                // Fall back to the user's own avatar as the cover
                coverUrl = AccountManager.getInstance(activity).getHeadImg();
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader.load(activity, coverImageView, coverUrl);
                }
            }

            @Override
            public void onSuccess(String cover, String name, String desc) {
                if (!TextUtils.isEmpty(cover)) {
                    ImageLoader.load(activity, coverImageView, cover);
                }
                // Assigned even when cover is empty, which keeps create blocked until a new cover
                // is uploaded.
                coverUrl = cover;
                // setText passes through the field's filters, so setSelection can throw. For
                // example, a 20-character name is cut to 15 and setSelection(20) is out of range;
                // a null name throws on length(). Either case clears both fields.
                try {
                    nameEdit.setText(name);
                    nameEdit.setSelection(name.length());
                    descEdit.setText(desc);
                    descEdit.setSelection(desc.length());
                }catch (Exception e){
                    e.printStackTrace();
                    nameEdit.setText("");
                    descEdit.setText("");
                }
            }
        });
    }

    /**
     * Returns false, with both tabs hidden, when the intent list is missing or empty. Otherwise it
     * sorts the strings, so ["2","1"] becomes ["1","2"], and copies them into roomTypes. Two or
     * more types show both tabs. A single type shows only the first tab, labels it for code "1" or
     * "2", and uses that code as roomType.
     */
    private boolean parseRoomTypes() {
        ArrayList<String> roomTypes = getIntent().getStringArrayListExtra("bundle_key_room_type_list");
        singleTypeTab.setVisibility(View.GONE);
        doubleTypeTab.setVisibility(View.GONE);
        if (roomTypes == null || roomTypes.size() <= 0) {
            return false;
        }
        Collections.sort(roomTypes);
        this.roomTypes.clear();
        this.roomTypes.addAll(roomTypes);
        singleTypeTab.setVisibility(View.VISIBLE);
        if (this.roomTypes.size() > 1) {
            doubleTypeTab.setVisibility(View.VISIBLE);
            // With several types, roomType is the literal "1" rather than a value read from the
            // list.
            roomType = "1";
        } else {
            if ("1".equals(this.roomTypes.get(0))) {
                singleTypeTab.setText("3人组CP");
            } else if ("2".equals(this.roomTypes.get(0))) {
                singleTypeTab.setText("5人CP开黑");
            }
            roomType = this.roomTypes.get(0);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p2:
            case R.id.pa:
                Intent intent = new Intent(activity, WoWoActImagePicker.class);
                intent.putExtra("key_max_image_select_num", 1);
                intent.putExtra("key_need_crop", true);
                // Request code 2 is matched in onActivityResult; the picker is asked for one image
                // with cropping enabled.
                activity.startActivityForResult(intent, 2);
                break;
            case R.id.p7:
                finish();
                break;
            case R.id.aew:
                // Taps from a session that is not logged in are ignored without a message.
                if (!AppParams.isLoggedInAccount()){
                    return;
                }
                if (TextUtils.isEmpty(coverUrl)) {
                    ToastUtils.show("头像不可为空!");
                    return;
                }
                final String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("房间名称请填写完整！");
                    return;
                }
                final String desc = descEdit.getText().toString();
                if (TextUtils.isEmpty(desc)) {
                    ToastUtils.show("房间名称请填写完整！");
                    return;
                }
                showLoading();
                // The first argument is the fixed "1" and the third is empty. The result arrives
                // in onSuccess(roomId) or onError on this activity.
                LiveRoomApi.createRoom("1", roomType, "", name, desc, coverUrl, this);
                break;
            case R.id.alp:
                singleTypeTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                singleTypeTab.setBackground(selectedBackground);
                firstTabIndicator.setVisibility(View.VISIBLE);
                doubleTypeTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
                doubleTypeTab.setBackground(unselectedBackground);
                secondTabIndicator.setVisibility(View.GONE);
                // These size checks keep the index inside roomTypes; if the list is too short,
                // roomType is left as it was.
                if (roomTypes.size() > 0) {
                    roomType = roomTypes.get(0);
                }
                break;
            case R.id.alq:
                singleTypeTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
                singleTypeTab.setBackground(unselectedBackground);
                firstTabIndicator.setVisibility(View.GONE);
                doubleTypeTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));
                doubleTypeTab.setBackground(selectedBackground);
                secondTabIndicator.setVisibility(View.VISIBLE);
                if (roomTypes.size() > 1) {
                    roomType = roomTypes.get(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request 2 is not checked against resultCode; a picked list under "selectItems" starts
     * cropping of its first path. Request 10000 is handled as the crop result, and the cropped
     * file is uploaded only on RESULT_OK and only if it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data == null) return;
            ArrayList<String> result = data.getStringArrayListExtra("selectItems");
            if (result != null && result.size() > 0) {
                selectedImagePath = result.get(0);
                startCrop(selectedImagePath, false);
            }
        } else if (requestCode == 10000) {
            if (resultCode != RESULT_OK || croppedImagePath == null) return;
            File image = new File(croppedImagePath);
            if (!image.exists()) {
                return;
            }
            uploadCover(3, croppedImagePath);
        }
    }

    /**
     * Every crop targets files/Pictures/IMG_CROP.jpg, so a new crop overwrites the previous one.
     * The source path is resolved through a content uri, and both paths are passed with mode 0 and
     * the toast flag. Any failure is only printed, so no crop screen opens.
     */
    private void startCrop(String uri, boolean needToast) {
        try {
            File srcFile = new File(uri);
            File destFile = new File(activity.getFilesDir(), "Pictures");
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            croppedImagePath = destFile.getAbsolutePath() + "/IMG_CROP.jpg";
            destFile = new File(croppedImagePath);
            // Keeps the original path if the content uri cannot be resolved
            String imagePath = uri;
            try {
                Uri originalUri;
                // From API 24, file uris cannot be handed to other components, so a FileProvider
                // uri under the package's ".fileprovider" authority is built instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    originalUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", srcFile);
                } else {
                    originalUri = Uri.fromFile(srcFile);
                }
                imagePath = UriUtils.getPathFromUri(originalUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri cropUri = Uri.fromFile(destFile);
            WoWoActImageCrop.startCropRequest(activity, imagePath, cropUri.getPath(), 0, needToast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode is not read. Compression and upload run on a pool thread. The uploaded URL is
     * content-checked, and only a passing check shows the local image and stores the remote URL. A
     * failing check leaves the previous cover and coverUrl in place.
     */
    public void uploadCover(int mode, String uri) {
        showLoading();
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                // 100 and 500 are passed straight to the compressor; the result replaces
                // selectedImagePath so the compressed file is the one deleted later.
                File compressedImage = ImageCompressor.compressImage(uri, 100, 500);
                selectedImagePath = compressedImage.getAbsolutePath();
                TencentUploader.getInstance().upload(selectedImagePath, new TencentUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        LiveRoomApi.verifyContent(url, "1", new ResultCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean pass) {
                                hideLoading();
                                if (pass) {
                                    ImageLoader.loadImageCenterCrop(activity, coverImageView, uri, true);
                                    coverUrl = url;
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // A failed check shows the server message when there is one. A
                                // failed upload, below, only hides the dialog with no message.
                                hideLoading();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.show(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // Dismissal goes through runOnUiThread here, while the verify callbacks
                        // above call hideLoading directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The dialog is created once and reused. Nothing is shown once the activity is gone, since a
     * dialog cannot be attached to a dead window.
     */
    public void showLoading() {
        if (isActivityDead()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        if (!ActivityUtils.isActivityDead(activity))
            loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) return;
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so it does not outlive the window.
        hideLoading();
    }

    @Override
    public void onSuccess(String roomId) {
        // The dialog is hidden before the liveness check, so it is closed even when the result is
        // otherwise ignored.
        hideLoading();
        if (isActivityDead()) return;
        // Removes the local compressed cover after it has been used; a deletion failure is only
        // printed.
        if (!TextUtils.isEmpty(selectedImagePath)) {
            try {
                File image = new File(selectedImagePath);
                if (image.exists()) {
                    image.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens the new room with the value 6, then closes this screen.
        WoWoActChatRoomAudio.enterRoom(activity, roomId, 6);
        finish();
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        if (isActivityDead()) return;
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
