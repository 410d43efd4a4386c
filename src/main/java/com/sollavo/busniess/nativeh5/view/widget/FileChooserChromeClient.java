/*
 * Lets a WebView page pick an image, either from a gallery picker or from a fresh camera photo.
 * When the page asks for a file, onShowFileChooser stores the WebView's callback.
 * requestFileChooser then asks for storage permission and, once that is granted, camera
 * permission. With both granted it prepares a target image file, builds a chooser over the gallery
 * and every camera app, and starts it with request code 1. The host activity is expected to pass
 * its result to onActivityResult, which sends the chosen URIs, or the camera file's URI, back
 * through the stored callback and clears it; a denied permission answers null instead.
 */
package com.sollavo.busniess.nativeh5.view.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import im.zego.lyricview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import elvemex.FileUriProvider;
import elvemex.PermissionCallback;
import elvemex.PermissionManager;
import elvemex.ResourceUtils;

public class FileChooserChromeClient extends WebChromeClient {

    private Activity activity;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Set just before the chooser starts, so it exists whether the user then takes a photo or
     * picks from the gallery; it is returned when a result carries no picked file.
     */
    private Uri cameraImageUri;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true commits this client to answering filePathCallback once, with URIs or with
        // null; the denial paths and handleFileResult answer it and then clear the field.
        filePathsCallback = filePathCallback;
        requestFileChooser();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is pending, for example when a result arrives after the callback was already
        // answered, so the result is ignored.
        if (fileCallback == null && filePathsCallback == null) {
            return;
        }
        Uri result = null;
        // A cancelled chooser or a missing intent leaves result null.
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        // The array callback stored by onShowFileChooser takes priority; the request code is
        // checked inside handleFileResult.
        if (filePathsCallback != null) {
            handleFileResult(requestCode, resultCode, data);
        } else {
            if (fileCallback != null) {
                if (result == null) {
                    // No picked file: fall back to the photo taken by the camera
                    fileCallback.onReceiveValue(cameraImageUri);
                    fileCallback = null;
                } else {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void requestFileChooser() {
        // Storage permission is requested first (request code 2), and camera permission (request
        // code 4) only once that is granted, so the chooser opens only when both are granted.
        String[] imagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, imagePermissions, 2,
                new PermissionCallback() {
                    @Override
                    public void onReady() {
                        String[] cameraPermission = {Manifest.permission.CAMERA};
                        PermissionManager.getInstance().requestPermissions(activity, cameraPermission, 4,
                                new PermissionCallback() {
                                    @Override
                                    public void onReady() {
                                        String folder = ResourceUtils.getString2(R.string.default_qid);
                                        // The target file is IMG_<millis>.jpg in a folder under
                                        // the shared Pictures directory; mkdirs creates any
                                        // missing parents before the camera writes there.
                                        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
                                        if (!imageStorageDir.exists()) {
                                            imageStorageDir.mkdirs();
                                        }
                                        File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                                        cameraImageUri = FileUriProvider.getUriForFile(activity, file);
                                        // Offer every camera app as an extra choice next to the gallery picker
                                        final List<Intent> cameraIntents = new ArrayList<>();
                                        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        final PackageManager packageManager = activity.getPackageManager();
                                        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                                        for (ResolveInfo res : listCam) {
                                            final String packageName = res.activityInfo.packageName;
                                            // Each camera activity gets its own copy of the
                                            // capture intent, pinned to its component, so it shows
                                            // up as a separate chooser entry. EXTRA_OUTPUT makes
                                            // the camera write the photo to cameraImageUri instead
                                            // of returning it in the result intent.
                                            final Intent intent = new Intent(captureIntent);
                                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                                            intent.setPackage(packageName);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                                            cameraIntents.add(intent);
                                        }
                                        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                        galleryIntent.setType("image/*");
                                        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
                                        // Camera entries are added beside the gallery picker
                                        // through EXTRA_INITIAL_INTENTS; with no camera app
                                        // installed, the array is empty and only the gallery is
                                        // offered.
                                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
                                        startChooser(chooserIntent, 1);
                                    }

                                    @Override
                                    public void onDenied() {
                                        // Answers the WebView with null after showing the settings
                                        // dialog, so the page is not left waiting on an upload
                                        // that cannot start.
                                        PermissionManager.getInstance().showSettingsDialog(activity, 4);
                                        cancelPendingCallbacks();
                                    }
                                });
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showSettingsDialog(activity, 2);
                        cancelPendingCallbacks();
                    }
                });
    }

    /**
     * Answers whichever callback is pending with null, which the WebView treats as a cancelled
     * pick, and clears it so that a later result is ignored.
     */
    private void cancelPendingCallbacks() {
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    private void startChooser(Intent galleryIntent, int requestCode) {
        activity.startActivityForResult(galleryIntent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1, the one startChooser uses, is handled; other codes leave the
        // callback untouched.
        if (requestCode == 1 && filePathsCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture with EXTRA_OUTPUT can come back with no intent, so the prepared
                // camera URI becomes the result.
                if (intent == null) {
                    results = new Uri[]{cameraImageUri};
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multi-select results arrive as ClipData; for example, three picked images
                    // give a three-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A single data URI, when present, replaces any ClipData list, so the result
                    // then holds just that one URI.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            if (results != null) {
                filePathsCallback.onReceiveValue(results);
                filePathsCallback = null;
            } else {
                // An OK result carrying neither ClipData nor a data URI is taken as a camera
                // photo; any other result code answers null, which cancels the pick.
                results = resultCode == Activity.RESULT_OK ? new Uri[]{cameraImageUri} : null;
                filePathsCallback.onReceiveValue(results);
                filePathsCallback = null;
            }
        }
    }
}
