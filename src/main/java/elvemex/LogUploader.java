/*
 * Collects files whose names start with zegoavlog from the app's external files directory and
 * uploads each one through the uploader singleton, passing 3. Each file is deleted once its own
 * upload succeeds. One shared instance holds the pending paths, the returned URLs and an uploading
 * flag, and upload does nothing while that flag is set. Each callback removes its path from the
 * pending list. The callback that empties the list clears the flag and reports all collected URLs
 * in one message.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LogUploader {


    /**
     * Absolute paths still waiting for a callback. Emptying this list is what ends an upload
     * round.
     */
    private List<String> pendingFiles = new ArrayList<>();
    private List<String> uploadedLogs = new ArrayList<>();
    /**
     * Set only when at least one matching file is found. A call that finds no files leaves it
     * false, so a later call can scan again.
     */
    private boolean uploading = false;
    private static LogUploader instance;

    private LogUploader(){

    }
    public static LogUploader getInstance(){
        if(instance==null){
            synchronized (LogUploader.class){
                if(instance==null){
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }


    public void upload(Context context){

        if(uploading){
            return;
        }
        uploadPendingLogs(context);
    }

    private void uploadPendingLogs(Context context) {

        // Both lists are reset at the start of every round, so URLs from an earlier round are not
        // reported again.
        pendingFiles.clear();
        uploadedLogs.clear();

        if(context.getExternalFilesDir("")!=null){

            String rootDir = context.getExternalFilesDir("").getAbsolutePath();

            if(!TextUtils.isEmpty(rootDir)){

                File root = new File(rootDir);

                if(!root.exists()){
                    return;
                }

                File[] files = root.listFiles();

                for(int i=0;i<files.length;i++){
                    if(files[i].getName().startsWith("zegoavlog")){
                        String name = files[i].getName();
                        pendingFiles.add(rootDir+"/"+name);
                    }
                }
            }

            if(!pendingFiles.isEmpty()){

                uploading = true;

                for(final String filePath:pendingFiles){
                    uploadFile(filePath);
                }
            }
        }
    }

    private void uploadFile(final String filePath) {

        if(!TextUtils.isEmpty(filePath)){
            TencentUploader.getInstance().upload(filePath, 3,
                    new TencentUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            uploadedLogs.add(url);
                            deleteFile(filePath);
                            pendingFiles.remove(filePath);
                            if(pendingFiles.size()==0){
                                uploading = false;
                                // The report is sent by whichever callback removes the last path,
                                // on success or failure. A round where every upload fails still
                                // clears the flag, and postLogs then sends nothing because the URL
                                // list is empty.
                                postLogs(27,uploadedLogs);
                            }
                        }

                        @Override
                        public void onFailure() {
                            pendingFiles.remove(filePath);
                            if(pendingFiles.size()==0){
                                uploading = false;
                                postLogs(27,uploadedLogs);
                            }
                        }
                    });
        }
    }

    private void deleteFile(String filePath) {
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if(file.exists()&&file.isFile()){
                file.delete();
            }
        }
    }

    private void postLogs(int type, List<String> files){

        try {
            if(!files.isEmpty()){
                JSONArray filePaths = new JSONArray();
                for(String filePath:files){
                    filePaths.put(filePath);
                }
                ReportUtil.reportMessage(type, "意见反馈上传日志", filePaths.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
