/*
 * Shows device images in a three-column grid, loads them folder by folder in the background and
 * turns taps into a direct result, a preview screen or a camera capture. loadData queries the
 * media store off the UI thread, then on the UI thread fills folders and the items list that the
 * adapter displays, optionally putting a camera entry first. Taps go through the adapter listener:
 * single-choice mode returns the tapped path to the hosting activity and finishes it, multi-choice
 * opens the preview, and the camera entry starts the permission and capture flow. The host
 * activity must forward onActivityResult here, where request code 1 handles the captured photo and
 * request code 2 restores the selection made in the preview.
 */
package elvemex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActImagePreview;
import com.xyz.wowokaihei.R;
import com.sollavo.business.permission.PermissionCallback;
import com.sollavo.business.permission.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表
 */
public class ImageGridView extends BaseMediaView  {



    /**
     * The same list object is handed to the adapter, so the code changes it in place and then
     * calls adapter.refresh instead of giving the adapter a new list.
     */
    private ArrayList<BannerItem> items = new ArrayList<>();
    /**
     * Folders from the last successful load; index 0 is the folder shown right after loadData.
     */
    private ArrayList<FolderInfo> folders = new ArrayList<>();
    private Activity activity;
    private ImageGridAdapter adapter;
    /**
     * Index into folders of the folder currently shown; set by setType and reported to the
     * listener when visibility changes.
     */
    private int currentFolderIndex = 0;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private int maxSelectNum;
    private boolean isSingleChoice;
    private boolean showCamera;
    /**
     * May be null; each use of it is guarded by a null check.
     */
    private MediaSelectPanel.MediaSelectListener listener;

    public ImageGridView(FragmentActivity activity, int maxSelectNum,boolean isSingleChoice,boolean showCameraBottom,MediaSelectPanel.MediaSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.maxSelectNum = maxSelectNum;
        this.isSingleChoice = isSingleChoice;
        showCamera = showCameraBottom;
        this.listener = listener;
        this.type = 1;
        initView();


    }

