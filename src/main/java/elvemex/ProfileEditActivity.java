/*
 * Shows one user's profile and, when it belongs to the logged-in user, lets them change avatar,
 * voice signature, birthday, nickname and signature. The user comes either as a serialized object
 * in the launch extras or from a fetch by accid. applyUserBean then decides whether the page is
 * the user's own, and refreshUserUi fills the rows. Edits go to separate screens or dialogs and
 * come back through onActivityResult under fixed request codes. Each result is written into the
 * in-memory user and the views, and for nickname and avatar also into the stored login account.
 * The avatar runs picker, crop, compression, upload and profile update in that order, with
 * cropImagePath carrying the file between steps.
 */
package elvemex;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garvavan.WoWoActCharacterEdit;
import com.garvavan.WoWoActImageCrop;
import com.garvavan.WoWoActImagePicker;
import com.garvavan.WoWoActNickNameEdit;
import com.garvavan.WoWoActVoiceSignature;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameReviewView;
import com.sollavo.business.permission.PermissionCallback;
import com.sollavo.common.utils.DateUtils;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Profile screen for one user. Editing is only offered when the loaded user's accid equals the
 * current accid, and an own profile refreshes itself when status 30 or 35 arrives on the EventBus.
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Extra keys read in initListeners: the serialized user, the accid used to fetch one when no
     * user is passed, and a flag that starts the avatar flow as soon as an own profile is shown.
     */
    public static String USER_BEAN_TAG = "taguserbean";
    public static String USER_ACCID_TAG = "tag_user_accid";
    public static String EDIT_AVATAR_KEY = "edit_avatar";

    private TitleBar titleBar;
    private RelativeLayout avatarRow;
    private TextView uploadHintText;
    private WoWoHeadFrameReviewView headFrameView;
    private RelativeLayout voiceRow;
    private ImageView voiceButton;
    private TextView voiceDurationText;
    private TextView voiceStatusText;
    private RelativeLayout birthdayRow;
    private TextView nickNameText;
    private TextView nickNameStatusText;
    private ImageView voiceArrow;
    private RelativeLayout idRow;
    private TextView sexText;
    private ImageView voiceIcon;
    private RelativeLayout nickNameRow;
    private TextView birthdayText;
    private RelativeLayout signatureRowLayout;
    private TextView signatureText;
    private TextView signatureArrow;
    private TextView signaturePlaceholder;

    private LoadingDialog loadingDialog;

    /**
     * Read from the launch extras and used only to fetch the user when no serialized user was
     * passed; an extras bundle without the key gives an empty string.
     */
    private String accid;
    /**
     * Current copy of the shown user; edit results patch it so that later taps test the newest
     * review status.
     */
    private UserInfo4 userInfo;
    /**
     * Set in applyUserBean by comparing the user's accid with the logged-in accid; onClick ignores
     * every tap while it is false.
     */
    private boolean isSelfProfile;
    private boolean editAvatarOnOpen;

    // 0 未播放，1 播放中，2 暂停
    private int voiceState = 0;
    /**
     * True from the start of a play request until the player reports it finished, so repeated taps
     * in state 0 cannot start a second playback.
     */
    private boolean voiceLoading;
    /**
     * Path of the fixed crop output file; set in cropAvatar and read again when the crop result
     * arrives and during upload.
     */
    private String cropImagePath;
    /**
     * Reset to 0 before asking for storage permission and overwritten with the skin-care value
     * returned under request code 101.
     */
    private int skinCareValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        // Views must be bound before initListeners, which may fill them right away from a passed
        // user.
        bindViews();
        initListeners();
        // Registered after the user load has begun; removed again in onDestroy.
        EventBus.getInstance().addObserver(this);
    }

    private void bindViews() {
        titleBar = findViewById(R.id.abr);
        avatarRow = findViewById(R.id.a61);
        uploadHintText = findViewById(R.id.adi);
        headFrameView = findViewById(R.id.ud);
        voiceRow = findViewById(R.id.a6m);
        voiceButton = findViewById(R.id.ui);
        voiceDurationText = findViewById(R.id.aoz);
        voiceStatusText = findViewById(R.id.ap0);
        birthdayRow = findViewById(R.id.a4o);
        nickNameText = findViewById(R.id.ai6);
        nickNameStatusText = findViewById(R.id.ajt);
        voiceArrow = findViewById(R.id.rb);
        idRow = findViewById(R.id.a64);
        sexText = findViewById(R.id.aom);
        voiceIcon = findViewById(R.id.o4);
        nickNameRow = findViewById(R.id.a3k);
        birthdayText = findViewById(R.id.adn);
        signatureRowLayout = findViewById(R.id.a3b);
        signatureText = findViewById(R.id.ad1);
        signatureArrow = findViewById(R.id.amm);
        signaturePlaceholder = findViewById(R.id.ajv);
        
        // Both impression events are logged once per screen creation, whether or not the page is
        // the user's own.
        ActivityLogger2.logShow("100000265");
        ActivityLogger2.logShow("100000398");
    }

    private void initListeners() {
        titleBar.hideTopLayout();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        avatarRow.setOnClickListener(this);
        voiceRow.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        nickNameRow.setOnClickListener(this);
        signatureRowLayout.setOnClickListener(this);
        idRow.setOnClickListener(this);

        // With no extras at all, userInfo and accid both stay null, so the fetch below is made
        // with a null accid.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userInfo = (UserInfo4) bundle.getSerializable(USER_BEAN_TAG);
            accid = bundle.getString(USER_ACCID_TAG, "");
            editAvatarOnOpen = bundle.getBoolean(EDIT_AVATAR_KEY, false);
        }

        // A passed user is shown at once without a network call; otherwise the loading dialog
        // covers the fetch.
        if (userInfo != null) {
            applyUserBean(userInfo);
        } else {
            showLoading();
            TagApi.getInstance().fetchUserBean(accid, new ResultCallback2<UserInfo4>() {
                @Override
                public void onSuccess(UserInfo4 data) {
                    // The answer can arrive after the screen is gone, so it stops before touching
                    // any view.
                    if (isActivityDead()) return;
                    hideLoading();
                    applyUserBean(data);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed fetch shows the server message and closes the screen, since there
                    // is no user to show; hideLoading itself does nothing on a dead activity.
                    hideLoading();
                    ToastUtils.show(msg);
                    finish();
                }
            });
        }
    }

    private void applyUserBean(UserInfo4 data) {
        this.userInfo = data;
        // Decides own versus other once per loaded user; refreshUserUi and onClick both branch on
        // this flag.
        isSelfProfile = TextUtils.equals(AppParams.getCurrentAccid(), userInfo.getAccid());
        refreshUserUi();
    }

    private void refreshUserUi() {
        // Own profile: every editable row is shown, and the fields prefer the value under review
        // over the live one.
        if (isSelfProfile) {
            titleBar.setTitelText(ResourceUtils.getString2(R.string.ek));
            titleBar.setRightBtnVisible(false);
            avatarRow.setVisibility(View.VISIBLE);
            nickNameRow.setVisibility(View.VISIBLE);
            voiceArrow.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.VISIBLE);
            voiceRow.setBackground(DrawableUtils.createRoundRect(
                    Color.parseColor("#FFF7F8FB"),
                    DimenUtils.dpToPx(16)));
            voiceStatusText.setVisibility(View.GONE);

            // Voice status drives the row text: empty or unknown shows the record prompt, "2"
            // shows 'review passed' with the live duration, "1" shows 'recording under review'.
            // "0" shows 'review failed' with the live duration, or the duration under review when
            // the live one is empty. Example: status "0", empty voice duration and a duration
            // under review, so the latter is passed to UserInfo4.parseDuration.
            if (("").equals(userInfo.getVoiceSignatureStatus())) {
                voiceDurationText.setText("录制语音");
            } else if ("2".equals(userInfo.getVoiceSignatureStatus())) {
                voiceStatusText.setVisibility(View.VISIBLE);
                voiceStatusText.setText("审核已通过");
                voiceStatusText.setTextColor(Color.parseColor("#FF999999"));
                voiceDurationText.setText(UserInfo4.parseDuration(userInfo.getVoiceDuration()));
            } else if ("0".equals(userInfo.getVoiceSignatureStatus())) {
                voiceStatusText.setVisibility(View.VISIBLE);
                voiceStatusText.setText("审核未通过");
                voiceStatusText.setTextColor(Color.parseColor("#FFFE6163"));
                if (!StringHelper.isEmptyOrNull(userInfo.getVoiceDuration())) {
                    voiceDurationText.setText(UserInfo4.parseDuration(userInfo.getVoiceDuration()));
                } else {
                    voiceDurationText.setText(UserInfo4.parseDuration(userInfo.getVoiceDurationExamine()));
                }
            } else if ("1".equals(userInfo.getVoiceSignatureStatus())) {
                voiceDurationText.setText("录音审核中...");
            } else {
                voiceDurationText.setText("录制语音");
            }

            // Status "1" means a new avatar is in review, so the frame shows the examined image
            // with a label; any other status shows the live head image.
            if ("1".equals(userInfo.getHeadImageStatus())) {
                headFrameView.setLabel(true, userInfo.getHeadImageExamine(), 1);
            } else {
                headFrameView.setLabel(false, userInfo.getHeadImage());
            }

            // The upload hint appears only when the stored account sex is "0" and the server sent
            // text; nothing in this method hides it again.
            if ("0".equals(AccountManager.getInstance(activity).getSex())
                    && !TextUtils.isEmpty(userInfo.getUnUploadText())) {
                uploadHintText.setVisibility(View.VISIBLE);
                uploadHintText.setText(userInfo.getUnUploadText());
            }
            // Nickname status "1" shows the pending nickname together with the review marker.
            if ("1".equals(userInfo.getNickNameStatus())) {
                nickNameStatusText.setVisibility(View.VISIBLE);
                nickNameText.setText(userInfo.getNickNameExamine());
            } else {
                nickNameStatusText.setVisibility(View.GONE);
                nickNameText.setText(userInfo.getNickName());
            }
            String birthDay = userInfo.getBirthDay();
            birthdayText.setText(StringHelper.isEmptyOrNull(birthDay) ? "" : birthDay);
            signatureRowLayout.setVisibility(View.VISIBLE);
            // While a signature is in review, the pending text shows with the arrow. Otherwise the
            // live text shows without the arrow, or the placeholder shows when there is none.
            if ("1".equals(userInfo.getSignatureStatus())) {
                signatureText.setText(userInfo.getSignatureExamine());
                signatureText.setVisibility(View.VISIBLE);
                signatureArrow.setVisibility(View.VISIBLE);
                signaturePlaceholder.setVisibility(View.GONE);
            } else {
                if (!StringHelper.isEmptyOrNull(userInfo.getSignature())) {
                    signatureText.setText(userInfo.getSignature());
                    signatureText.setVisibility(View.VISIBLE);
                    signatureArrow.setVisibility(View.GONE);
                    signaturePlaceholder.setVisibility(View.GONE);
                } else {
                    signatureText.setVisibility(View.GONE);
                    signatureArrow.setVisibility(View.GONE);
                    signaturePlaceholder.setVisibility(View.VISIBLE);
                }
            }

            // performClick sends the tap through onClick, so the login, avatar review and sex
            // checks still apply.
            if (editAvatarOnOpen) {
                avatarRow.performClick();
            }
        } else {
            // Other user's page: the title shows their nickname, edit rows and arrows are hidden,
            // and the signature row is dropped entirely when they have no signature.
            titleBar.setTitelText(userInfo.getNickName());
            titleBar.setRightBtnVisible(true);
            avatarRow.setVisibility(View.GONE);
            nickNameText.setText(userInfo.getNickName());
            nickNameStatusText.setVisibility(View.GONE);
            voiceArrow.setVisibility(View.GONE);
            nickNameRow.setVisibility(View.GONE);
            signatureArrow.setVisibility(View.GONE);
            signaturePlaceholder.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.GONE);
            if (StringHelper.isEmptyOrNull(userInfo.getSignature())) {
                signatureRowLayout.setVisibility(View.GONE);
            } else {
                signatureRowLayout.setVisibility(View.VISIBLE);
                signatureText.setText(userInfo.getSignature());
                signatureText.setVisibility(View.VISIBLE);
                signatureArrow.setVisibility(View.GONE);
                signaturePlaceholder.setVisibility(View.GONE);
            }
        }

        // Sex applies to both kinds of page: "1" maps to R.string.iv, "0" or empty maps to
        // R.string.iw, and any other value is shown as it is.
        if (!StringHelper.isEmptyOrNull(userInfo.getSex())) {
            if (userInfo.getSex().equals("1")) {
                sexText.setText(getString(R.string.iv));
            } else if (userInfo.getSex().equals("0")) {
                sexText.setText(getString(R.string.iw));
            } else {
                sexText.setText(userInfo.getSex());
            }
        } else {
            sexText.setText(getString(R.string.iw));
        }
    }

    /**
     * Sends the changed fields as one update; the showLoading here is matched by the hideLoading
     * in onAvatarUpdateResult.
     */
    private void submitUserInfo(HashMap<String, String> fields) {
        showLoading();
        // Captured before the call so the success path knows whether this was a birthday change.
        final String birthDay = fields.containsKey("birthDay") ? fields.get("birthDay") : null;
        TagApi.getInstance().updateUserInfo(fields, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                // A birthday change is written to the local account and synced only after the
                // server accepts it.
                if (!TextUtils.isEmpty(birthDay)) {
                    AccountManager.getInstance(AppContext.getAppContext()).setBirthday(birthDay);
                    IdGenerator.syncSelfInfo();
                }
                // Every update result, birthday included, goes to onAvatarUpdateResult, which
                // hides the dialog and applies any head-image status found in the response.
                onAvatarUpdateResult(true, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                onAvatarUpdateResult(false, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a user is loaded, while the app has no logged-in account, or on
        // another user's page.
        if (userInfo == null) return;
        if (!AppParams.isLoggedInAccount()) {
            return;
        }
        if (!isSelfProfile) return;
        switch (v.getId()) {
            case R.id.a61:
                if (isSelfProfile) {
                    if ("1".equals(userInfo.getHeadImageStatus())) {
                        ToastUtils.show("头像审核中，暂不能修改");
                        return;
                    }
                }

                // Accounts whose stored sex is "0" must confirm a dialog before the permission
                // check; others go straight to it.
                if ("0".equals(AccountManager.getInstance(activity).getSex())) {
                    new ConfirmDialog(activity, new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestAvatarPermission();
                        }
                    }).show();
                } else {
                    requestAvatarPermission();
                }
                break;
            case R.id.a6m: {
                ActivityLogger2.logClick("100000398");
                // 语音审核中
                if ("1".equals(userInfo.getVoiceSignatureStatus())) {
                    ToastUtils.show("正在审核中,暂时不能修改");
                    return;
                }
                // The recorder gets the current voice URI, or an empty string when there is none,
                // and answers under request code 12292.
                Intent intent = new Intent();
                intent.setClass(ProfileEditActivity.this, WoWoActVoiceSignature.class);
                intent.putExtra("voiceuri", userInfo.getVoiceSignature() != null ? userInfo.getVoiceSignature() : "");
                startActivityForResult(intent, 12292);
                break;
            }
            case R.id.ui:
                // 播放语音
                if (userInfo != null && "2".equals(userInfo.getVoiceSignatureStatus())) {
                    // Playback toggles only once the voice signature has passed review, status
                    // "2".
                    toggleVoicePlayback();
                }
                break;
            case R.id.a3k: {
                // 出生日期
                String birthDay;
                // The stored birthday is normalised for the date picker: each dash-separated part
                // of one character is zero-padded, and the parts are joined without dashes.
                // Example: "1990-5-3" splits into "1990", "5", "3", becomes "1990", "05", "03" and
                // yields "19900503".
                if (StringHelper.isEmptyOrNull(userInfo.getBirthDay())) {
                    birthDay = "";
                } else {
                    birthDay = userInfo.getBirthDay();
                }
                try {
                    if (!StringHelper.isEmptyOrNull(birthDay)) {
                        String[] split = birthDay.split("-");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String item : split) {
                            if (item.length() <= 1) {
                                if (Integer.parseInt(item) < 10) {
                                    item = "0" + Integer.parseInt(item);
                                }
                            }
                            stringBuilder.append(item);
                        }
                        birthDay = stringBuilder.toString();
                    }
                } catch (Exception e) {
                    // A one-character part that is not a digit makes Integer.parseInt throw, and
                    // the picker then opens with an empty date.
                    birthDay = "";
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, birthDay);
                datePickerDialog.show();
                datePickerDialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        // The picked date is rebuilt as year-month-day from the parts exactly as
                        // the dialog passes them.
                        String birthDay = year + "-" + month + "-" + day;
                        // The date is rejected when DateUtils.daysBetween from today's yyyy-MM-dd
                        // date to it is positive, and again when TimeUtils.getAge gives under 18.
                        // Neither case changes the view or calls the server.
                        if (DateUtils.daysBetween(DateUtils.formatDateOffset("yyyy-MM-dd", 0),
                                birthDay, "yyyy-MM-dd") > 0) {
                            ToastUtils.show("出生日期选择有误");
                            return;
                        }
                        if (TimeUtils.getAge(birthDay) < 18) {
                            ToastUtils.show("生日修改失败，年龄最小为18岁");
                            return;
                        }
                        // The new date is shown before the server answers; a failed update leaves
                        // it in the view.
                        birthdayText.setText(birthDay);
                        birthdayText.setTextColor(getResources()
                                .getColor(im.zego.lyricview.R.color.color_333333));// 333333
                        HashMap<String, String> fields = new HashMap<>();
                        fields.put("birthDay", birthDay);
                        submitUserInfo(fields);
                    }
                });
                break;
            }
            case R.id.a4o: {
                // 昵称
                if (isSelfProfile) {
                    if ("1".equals(userInfo.getNickNameStatus())) {
                        ToastUtils.show("昵称审核中，暂不能修改");
                        return;
                    }
                }
                // The editor gets the live nickname, not the one under review, and reports back
                // under request code 12291.
                Intent intent = new Intent();
                intent.setClass(this, WoWoActNickNameEdit.class);
                intent.putExtra("nicknametext", userInfo.getNickName());
                startActivityForResult(intent, 12291);
                break;
            }
            case R.id.a3b: {
                // 一句话介绍
                if (isSelfProfile && "1".equals(userInfo.getSignatureStatus())) {
                    ToastUtils.show("个性签名审核中，暂不能修改");
                } else {
                    // A signature in review blocks editing with a toast. Otherwise the editor
                    // opens with the live signature and reports back under 12290.
                    Intent intent = new Intent(this, WoWoActCharacterEdit.class);
                    intent.putExtra("charactertext", userInfo.getSignature());
                    startActivityForResult(intent, 12290);
                }
                // The click is logged in both cases, blocked or not.
                ActivityLogger2.logClick("100000265");
                break;
            }
            case R.id.a64:
                // The ID row only shows a fixed message.
                ToastUtils.show(ResourceUtils.getString2(R.string.s6));
                break;
        }
    }

    /**
     * Storage read and write permission are needed before the picker opens; when both are already
     * granted the picker opens at once.
     */
    public void requestAvatarPermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            openImagePicker();
        } else {
            skinCareValue = 0;
            // On denial a popup asks the user to open the app's permission settings. The settings
            // screen is launched from the popup's cancel callback, while its confirm callback does
            // nothing.
            PermissionManager.getInstance().requestPermissions(activity, permissions, 2,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openImagePicker();
                        }

                        @Override
                        public void onDenied() {
                            PopupManager.showPopup(activity, " 请前往设置-应用-喔喔开黑-权限中开启相关权限",
                                    "dialog_from_running_permission",
                                    new PopupManager.PopupConfirmCallback() {
                                        @Override
                                        public void onConfirm(String key) {
                                        }

                                        @Override
                                        public void onCancel(String key) {
                                            openAppSettings();
                                        }
                                    }).show();
                        }
                    });
        }
    }

    /**
     * Opens the system details page for this package; if starting it throws, the exception is only
     * printed.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openImagePicker() {
        // Single-image selection with cropping and camera enabled; answers under 12289 with the
        // chosen paths in "selectItems".
        Intent intent = new Intent(activity, WoWoActImagePicker.class);
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_need_crop", true);
        intent.putExtra("key_take_pic", true);
        activity.startActivityForResult(intent, 12289);
    }

    /**
     * Starts the crop screen on the picked photo, writing the result into a fixed file under the
     * app's private files directory.
     */
    private void cropAvatar(String photoPath, int skinCare, boolean isSkinCareOff) {
        try {
            File file = new File(photoPath);
            // mkdir is enough here because its parent, getFilesDir, already exists.
            File cropDir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
            if (!cropDir.exists()) {
                cropDir.mkdir();
            }
            // The same file name is reused each time, so every crop overwrites the previous one.
            cropImagePath = cropDir.getAbsolutePath() + "/IMG_CROP.jpg";
            File cropFile = new File(cropImagePath);
            String uriPath = photoPath;
            try {
                Uri uri;
                // From Android N on, a FileProvider content URI is built under the package name
                // plus ".fileprovider" and turned back into a path. If either step throws, the
                // original photo path is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AppContext.getAppContext(),
                            AppContext.getAppContext().getPackageName() + ".fileprovider",
                            file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uriPath = UriUtils.getPathFromUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String cropUrl = Uri.fromFile(cropFile).getPath();
            // The crop screen starts even when a path is empty; that case is only reported
            // afterwards through showErrorLog.
            WoWoActImageCrop.startCrop(this, uriPath, cropUrl, skinCare, isSkinCareOff);
            if (TextUtils.isEmpty(uriPath) || TextUtils.isEmpty(cropUrl)) {
                showErrorLog("uriPath:" + uriPath + "  cropUrl:" + cropUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure during setup is reported with its message, and no crop screen
            // starts if it threw earlier.
            showErrorLog(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled screens leave every field and view as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12289) {
                // Picker result: the first selected path is cropped only if the file exists, and
                // the skin-care settings are passed along.
                int skinCare = data.getIntExtra("key_skincare", 0);
                boolean skincareOff = data.getBooleanExtra("key_skincare_off", false);
                List<String> list = data.getStringArrayListExtra("selectItems");
                if (list != null && list.size() > 0) {
                    final String avatarPath = list.get(0);
                    File f = new File(avatarPath);
                    boolean isExist = f.exists();
                    if (isExist) {
                        cropAvatar(avatarPath, skinCare, skincareOff);
                    }
                }
            } else if (requestCode == 12291) {
                // The nickname screen returns a server response string, parsed into a user; its
                // status decides whether the pending or the live name is shown.
                String string = data.getExtras().getString("result_msg", "");
                if (!StringHelper.isEmptyOrNull(string)) {
                    UserInfo4 parsedUser = TagApi.getInstance().parseUserBean(string);
                    if (parsedUser != null) {
                        if ("1".equals(parsedUser.getNickNameStatus())) {
                            nickNameText.setText(parsedUser.getNickNameExamine());
                            nickNameStatusText.setVisibility(View.VISIBLE);
                        } else {
                            nickNameText.setText(parsedUser.getNickName());
                            nickNameStatusText.setVisibility(View.GONE);
                        }
                        // The in-memory user and the stored login account take the new values too.
                        // The stored nickname is replaced only when the response carries a
                        // non-empty one.
                        userInfo.setNickName(parsedUser.getNickName());
                        userInfo.setNickNameExamine(parsedUser.getNickNameExamine());
                        userInfo.setNickNameStatus(parsedUser.getNickNameStatus());
                        LoginAccount localUser = AccountManager.getInstance(AppContext.getAppContext()).getUserInfo();
                        if (localUser != null) {
                            if (!TextUtils.isEmpty(parsedUser.getNickName())) {
                                localUser.setNickName(parsedUser.getNickName());
                            }
                            localUser.setNicknameReview(parsedUser.getNickNameExamine());
                            localUser.setNicknameStatus(parsedUser.getNickNameStatus());
                            AccountStore.saveAccount(activity, localUser);
                        }
                    }
                }
            } else if (requestCode == 12290) {
                // The signature result uses the same three-way display as refreshUserUi, then
                // patches the in-memory user; the stored account is not touched.
                String string = data.getExtras().getString("result_msg", "");
                if (!StringHelper.isEmptyOrNull(string)) {
                    UserInfo4 parsedUser = TagApi.getInstance().parseUserBean(string);
                    if (parsedUser != null) {
                        if ("1".equals(parsedUser.getSignatureStatus())) {
                            signatureText.setText(parsedUser.getSignatureExamine());
                            signatureText.setVisibility(View.VISIBLE);
                            signatureArrow.setVisibility(View.VISIBLE);
                            signaturePlaceholder.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(parsedUser.getSignature())) {
                            signatureText.setVisibility(View.GONE);
                            signatureArrow.setVisibility(View.GONE);
                            signaturePlaceholder.setVisibility(View.VISIBLE);
                        } else {
                            signatureText.setText(parsedUser.getSignature());
                            signatureText.setVisibility(View.VISIBLE);
                            signatureArrow.setVisibility(View.GONE);
                            signaturePlaceholder.setVisibility(View.GONE);
                        }
                        userInfo.setSignature(parsedUser.getSignature());
                        userInfo.setSignatureExamine(parsedUser.getSignatureExamine());
                        userInfo.setSignatureStatus(parsedUser.getSignatureStatus());
                    }
                }
            } else if (requestCode == 101) {
                // Code 101 is the only branch here that checks for a null intent; the upload
                // starts only if the file at cropImagePath exists.
                if (data != null) {
                    skinCareValue = data.getIntExtra("key_skincare", 0);
                }
                if (!TextUtils.isEmpty(cropImagePath)) {
                    File cropFile = new File(cropImagePath);
                    if (cropFile.exists()) {
                        uploadAvatar(cropFile.getAbsolutePath());
                    }
                }
            } else if (requestCode == 12292) {
                // A non-empty returned URI switches the row to 'recording under review'. The
                // in-memory status becomes "1" either way, which then blocks further voice edits
                // in onClick.
                String string = data.getExtras().getString("voiceuri");
                if (!StringHelper.isEmptyOrNull(string)) {
                    voiceDurationText.setText("录音审核中...");
                    voiceStatusText.setVisibility(View.GONE);
                }
                userInfo.setVoiceSignatureStatus("1");
            }
        }
    }

    private void uploadAvatar(String originPath) {
        showLoading();
        // Compression runs on a pool thread from cropImagePath. Both uploader callbacks lead to
        // onAvatarUploaded, with a null URL on failure.
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                final File file = ImageCompressor.compressImage(cropImagePath);
                if (file != null && file.exists()) {
                    final String filePath = file.getAbsolutePath();
                    TencentUploader.getInstance().upload(filePath,
                            new TencentUploader.UploadCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    onAvatarUploaded(url, filePath);
                                }

                                @Override
                                public void onFailure() {
                                    onAvatarUploaded(null, filePath);
                                }
                            }
                    );
                } else {
                    // A failed compression is reported on the main thread, where the toast and the
                    // dialog can be touched.
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("上传失败，请重试");
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    private void onAvatarUploaded(String imageUrl, String localPath) {
        if (isActivityDead()) return;
        hideLoading();
        // A non-empty URL is sent as the avatar under review through submitUserInfo, which shows
        // the loading dialog again; a null or empty URL only shows a toast.
        if (!StringHelper.isEmptyOrNull(imageUrl)) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("headImageExamine", imageUrl);
            submitUserInfo(fields);
        } else {
            ToastUtils.show("上传失败,请重试");
        }
        // The compressed copy is removed after both outcomes, once the URL has been handed on.
        deleteFileQuietly(localPath);
    }

    private void onAvatarUpdateResult(boolean success, String data) {
        hideLoading();
        if (success) {
            // Nothing beyond hiding the dialog happens when the response does not parse or carries
            // no head-image status.
            UserInfo4 parsedUser = TagApi.getInstance().parseUserBean(data);
            if (parsedUser != null && !StringHelper.isEmptyOrNull(parsedUser.getHeadImageStatus())) {
                // "1" shows the examined image under review. "2" means approved: the live image
                // goes into the account and is synced, and R.string.em is shown. Any other status
                // shows the live image with R.string.el.
                if ("1".equals(parsedUser.getHeadImageStatus())) {
                    headFrameView.setLabel(true, parsedUser.getHeadImageExamine(), 1);
                } else if ("2".equals(parsedUser.getHeadImageStatus())) {
                    headFrameView.setLabel(false, parsedUser.getHeadImage());
                    if (!TextUtils.isEmpty(parsedUser.getHeadImage())) {
                        AccountManager.getInstance(AppContext.getAppContext()).setHeadImg(parsedUser.getHeadImage());
                        IdGenerator.syncSelfInfo();
                        ToastUtils.show(R.string.em);
                    }
                } else {
                    headFrameView.setLabel(false, parsedUser.getHeadImage());
                    ToastUtils.show(R.string.el);
                }
                // Review state is copied into both the in-memory user and the stored login
                // account, so onClick and later screens see it.
                userInfo.setHeadImage(parsedUser.getHeadImage());
                userInfo.setHeadImageExamine(parsedUser.getHeadImageExamine());
                userInfo.setHeadImageStatus(parsedUser.getHeadImageStatus());
                LoginAccount localUser = AccountManager.getInstance(AppContext.getAppContext()).getUserInfo();
                if (localUser != null) {
                    if (!TextUtils.isEmpty(parsedUser.getHeadImage())) {
                        localUser.setHeadImg(parsedUser.getHeadImage());
                    }
                    localUser.setAvatarReview(parsedUser.getHeadImageExamine());
                    localUser.setAvatarStatus(parsedUser.getHeadImageStatus());
                    AccountStore.saveAccount(activity, localUser);
                }
            }
        } else {
            // On failure the server message is shown, or R.string.el when the message is empty.
            if (TextUtils.isEmpty(data)) {
                ToastUtils.show(R.string.el);
            } else {
                ToastUtils.show(data);
            }
        }
    }

    private void deleteFileQuietly(String path) {
        // Empty paths are ignored, and a failed delete is not reported.
        if (TextUtils.isEmpty(path)) return;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorLog(String msg) {
        // Called only from cropAvatar in this class, to report crop setup problems.
        ErrorReport errorLog = new ErrorReport();
        errorLog.setType(14);
        errorLog.setMessage(msg);
        ReportUtil.send(errorLog);
    }

    private void toggleVoicePlayback() {
        // Cycles voiceState: 0 starts playback, 1 pauses, 2 resumes. Each step swaps the button
        // between the R.drawable.a6h and R.drawable.a6i images.
        if (voiceState == 0) {
            if (voiceLoading) return;
            // Nothing starts while an earlier play request is still outstanding, or when there is
            // no voice URI.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getVoiceSignature())) return;

            voiceLoading = true;
            VoicePlayer.getInstance().play(userInfo.getVoiceSignature(),
                    new VoicePlayer.PlayCallback() {
                        @Override
                        public void onPlayFinished(Boolean completed) {
                            if (isActivityDead()) return;
                            // Only a completed playback stops the player and resets to state 0;
                            // otherwise only the loading flag clears.
                            if (completed) {
                                VoicePlayer.getInstance().stop();
                                voiceState = 0;
                                voiceButton.setImageResource(R.drawable.a6h);
                            }
                            voiceLoading = false;
                        }

                        @Override
                        public void onPlayError(int errorCode) {
                            // An error only checks for a dead activity and leaves voiceState and
                            // voiceLoading unchanged.
                            if (isActivityDead()) return;
                        }
                    }
            );
            // The state becomes playing right after the request, before the player reports
            // anything.
            voiceState = 1;
            ImageLoader.loadResourceIntoView(voiceButton, R.drawable.a6i);
        } else if (voiceState == 1) {
            voiceState = 2;
            VoicePlayer.getInstance().pause();
            voiceButton.setImageResource(R.drawable.a6h);
        } else if (voiceState == 2) {
            voiceState = 1;
            VoicePlayer.getInstance().resume();
            ImageLoader.loadResourceIntoView(voiceButton, R.drawable.a6i);
        }
    }

    public void showLoading() {
        // The dialog is created once and reused; this method and hideLoading both do nothing on a
        // dead activity and swallow dialog exceptions.
        if (isActivityDead()) return;
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(this);
                loadingDialog.setMessage("");
            }
            loadingDialog.setMessage("");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (isActivityDead()) return;
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving an own profile posts status 30, the same status that makes a self profile
        // refetch in update. The post happens before this screen removes itself as an observer.
        if (isSelfProfile) {
            EventBus.getInstance().post(30);
        }
        EventBus.getInstance().deleteObserver(this);
        // Playback is stopped and the button reset so that audio does not continue after the
        // screen closes.
        VoicePlayer.getInstance().stop();
        voiceState = 0;
        voiceLoading = false;
        voiceButton.setImageResource(R.drawable.a6h);
    }

    @Override
    public void update(Observable o, Object observerdata) {
        // Only ValueHolder payloads are handled; any other object posted on the bus is ignored.
        if (observerdata instanceof ValueHolder) {
            ValueHolder message = (ValueHolder) observerdata;
            // Status 30 and 35 refresh only an own profile: both fetch the current account, so
            // another user's page keeps the user it shows.
            if (message.getStatus() == 30
                    || message.getStatus() == 35) {
                if (!isSelfProfile) {
                    return;
                }
                // The refetched user goes through applyUserBean, so the whole page is redrawn; a
                // failed fetch is ignored and the page keeps its data.
                TagApi.getInstance().fetchUserBean(AppParams.getCurrentAccid(),
                        new ResultCallback2<UserInfo4>() {
                            @Override
                            public void onSuccess(UserInfo4 data) {
                                if (isActivityDead()) return;
                                applyUserBean(data);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }
                );
            }
        }
    }
}
