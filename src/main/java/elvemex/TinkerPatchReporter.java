/*
 * Start and result callbacks only delegate to DefaultPatchReporter. For package checks, file
 * extraction and dex optimisation, the reported code is picked from the result code, the file type
 * or the exception message. The other failure callbacks each send one fixed code. Reporting always
 * happens before the parent handler runs.
 */
package elvemex;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * Reports each patch failure as a numeric code through ServerReporter.reportPatchFailure, then
 * lets the default reporter handle it.
 */
public class TinkerPatchReporter extends DefaultPatchReporter {
    public TinkerPatchReporter(Context context) {
        super(context);
    }

    /**
     * Overridden without any change in behaviour; nothing is reported on service start or on the
     * patch result.
     */
    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int resultCode) {
        // Maps each resultCode from -1 to -9 to its own reporting code, e.g. -9 becomes -218 and
        // -2 becomes -215. The table is not in numeric order, so each case must be kept as
        // written. Any other resultCode reports nothing.
        int errCode=0;
        switch (resultCode){
            case -9:
                errCode= -218;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -8:
                errCode= -217;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -7:
                errCode= -216;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -6:
                errCode= -214;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -5:
                errCode= -213;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -4:
                errCode= -212;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -3:
                errCode= -211;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -2:
                errCode= -215;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
            case -1:
                errCode= -210;
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile,errCode);
                break;
        }
        // The parent handler runs for every resultCode, whether or not it was reported.
        super.onPatchPackageCheckFail(patchFile, resultCode);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        // Only the patch file and the fixed code are sent; the old and new version strings are not
        // reported.
        com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -202);
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -230);
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        // Only file types 1, 3, 5 and 6 are reported, as -240 to -243 in that order. Any other
        // type goes straight to the parent handler.
        switch (fileType){
            case 1:
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -240);
                break;
            case 3:
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -241);
                break;
            case 5:
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -242);
                break;
            case 6:
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -243);
                break;
        }

        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -200);
        super.onPatchException(patchFile, e);
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable e) {
        // A null throwable reports nothing. Otherwise the message picks the code:
        // "checkDexOptExist failed" gives -203, "checkDexOptFormat failed" gives -204, and any
        // other message, a null one included, gives -201. When both texts appear, the exist check
        // wins.
        if (e!=null){
            if (e.getMessage() != null && e.getMessage().contains("checkDexOptExist failed")){
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -203);
            }
            else if (e.getMessage() != null && e.getMessage().contains("checkDexOptFormat failed")){
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -204);
            }
            else {
                com.tinkerpatch.sdk.server.utils.ServerReporter.reportPatchFailure(patchFile, -201);
            }
        }
        super.onPatchDexOptFail(patchFile, dexFiles, e);
    }
}
