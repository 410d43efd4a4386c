/*
 * Runs a sign-up profile form in which the user picks gender, nickname, birthday, avatar and an
 * optional invite code, all gathered in one registerForm. initViews fills the form from the
 * current account and from a gender strategy sent by the server. Each change to a widget writes
 * into registerForm and calls updateSubmitState, which dims the submit button until the avatar,
 * gender, nickname and birthday are all non-empty. An avatar pick goes through onImageResult,
 * which compresses and uploads the image on a background pool and keeps the returned URL.
 * Submitting runs a phone-permission step, then validateForm, then ApiUtils.updateUserInfo, whose
 * callbacks save the account and move on, or show the error.
 */
package elvemex;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.permission.PermissionCallback;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;
import com.xyz.wowokaihei.R;
import com.sollavo.business.permission.PermissionCallback;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for clicks, image results, date picks and user-info results, so every
 * callback reads and writes the same registerForm and view fields.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, ImagePickerDialog.ImageResultListener, DatePickerDialog.OnDateSelectedListener, UserInfoCallback {

    /**
     * 注册表单数据模型
     */
    private RegisterForm registerForm = new RegisterForm();

    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;
    private EditText nicknameInput;
    private LinearLayout birthdayLayout;
    private TextView birthdayLabel;
    private ImageView avatarView;
    private TextView submitButton;
    private LinearLayout clearNicknameButton;
    private TextView avatarHint;
    private TextView sexHintLabel;
    private LinearLayout sexHintLayout;
    private TextView inviteCodeLabel;
    private RelativeLayout inviteCodeLayout;
    private EditText inviteCodeInput;
    private DatePickerDialog birthdayDialog;
    private ImagePickerDialog imagePicker;
    private RequestCanceller requestCanceller;
    private LoadingDialog loadingDialog;
    /**
     * Absolute path of the compressed avatar file. It is set only after an upload succeeds, and
     * onRegisterSuccess deletes that file.
     */
    private String avatarLocalPath;
    /**
     * Default avatar URLs for each gender, taken from user info only when the account platform is
     * 1; selectMan and selectWoman swap between them.
     */
    private String womanHeadUrl;
    private String manHeadUrl;
    /**
     * True only when the account platform is 1. It controls whether the clear-nickname button
     * shows and whether switching gender fetches a new nickname.
     */
    private boolean isExistingUser;
    /**
     * Baseline nickname, filled from the account or from the server, that typed text is compared
     * against to detect a hand edit.
     */
    private String originalNickname;
    /**
     * Set once the typed text differs from originalNickname, so that a gender switch does not
     * replace a nickname the user has typed.
     */
    private boolean nicknameEdited;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ka);
        initViews();
        setClickListeners();
        // Runs after setClickListeners because setOnClickListener makes the view clickable again;
        // the disabled state must be applied last.
        updateSubmitState();
    }

    /**
     * 请求手机电话权限
     * @param callback 电话权限请求回调
     */
    private void requestPhonePermission(PermissionCallbacks.PermissionGrantCallback callback) {
        // 华为渠道不需要授权
        if ("huawei".equals(DeviceInfoProvider.getChannelName(this))) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // 172800000 ms is 48 × 3600 × 1000. A stored denial time of 0 means no denial yet and lies
        // outside the window, so the first submit prompts. After a denial at time T, the prompt is
        // skipped until T plus 48 hours. Each branch of this method ends in callback.onGranted, so
        // submit continues either way.
        long now = System.currentTimeMillis();
        long lastRejectTime = PreferenceStore.getLong("key_user_reject_phone_permission_time", 0);
        if (now - lastRejectTime > 172800000) {
            // 超过48小时，拒绝则重新弹权限
            PermissionManager.getInstance().requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE},
                    3, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Tells the logging SDK that the phone-state permission is now
                            // available before continuing.
                            XMLogManager.getInstance().onReadPhoneStatePermissionGranted();
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }

                        @Override
                        public void onDenied() {
                            // Records when the user denied, so the next prompt waits 48 hours. The
                            // flow then goes on exactly as if the permission had been granted.
                            PreferenceStore.putLong("key_user_reject_phone_permission_time", System.currentTimeMillis());
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }
                    });
        } else {
            // 不满48小时，拒绝不重新弹权限
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * Binds the views, fills the form from the account, applies the gender strategy, installs the
     * nickname and invite-code watchers and filters, and sets the default birthday. It must run
     * before setClickListeners, which uses the bound views.
     */
    private void initViews() {
        manLayout = (RelativeLayout) findViewById(R.id.a54);
        womanLayout = (RelativeLayout) findViewById(R.id.a6q);
        nicknameInput = (EditText) findViewById(R.id.fy);
        birthdayLayout = (LinearLayout) findViewById(R.id.vt);
        birthdayLabel = (TextView) findViewById(R.id.adm);
        avatarView = (ImageView) findViewById(R.id.mr);
        submitButton = (TextView) findViewById(R.id.ajl);
        clearNicknameButton = findViewById(R.id.xo);
        avatarHint = findViewById(R.id.ae_);
        sexHintLabel = findViewById(R.id.amg);
        sexHintLayout = findViewById(R.id.y0);
        inviteCodeLabel = findViewById(R.id.aif);
        inviteCodeLayout = findViewById(R.id.a4r);
        inviteCodeInput = (EditText) findViewById(R.id.fx);

        // 登录类型不为1时使用当前账号的昵称及头像
        if (AccountManager.getInstance(this).getCurPlatform() != 1) {
            // Prefills from the current account's nickname and figure URL. originalNickname is not
            // set on this path, so typing alone does not mark the nickname as edited.
            String nickName = AccountManager.getInstance(this).getCurNickname();
            String icon = AccountManager.getInstance(this).getCurFigureurl();
            if (!StringHelper.isEmptyOrNull(nickName)){
                nicknameInput.setText(nickName);
                nicknameInput.setSelection(nicknameInput.getText().length());
                nicknameInput.setTypeface(Typeface.DEFAULT_BOLD);
                registerForm.setNickname(nickName);
            }
            if (!TextUtils.isEmpty(icon)){
                // An account icon fills headImg. Because the gender default URLs stay null on this
                // path, the selectMan and selectWoman calls below do not replace it.
                registerForm.setHeadImg(icon);
                ImageLoader.displayImage(activity, avatarView, icon);
            }
            isExistingUser = false;
        } else {
            isExistingUser = true;
            LoginAccount userInfo = AccountManager.getInstance(this).getUserInfo();
            if (!StringHelper.isEmptyOrNull(userInfo.getNickName())){
                // Stored before setText, so the watcher sees text equal to the baseline and does
                // not mark the nickname as edited.
                originalNickname = userInfo.getNickName();
                nicknameInput.setText(userInfo.getNickName());
                nicknameInput.setSelection(nicknameInput.getText().length());
                registerForm.setNickname(userInfo.getNickName());
                clearNicknameButton.setVisibility(View.VISIBLE);
                nicknameInput.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // The default avatars are only saved here; the gender selection below applies one when
            // headImg is still empty.
            manHeadUrl = userInfo.getManHeadImg();
            womanHeadUrl = userInfo.getWoman_headimg();
        }

        // 根据下发的性别策略选择默认性别
        String sexStrategy = ConfigManager.getInstance().getString("polling_sex_celue_id","");
        //1 默认男,完全不可编辑
        if(TextUtils.equals("1",sexStrategy)){
            sexHintLabel.setVisibility(View.GONE);
            sexHintLayout.setVisibility(View.GONE);
            selectMan();
            //2 默认女,完全不可编辑
        }else if(TextUtils.equals("2",sexStrategy)){
            sexHintLabel.setVisibility(View.GONE);
            sexHintLayout.setVisibility(View.GONE);
            selectWoman();
            //4 默认女，可编辑
        }else if(TextUtils.equals("4",sexStrategy)){
            sexHintLabel.setVisibility(View.VISIBLE);
            sexHintLayout.setVisibility(View.VISIBLE);
            selectWoman();
            //其他 默认男，可编辑
        } else {
            sexHintLabel.setVisibility(View.VISIBLE);
            sexHintLayout.setVisibility(View.VISIBLE);
            selectMan();
        }

        nicknameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger2.logClick("100000247");
            }
        });
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null){
                    return;
                }

                // The clear button follows whether the text is empty only for existing users; for
                // others its visibility is left as the layout sets it.
                if (isExistingUser){
                    if (s.length() > 0){
                        clearNicknameButton.setVisibility(View.VISIBLE);
                    } else {
                        clearNicknameButton.setVisibility(View.GONE);
                    }
                }

                // Only a change away from a non-empty baseline counts. Typing the baseline back
                // does not reset the flag; only the clear button does.
                if (!TextUtils.isEmpty(originalNickname) && !TextUtils.equals(originalNickname, s.toString())) {
                    nicknameEdited = true;
                }
                // Every keystroke syncs the form, so the submit button's state updates as the user
                // types.
                registerForm.setNickname(s.toString());
                updateSubmitState();
                if (s.length() > 0){
                    nicknameInput.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    nicknameInput.setTypeface(Typeface.DEFAULT);
                }

            }
        });
        // LengthFilter runs first and cuts input beyond 10 characters. The second filter then
        // drops the whole inserted chunk if any character falls outside ASCII letters, digits and
        // the CJK range U+4E00 to U+9FA5. Example: pasting "ab_1" finds "_", so it returns "" and
        // a toast shows. Returning null keeps the insert unchanged.
        nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()){
                    ToastUtils.show("输入不合法");
                    return "";
                }
                return null;
            }
        }});

        // A preset birthday lets the form become submittable without opening the picker; the
        // picker is built with the same date.
        registerForm.setBirthday("1996-06-20");
        birthdayLabel.setText("1996-06-20");
        ActivityLogger2.logShow("100000239");
        ActivityLogger2.logShow("100000241");
        ActivityLogger2.logShow("100000243");
        ActivityLogger2.logShow("100000245");
        ActivityLogger2.logShow("100000247");

        // An invite code on the account fills a disabled field. At submit a disabled input sends
        // an empty invite code, so this value is shown but not resent.
        LoginAccount userInfo = AccountManager.getInstance(this).getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getOther_invitecode())){
            inviteCodeInput.setText(userInfo.getOther_invitecode());
            inviteCodeInput.setEnabled(false);
            inviteCodeLabel.setText("邀请码");
            inviteCodeInput.setTextColor(Color.parseColor("#bbbbbb"));
            inviteCodeInput.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            inviteCodeLabel.setText("邀请码 (选填)");
            // The bold-typeface watcher is installed only while the field can be edited.
            inviteCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null){
                        return;
                    }

                    if (s.length() > 0){
                        inviteCodeInput.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        inviteCodeInput.setTypeface(Typeface.DEFAULT);
                    }
                }
            });
        }

        ActivityLogger2.logShow("100000379");
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState() {
        // Example: clearing the nickname to "" sets the button to 40% alpha and makes it
        // unclickable. validateForm repeats these checks with messages and adds the age rule.
        if (TextUtils.isEmpty(registerForm.getBirthday())
                || TextUtils.isEmpty(registerForm.getNickname())
                || TextUtils.isEmpty(registerForm.getHeadImg())
                || TextUtils.isEmpty(registerForm.getSex())) {
            submitButton.setClickable(false);
            submitButton.setAlpha(0.4f);
        } else {
            submitButton.setAlpha(1f);
            submitButton.setClickable(true);
        }
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        // The avatar image and its hint text share one case in onClick.
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearNicknameButton.setOnClickListener(this);
        avatarHint.setOnClickListener(this);
    }

    /**
     * Because && binds tighter than ||, the avatar is replaced when headImg is empty and a woman
     * default exists, or when headImg still equals the man default. Example: an existing user on
     * the man default taps woman, and headImg becomes womanHeadUrl; an uploaded avatar matches
     * neither, so it is kept. If headImg and manHeadUrl are both null, TextUtils.equals counts
     * them equal and the branch runs.
     */
    private void selectWoman() {
        womanLayout.setBackgroundResource(R.drawable.gs);
        manLayout.setBackgroundResource(R.drawable.cz);
        registerForm.setSex("0");
        if (TextUtils.isEmpty(registerForm.getHeadImg()) && !TextUtils.isEmpty(womanHeadUrl)
                || TextUtils.equals(registerForm.getHeadImg(), manHeadUrl)) {
            registerForm.setHeadImg(womanHeadUrl);
            ImageLoader.displayImage(activity, avatarView, womanHeadUrl);
        }
    }

    /**
     * Mirror of selectWoman, with sex "1" and the man default avatar.
     */
    private void selectMan() {
        manLayout.setBackgroundResource(R.drawable.gr);
        womanLayout.setBackgroundResource(R.drawable.cz);
        registerForm.setSex("1");
        if (TextUtils.isEmpty(registerForm.getHeadImg()) && !TextUtils.isEmpty(manHeadUrl)
                || TextUtils.equals(registerForm.getHeadImg(), womanHeadUrl)) {
            registerForm.setHeadImg(manHeadUrl);
            ImageLoader.displayImage(activity, avatarView, manHeadUrl);
        }
    }

    /**
     * Shows the loading dialog and asks the server for a default nickname for gender "1" or "0".
     * On success originalNickname is set before setText, so the watcher sees no edit. On error the
     * current nickname stays.
     */
    private void requestNickname(String gender) {
        showLoading();
        ApiUtils.fetchDefaultNickname(gender, new NicknameCallback() {
            @Override
            public void onSuccess(String nickname) {
                originalNickname = nickname;
                nicknameInput.setText(nickname);
                nicknameInput.setSelection(nicknameInput.getText().length());
                registerForm.setNickname(nickname);
                dismissLoading();
            }

            @Override
            public void onError(String message) {
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mr:
            case R.id.ae_:
                ActivityLogger2.logClick("100000239");
                // The picker is created once and reused; onActivityResult forwards results to it.
                if (imagePicker == null) {
                    imagePicker = new ImagePickerDialog(this);
                }
                imagePicker.setCropEnabled(true);
                imagePicker.setImageResultListener(this);
                imagePicker.showWithOptions(true, true);
                break;
            case R.id.vt:
                ActivityLogger2.logClick("100000243");
                if (birthdayDialog == null) {
                    birthdayDialog = new DatePickerDialog(this, "1996-06-20");
                }
                birthdayDialog.setOnDateSelectedListener(this);
                // The isShowing check stops a second tap from opening the dialog twice. Exceptions
                // from show() are printed and otherwise ignored.
                if (!birthdayDialog.isShowing()){
                    try {
                        birthdayDialog.show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.xo:
                ActivityLogger2.logClick("100000245");
                // Rather than emptying the field, the clear button fetches a fresh server nickname
                // for the current gender and resets the edit flag. Any sex other than "1" asks for
                // "0".
                nicknameEdited = false;
                if (TextUtils.equals(registerForm.getSex(), "1")) {
                    requestNickname("1");
                } else {
                    requestNickname("0");
                }
                break;
            case R.id.a54:
                ActivityLogger2.logClick("100000241");
                // Checked before selectMan changes the sex, so a nickname is fetched only on a
                // real switch, and only for existing users who have not typed their own nickname.
                if (!TextUtils.equals(registerForm.getSex(), "1") && isExistingUser && !nicknameEdited) {
                    requestNickname("1");
                }
                selectMan();
                updateSubmitState();
                break;
            case R.id.a6q:
                ActivityLogger2.logClick("100000241");
                if (!TextUtils.equals(registerForm.getSex(), "0") && isExistingUser && !nicknameEdited) {
                    requestNickname("0");
                }
                selectWoman();
                updateSubmitState();
                break;
            case R.id.ajl:
                ActivityLogger2.logClick("100000379");
                // The form is finished only inside the permission callback, so the nickname and
                // invite code are read after the permission step has run.
                requestPhonePermission(new PermissionCallbacks.PermissionGrantCallback() {
                    @Override
                    public void onGranted() {
                        // Takes the nickname straight from the input at submit time.
                        registerForm.setNickname(nicknameInput.getText().toString());
                        // A disabled input means the code came from the account, so an empty
                        // invite code is sent. Otherwise the typed text, which may be empty,
                        // replaces whatever the field held.
                        if (!inviteCodeInput.isEnabled()){
                            registerForm.setInviteCode("");
                        } else {
                            registerForm.setInviteCode(inviteCodeInput.getText().toString());
                        }
                        if (validateForm()) {
                            showLoading();
                            // This activity is the UserInfoCallback, so the result arrives in
                            // onRegisterSuccess or onRegisterFailed, both of which close the
                            // loading dialog.
                            ApiUtils.updateUserInfo(registerForm, RegisterActivity.this);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast, so only one
     * message shows. Age comes from TimeUtils.getAge on the birthday string; the 18-year check
     * runs last.
     */
    private boolean validateForm() {
        // 校验头像是否为空
        if (TextUtils.isEmpty(registerForm.getHeadImg())) {
            ToastUtils.show("请选择头像");
            return false;
        }
        // 校验性别是否为空
        if (TextUtils.isEmpty(registerForm.getSex())) {
            ToastUtils.show("请选择性别");
            return false;
        }
        // 校验昵称是否为空
        if (TextUtils.isEmpty(registerForm.getNickname())) {
            ToastUtils.show("昵称还没有哟");
            return false;
        }
        // 校验生日是否为空
        if (TextUtils.isEmpty(registerForm.getBirthday())) {
            ToastUtils.show("请选择出生年月");
            return false;
        }
        // 校验生日是否满18岁
        int age = TimeUtils.getAge(registerForm.getBirthday());
        if (age < 18) {
            ToastUtils.show("您的年龄未满18岁，不能进行注册哟");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the picker only if it was ever created, which happens on the first avatar
        // tap.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageResult(int requestCode, final String imagePath) {
        // Does nothing once the activity is gone. A path whose file does not exist is also
        // ignored, and no loading dialog is shown for it.
        if (isActivityDead()) {
            return;
        }
        // Stores the picker's crop mode as text in the invite-code field. Submit overwrites this
        // field from the input, or with an empty string.
        registerForm.setInviteCode(String.valueOf(imagePicker.getCropMode()));

        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            showLoading();
            // Compression and upload run on the thread pool, keeping file work off the main
            // thread.
            ThreadPools.execute(new Runnable() {
                @Override
                public void run() {
                    final File file = ImageCompressor.compressImage(imagePath);
                    if (file == null) {
                        // Posting through avatarView returns to the main thread to show the toast
                        // and close the dialog.
                        avatarView.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("图片处理失败");
                                dismissLoading();
                            }
                        });
                        return;
                    }

                    TencentUploader.getInstance().upload(file.getAbsolutePath(), new TencentUploader.UploadCallback() {
                        @Override
                        public void onSuccess(final String result) {
                            if (isActivityDead()) {
                                return;
                            }
                            // headImg takes the uploaded URL, while the view shows the local
                            // compressed file. Its path is kept so it can be deleted after
                            // registration.
                            registerForm.setHeadImg(result);
                            avatarView.post(new Runnable() {
                                @Override
                                public void run() {
                                    avatarLocalPath = file.getAbsolutePath();
                                    ImageLoader.displayImage(activity, avatarView, avatarLocalPath);
                                    dismissLoading();
                                    updateSubmitState();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            if (isActivityDead()) {
                                return;
                            }
                            ToastUtils.show("网络异常!");
                            dismissLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates the dialog lazily and shows it. The callers in this class close it on their success
     * and failure paths.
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
     * Does nothing when the dialog was never created or is already hidden, so a callback may call
     * it without checking.
     */
    public void dismissLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRegisterSuccess(UserProfile3 data) {
        LoginAccount user = AccountManager.getInstance(AppContext.getContext()).getUserInfo();
        if (user != null) {
            user.setSex(registerForm.getSex());
            if (TextUtils.isEmpty(data.getNickName())) {
                user.setNickName(registerForm.getNickname());
            } else {
                user.setNickName(data.getNickName());
            }
            user.setNicknameReview(data.getNicknameReview());
            user.setNicknameStatus(data.getNicknameStatus());
            user.setBirthDay(registerForm.getBirthday());
            if (TextUtils.isEmpty(data.getHeadImg())) {
                user.setHeadImg(registerForm.getHeadImg());
            } else {
                user.setHeadImg(data.getHeadImg());
            }

            user.setAvatarReview(data.getAvatarReview());
            user.setAvatarStatus(data.getAvatarStatus());
            user.setNewSister(TextUtils.equals("1", data.getCuteSisterLabel()));
            user.setCuteSisterTag(TextUtils.equals("1", data.getCuteSisterTag()));
            user.setCpWhiteList(TextUtils.equals("1", data.getLaunch_white_list_status()));
            user.setUserType(data.getUserType());

            // 注册完成时重置跳转时间
            user.setSan_lian_jump_time("" + System.currentTimeMillis() / 1000);

            AccountManager.getInstance(AppContext.getContext()).saveUser(user, null);
        }

        // 拉取归因信息
        XMCommonManager.getInstance().fetchAttributionInfo(null);

        // 删除本地头像
        try {
            // avatarLocalPath is null when no avatar was uploaded. new File(null) then throws
            // NullPointerException, which the catch absorbs, so registration still finishes.
            File avatarLocalFile = new File(avatarLocalPath);
            if (avatarLocalFile.exists()) {
                avatarLocalFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissLoading();

        ActivityLogger2.logShow("100000249");
        ActivityLogger2.logShow("100000251");
        ActivityLogger2.logShow("100000253");

        // 注册成功跳转页面
        LoginFlow.start(activity);

        // Finishing after the next flow starts takes this form off the back stack.
        finish();
    }

    @Override
    public void onRegisterFailed(String message) {
        // Skips UI work when the activity is already gone. Otherwise the server message is shown
        // and the form stays editable for another try.
        if (isActivityDead()) {
            return;
        }
        dismissLoading();
        ToastUtils.show(message);
    }

    @Override
    public void onBackPressed() {
        // 收起键盘
        ScreenUtils.hideKeyboard(this);
        // The keyboard is hidden before the default back handling runs.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCanceller != null) {
            requestCanceller.dismissDialog();
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        // Joins the parts with hyphens as received; for example ("Y", "M", "D") gives "Y-M-D". It
        // then refreshes the label and the submit state.
        String date = year + "-" + month + "-" + day;
        registerForm.setBirthday(date);
        birthdayLabel.setText(date);
        updateSubmitState();
    }
}
