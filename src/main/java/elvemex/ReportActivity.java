/*
 * Collects a report: the user picks one of six type buttons, writes a reason of up to 500
 * characters, and can add up to six images and a contact before submitting. Submitting shows a
 * loading dialog and uploads the selected images one at a time through FeedbackSubmitter,
 * gathering each returned URL in onImageUploaded. It then sends a FeedbackRequest with the type,
 * reason, contact and the URLs as a JSON array. FeedbackSubmitter answers through the Callback
 * methods, which hide the loading dialog and show either a failure toast or a confirmation dialog.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActImagePicker;
import com.sollavo.busniess.mine.view.widget.ReportRadioButton;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReportActivity extends BaseActivity implements FeedbackContract.Callback, ImagePickerDialog.ImageResultListener {

    private TitleBar titleBar;

    /**
     * Added to the reason's length when the counter is drawn; nothing shown here changes it from
     * 0.
     */
    private int textLength = 0;

    private int maxLength = 500;

    private EditText reasonEdit;
    private TextView countText;
    private TextView imageCountText;
    private RecyclerView imageRecycler;
    private ImagePickAdapter imageAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Images per grid row; it is also passed to GridSpacingDecoration so that the spacing matches
     * the columns.
     */
    private int spanCount = 5;
    /**
     * Cap on selected images; once it is reached, refreshImages drops the add tile, so no further
     * pick can start.
     */
    private int maxImageCount = 6;

    /**
     * Order matters: in bindListeners, index i is paired with reportTypes[i] and with type code
     * i+1.
     */
    private List<ReportRadioButton> radioButtons = new ArrayList<>();
    private List<String> selectedImages = new ArrayList<>();
    /**
     * URLs returned by uploads, in the same order as selectedImages; its size is also the index of
     * the next image to upload.
     */
    private List<String> uploadedImages = new ArrayList<>();

    private FeedbackSubmitter presenter;
    private String reportType = "";
    private String reason = "";
    /**
     * Stays null until the contact field is edited, and is put into the request as it is.
     */
    private String contact;

    /**
     * Recomputed by updateSubmitState; true only when both reason and reportType are non-empty.
     */
    private boolean canSubmit;
    private EditText contactEdit;
    private ImageView agreeIcon;
    private LinearLayout agreeLayout;
    private boolean agreed = false;

    private LinearLayout rootLayout;
    private TextView submitButton;

    private String[] reportTypes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        // initViews must run before bindListeners, which attaches listeners to the views and radio
        // buttons that initViews finds.
        initViews();
        initTitleBar();
        bindListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleBar = findViewById(R.id.abr);
        ReportRadioButton workTimeReport = findViewById(R.id.c7);
        ReportRadioButton agencyFeeReport = findViewById(R.id.c8);
        ReportRadioButton bossWageReport = findViewById(R.id.c9);
        ReportRadioButton smsReport = findViewById(R.id.c_);
        ReportRadioButton fakeReport = findViewById(R.id.ca);
        ReportRadioButton extremeReport = findViewById(R.id.cb);
        radioButtons.add(workTimeReport);
        radioButtons.add(agencyFeeReport);
        radioButtons.add(bossWageReport);
        radioButtons.add(smsReport);
        radioButtons.add(fakeReport);
        radioButtons.add(extremeReport);
        reasonEdit = findViewById(R.id.gf);
        rootLayout = findViewById(R.id.vh);
        countText = findViewById(R.id.acl);
        countText.setText(("0/" + maxLength));
        imageCountText = findViewById(R.id.akh);
        
        imageCountText.setText(("0/" + maxImageCount));
        imageRecycler = findViewById(R.id.a2p);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.addItemDecoration(new GridSpacingDecoration(spanCount, DensityUtils.dpToPx(7)));
        imageAdapter = new ImagePickAdapter(this);
        imageRecycler.setAdapter(imageAdapter);

        contactEdit = findViewById(R.id.gl);
        agreeLayout = findViewById(R.id.hj);
        agreeIcon = findViewById(R.id.hi);
        // Looked up before updateSubmitState runs at the end of this method, because that method
        // sets the button's alpha.
        submitButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        
        imageAdapter.setListener(new ImagePickAdapter.ImageAdapterListener() {
            @Override
            public void onItemClick(View view, Object adaItem) {
                // Only the trailing add tile from refreshImages opens the picker; taps on image
                // paths do nothing.
                if ("PICTURE_SELECT".equals((String) adaItem)) {
                    openImagePicker();
                }
            }

            @Override
            public void onDelete(int position) {
                // The bounds check keeps the add tile, whose position equals
                // selectedImages.size(), and any stale position from changing the list.
                if (position < selectedImages.size()) {
                    if (position >= 0) {
                        selectedImages.remove(position);
                        refreshImages();
                    }
                }
            }
        });
        
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moving focus to the root takes it off the reason field and hides the keyboard;
                // returning false leaves the touch to other handlers.
                if (reasonEdit.isFocusable()) {
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                    reasonEdit.clearFocus();
                    ScreenUtils.hideSoftInput(ReportActivity.this);
                }
                return false;
            }
        });

        // Starts with no type checked, the add tile shown, the image counter at zero and the
        // submit button dimmed.
        resetRadioButtons();
        refreshImages();
        updateSubmitState();
    }

    private void initTitleBar() {
        titleBar.setTitelText(getString(R.string.fa));
        titleBar.setLeftBtnVisible(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }


    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        // One dialog is created on first use and reused for every later submission.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(getString(R.string.fh));
        if (!ActivityUtils.isActivityDead(activity)) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the adapter list from the selected paths plus an add tile while fewer than
     * maxImageCount are chosen. With 2 images the list has 3 items and the counter reads 2/6; with
     * 6 images it has 6 items and reads 6/6.
     */
    private void refreshImages() {
        List<String> data = new ArrayList<>();
        data.addAll(selectedImages);
        if (data.size() < maxImageCount) {
            data.add("PICTURE_SELECT");
        }
        imageCountText.setText((selectedImages.size() + "/" + maxImageCount));
        imageAdapter.setData(data);
        imageAdapter.notifyDataChanged();
    }

    private void startUpload() {
        if (presenter == null) {
            presenter = new FeedbackSubmitter(this);
        }
        // Clearing first resets the upload index to 0, so a retry after a failed upload sends
        // every image again.
        uploadedImages.clear();
        uploadNext();
    }

    /**
     * Uploads one image at a time: the image at index uploadedImages.size() goes to
     * presenter.search, and onImageUploaded appends the URL and calls back here. With two images
     * the steps are search(img0), one URL, search(img1), two URLs, then submitReport. A failed
     * request ends in onRequestFailed, which does not call back, so the chain stops there.
     */
    private void uploadNext() {
        if (selectedImages.size() > 0) {
            int uploadedNum = uploadedImages.size();
            if (uploadedNum < selectedImages.size()) {
                String path = selectedImages.get(uploadedNum);
                presenter.search(path);
            } else {
                submitReport();
            }
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(activity, WoWoActImagePicker.class);
        // One image per pick, no cropping, camera allowed; request code 2 is matched in
        // onActivityResult.
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_need_crop", false);
        intent.putExtra("key_take_pic", true);
        activity.startActivityForResult(intent, 2);
    }

    private void submit() {
        if (presenter == null) {
            presenter = new FeedbackSubmitter(this);
        }
        // The button stays clickable while dimmed, so this check and its toast are what stop an
        // incomplete form from being sent.
        if (!canSubmit) {
            ToastUtils.show(R.string.fo);
            return;
        }
        showLoading();
        if (selectedImages.size() > 0) {
            startUpload();
        } else {
            submitReport();
        }
    }

    private void submitReport() {
        // Log collection and log upload start on every submission, before the login check.
        LogCollector.getInstance().start(AppContext.getContext());
        LogUploader.getInstance().upload(AppContext.getContext());
        if (presenter == null) {
            presenter = new FeedbackSubmitter(this);
        }
        // Without a logged-in user nothing is sent, the loading dialog opened in submit is hidden
        // and the failure text is shown.
        if (AccountManager.getInstance(activity).getUserInfo() != null) {
            final FeedbackRequest request = new FeedbackRequest();
            request.setType(reportType);
            request.setReason(reason);
            request.setContact(contact);
            try {
                // img holds the URLs as a JSON array string, for example ["u1","u2"], or [] when
                // no image was chosen; if building it throws, the request is sent without img.
                JSONArray array = new JSONArray();
                for (String url : uploadedImages) {
                    array.put(url);
                }
                request.setImg(array.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.submitFeedback(request);
        }else{
            hideLoading();
            ToastUtils.show(R.string.ff);
        }
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        // 举报类型
        ReportTypeListener typeListener = new ReportTypeListener();
        // If the array has fewer entries than there are buttons, the extra buttons still get the
        // click listener but no tip or type code.
        reportTypes = getResources().getStringArray(R.array.c);
        for (int i = 0; i < radioButtons.size(); i++) {
            ReportRadioButton button = radioButtons.get(i);
            button.setOnClickListener(typeListener);
            if (reportTypes != null && reportTypes.length > i) {
                button.setCheckTip(reportTypes[i]);
                // Type codes are 1-based strings, so the third button gets "3".
                button.setmReportType(i + 1 + "");
            }
        }
        reasonEdit.addTextChangedListener(new TextWatcher() {

            private int selectionStart;

            private int selectionEnd;

            private CharSequence text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.text = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows textLength plus the current length. When the text passes
                // maxLength, the character before the cursor is removed. For example, typing a
                // 501st character at the end puts the selection at 501, so the range 500 to 501 is
                // deleted, the text is set back and the cursor is placed at 500. setText fires
                // this watcher again, and that second pass finds 500 characters and only refreshes
                // the counter.
                try {
                    if (s != null && s.toString() != null && text != null) {
                        int editNum = textLength + s.length();
                        countText.setText((editNum + "/" + maxLength));
                        selectionStart = reasonEdit.getSelectionStart();
                        selectionEnd = reasonEdit.getSelectionEnd();
                        if (text.length() > maxLength) {
                            int tempSelection = selectionStart - 1;
                            s.delete(tempSelection, selectionEnd);
                            reasonEdit.setText(s);
                            reasonEdit.setSelection(tempSelection);
                            ToastUtils.show(R.string.fe);
                        }
                    }
                    // reason and the submit state are updated on every change, including after
                    // trimming; any exception in this block is swallowed.
                    reason = reasonEdit.getText().toString();
                    updateSubmitState();
                } catch (Exception e) {

                }
            }
        });
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                contact = s.toString();
            }
        });
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement flag and swaps the icon to match it.
                agreed = !agreed;
                if (agreed) {
                    agreeIcon.setImageResource(R.drawable.a4f);
                }else{
                    agreeIcon.setImageResource(R.drawable.a4g);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when ClickGuard.tryClick returns false.
                if (!ClickGuard.tryClick()) {
                    return;
                }
                submit();
                
            }
        });
    }

    /**
     * 更新确认键状态
     */
    private void updateSubmitState() {
        // Alpha only marks the state: 1.0 when the form can be submitted, 0.4 otherwise.
        canSubmit = false;
        if (TextUtils.isEmpty(reason) || TextUtils.isEmpty(reportType)) {
            canSubmit = false;
        } else {
            canSubmit = true;
        }
        if(canSubmit){
            submitButton.setAlpha(1.0f);
        }else{
            submitButton.setAlpha(0.4f);
        }
    }

    private void resetRadioButtons() {
        for (int i = 0; i < radioButtons.size(); i++) {
            ReportRadioButton radioButton = radioButtons.get(i);
            radioButton.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only when both RESULT_OK and request code 2 match, and only the first
        // returned path is used, and only if that file exists.
        if (resultCode == RESULT_OK && requestCode == 2) {
            List<String> items = data.getStringArrayListExtra("selectItems");
            if (items != null && items.size() > 0) {
                String firstItem = items.get(0);
                File f = new File(firstItem);
                if(f.exists()){
                    onImageResult(2, firstItem);
                }
            }
        }
    }

    @Override
    public void onImageResult(int index, String path) {
        // Prefers the compressed copy; if compression returns null or a missing file, the original
        // path is kept. index is not read.
        File compressFile = ImageCompressor.compressImage(path);
        if(compressFile != null && compressFile.exists()){
            selectedImages.add(compressFile.getAbsolutePath());
        }else{
            selectedImages.add(path);
        }
        refreshImages();
    }

    @Override
    public void onImageUploaded(String url) {
        // Called once per finished upload; it continues the chain that startUpload began.
        uploadedImages.add(url);
        uploadNext();
    }

    @Override
    public void onRequestFailed(String msg) {
        // Upload failures and submit failures both end here: the loading dialog is hidden and the
        // form keeps its content for another attempt.
        hideLoading();
        ToastUtils.show(R.string.ff);
    }

    @Override
    public void onSubmitSuccess() {
        hideLoading();
        // The dialog cannot be cancelled or closed by a touch outside it; its confirm button
        // dismisses it and finishes the activity.
        DialogFactory.createBuilder(activity).contentText("提交成功，我们将尽快处理")
                .cancelable(false).confirmListener(new CommonDialog.OnConfirmListener() {
                    
                @Override
                public void onConfirm(Dialog dialog, View view) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    finish();
                }
            }).build().setCanceledOnTouchOutside(false);
    }


    /**
     * Makes the type buttons behave as a single-choice group.
     */
    class ReportTypeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ReportRadioButton clickedButton = (ReportRadioButton) v;

            // Tapping the checked button again keeps it selected. Tapping another button unchecks
            // all of them, checks the tapped one and sets reportType to its code.
            if (!clickedButton.isChecked()) {
                resetRadioButtons();
                clickedButton.setChecked(true);
                reportType = clickedButton.getmReportType();
            }
            updateSubmitState();
        }
    }
}