    private void initView() {
        // The layout is inflated into this view itself, so the findViewById call below searches
        // the inflated children.
        View.inflate(activity, R.layout.ml, this);
        recyclerView = findViewById(R.id.a2p);
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 4 dp is converted to pixels and laid out for 3 columns, matching the span
        // count of the layout manager.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DisplayUtils.dpToPx(4)));
        adapter = new ImageGridAdapter(activity, items, maxSelectNum, isSingleChoice);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ImageGridAdapter.OnItemListener() {
            @Override
            public void onSelectionChanged(int count) {
                if (listener != null){
                    listener.onCountChanged(count);
                }
                adapter.refresh();
            }

            @Override
            public void onItemClick(View view, int position) {
                // ClickGuard decides whether this tap is handled; rejected taps do nothing.
                if (!ClickGuard.isAllowed())
                    return;
                //相机入口
                if (items.get(position).getType() == 3) {
                    // Type 3 marks the placeholder item that loadData inserts at index 0 when
                    // showCamera is on.
                    openCamera();
                } else {
                    //单图将图片返回，不需要预览
                    if (isSingleChoice) {
                        // The result carries a one-element list under selectItems, the same key
                        // the camera path uses, and finishing the activity delivers it to the
                        // activity that started this one.
                        ArrayList<String> selectArr = new ArrayList<>();
                        selectArr.add(items.get(position).getPath());
                        Intent data = new Intent();
                        data.putStringArrayListExtra("selectItems", selectArr);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    } else {
                        // position indexes items, which include the camera placeholder at 0 when
                        // it was added.
                        openPreview(position);

                    }
                }

            }
        });
        // isForSend comes from the launching intent and is passed on to the preview screen.
        isForSend = activity.getIntent().getBooleanExtra("key_is_for_send",false);

    }

    private void openPreview(int position) {
        // Request code 2 routes the preview's result back to onActivityResult, where the returned
        // selection is restored.
        Intent intent_1 = new Intent(activity, WoWoActImagePreview.class);
        intent_1.putExtra("deal_type", "deal_type_select");
        intent_1.putExtra("image_index", position);
        intent_1.putExtra("max_select_num", maxSelectNum);
        ArrayList<BannerItem> selectedList = adapter.getSelectedFiles();
        intent_1.putExtra("selected_image_list", selectedList);
        intent_1.putExtra("key_is_for_send", isForSend);
        // The store receives a new ArrayList copy, so later clear and addAll calls on items do not
        // change the list the store holds.
        PendingItemStore.getInstance().replaceItems(new ArrayList<>(items));
        activity.startActivityForResult(intent_1, 2);
    }

    public void previewFirstSelected() {
        // Scans items in order for the first selected one; if none is selected, no preview opens.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                index = i;
                break;
            }
        }
        if (index != -1){
            openPreview(index);
        }
    }

    @Override
    public void loadData() {
        // The media query runs on a thread pool; only the UI-thread runnable touches folders,
        // items and the adapter.
        ThreadPools.execute(new Runnable() {


            @Override
            public void run() {
                // Copying into a fresh list turns a null result from getImages into an empty one.
                List<FolderInfo> images = new ArrayList<>();
                List<FolderInfo> fileList =  getImages();
                if(fileList != null) {
                    images.addAll(fileList);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<BannerItem> imageList = null;
                        if (images.size()>0){
                            folders.clear();
                            folders.addAll(images);
                            FolderInfo folderInfo = folders.get(0);
                            imageList = folderInfo.getItems();
                        }
                        // When the query found nothing, or the first folder has no item list, this
                        // returns before items change; in the second case folders has already been
                        // replaced.
                        if (imageList == null)
                            return;
                        items.clear();
                        items.addAll(imageList);
                        if (showCamera){
                            // The placeholder has type 3 and no path; onItemClick checks the type
                            // before reading a path.
                            BannerItem bannerItem = new BannerItem();
                            bannerItem.setType(3);
                            items.add(0,bannerItem);
                        }


                        adapter.refresh();
                        if (listener != null){
                            // On this path the listener is sent folder index 0, the folder just
                            // copied into items.
                            listener.onFilesSelected(folders,0);
                        }
                    }
                });
            }
        });

    }

    private List<FolderInfo> getImages(){
        MediaStoreQuery query = new MediaStoreQuery(activity);
        return ImageFolderLoader.load(query.query());

    }


    private String currentPhotoPath;
    private boolean isForSend;
    private void openCamera() {
        // Storage permissions under request code 2 are asked first, and the camera permission
        // under code 4 is asked only after they are granted, so capture starts only when both
        // succeed.
        String[] permissions ={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionRequester.getInstance().request(activity, permissions, 2, new PermissionCallback(){

            @Override
            public void onGranted() {
                PermissionRequester.getInstance().request(activity, PermissionRequester.CAMERA_PERMISSIONS, 4, new PermissionCallback(){

                    @Override
                    public void onGranted() {

                        try
                        {
                            Intent takePictureIntent;
                            if (isSingleChoice){
                                // The photo goes to a Pictures directory inside the app's private
                                // files, named IMG_ plus the current time in milliseconds plus
                                // .jpg.
                                File path=new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
                                if (!path.exists()){
                                    path.mkdir();
                                }
                                // Kept in a field because the camera app writes the file later and
                                // the path is checked again only in onActivityResult.
                                currentPhotoPath = path.getAbsolutePath()+"/"+"IMG_"+System.currentTimeMillis()+".jpg";
                                takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                File mTmpFile=new File(currentPhotoPath);
                                Uri afile;
                                // From API 24 on, the camera app gets a content Uri from
                                // FileProvider with the authority package name plus .fileprovider,
                                // since passing a file Uri to another app throws there; older
                                // versions pass a plain file Uri.
                                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N)
                                {

                                    afile = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName()+".fileprovider", mTmpFile);

                                }
                                else
                                {
                                    afile= Uri.fromFile(mTmpFile);
                                }
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, afile);
                                activity.startActivityForResult(takePictureIntent, 1);
                            }else {
                                File path=new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
                                if (!path.exists()){
                                    path.mkdir();
                                }
                                currentPhotoPath = path.getAbsolutePath()+"/"+"IMG_"+System.currentTimeMillis()+".jpg";
                                takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                File mTmpFile=new File(currentPhotoPath);
                                Uri afile;
                                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N)
                                {

                                    afile = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName()+".fileprovider", mTmpFile);

                                }
                                else
                                {
                                    afile= Uri.fromFile(mTmpFile);
                                }
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, afile);
                                activity.startActivityForResult(takePictureIntent, 1);

                            }

                        }
                        catch(Exception ex)
                        {
                            // Any failure while preparing or starting the capture is printed and
                            // otherwise ignored, so no camera result arrives.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(){
                        // A denial is passed to handleDenied with the same request code used to
                        // ask for the permission.
                        PermissionRequester.getInstance().handleDenied(activity,4);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionRequester.getInstance().handleDenied(activity,2);
            }

        });
    }

    @Override
    public void setType(int index) {
        // Switching folders replaces items with exactly that folder's list, without the camera
        // placeholder that loadData inserts; an index outside folders throws from folders.get.
        currentFolderIndex = index;
        FolderInfo folderInfo = folders.get(currentFolderIndex);
        ArrayList<BannerItem> imageList = folderInfo.getItems();
        // A folder without an item list keeps the previous items, though currentFolderIndex has
        // already moved to the new index.
        if (imageList == null)
            return;
        items.clear();
        items.addAll(imageList);
        adapter.refresh();

    }

    /**
     * 底部清空
     */
    @Override
    public void onClearSelection() {
        adapter.clearSelection();
    }

    @Override
    public ArrayList<BannerItem> getSelectFileList() {
        return adapter.getSelectedFiles();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (listener != null){
            // Each visibility change resends the folders together with the current folder index.
            listener.onFilesSelected(folders,currentFolderIndex);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1){
                //相机回调
                if(TextUtils.isEmpty(currentPhotoPath)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + currentPhotoPath));
                activity.sendBroadcast(intent);
                File file = new File(currentPhotoPath);
                if (file.exists()){
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add(currentPhotoPath);
                    Intent data2 = new Intent();
                    data2.putStringArrayListExtra("selectItems", selectItems);
                    activity.setResult(Activity.RESULT_OK, data2);
                    activity.finish();
                }
                else{
                    ToastUtils.showToast("图片异常");
                }
            }else if (requestCode == 2){
                // key_type defaults to 1, so a missing extra still restores the selection; other
                // values leave the selection as it is.
                int type = data.getIntExtra("key_type", 1);
                if (type == 1){
                    List<BannerItem> imageList = (List<BannerItem>) data.getSerializableExtra("selected_image_list");
                    if (imageList != null){
                        adapter.restoreSelection(imageList);
                    }
                }
            }
        }
    }






}
