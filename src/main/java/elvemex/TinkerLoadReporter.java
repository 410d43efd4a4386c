/*
 * Extends Tinker's default load reporter to send patch load outcomes to the server through
 * ServerReporter. Each override first runs the default behavior. Load exceptions and interpret
 * events are then mapped to negative report codes, and new patch versions are reported. On a
 * missing file, a particular version triggers killing the app's other processes. After each load
 * result, a patch retry is scheduled for when the thread's message queue goes idle.
 */
package elvemex;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tinkerpatch.sdk.server.utils.ServerReporter;

import java.io.File;

/**
 *封装热修复失败上报
 */
public class TinkerLoadReporter extends DefaultLoadReporter {

    public TinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadException(Throwable throwable, int errorCode) {
        super.onLoadException(throwable, errorCode);
        int reportMark;
        // Error code -4 reports -101 and -1 reports -100; -2 and -3 are split by message text. Any
        // other code returns without reporting.
        switch (errorCode) {
            case -4:
                reportMark = -101;
                break;
            // For -2, a message containing "checkDexInstall failed" reports -103; any other
            // message reports -102.
            case -2:
                // getMessage may be null; a null message takes the generic mark.
                if (throwable.getMessage() != null && throwable.getMessage().contains("checkDexInstall failed")) {
                    reportMark = -103;
                } else {
                    reportMark = -102;
                }
                break;
            // Uses the same split as -2, keyed on "checkResInstall failed": a match reports -105
            // and anything else reports -104.
            case -3:
                if (throwable.getMessage() != null && throwable.getMessage().contains("checkResInstall failed")) {
                    reportMark = -105;
                } else {
                    reportMark = -104;
                }
                break;
            case -1:
                reportMark = -100;
                break;
            default:
                return;
        }
        ServerReporter.reportLoadCode(reportMark);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean tinkerLoadVersionFlag) {
        super.onLoadFileNotFound(file, fileType, tinkerLoadVersionFlag);
        // Only fileType 1 is checked. When the current load result's version equals the constant
        // string below, it logs an error and kills all of the app's other processes through
        // killAllOtherProcess.
        if (fileType == 1) {
            // 如果补丁目录的最后版本是00000000000000000000000000000000
            TinkerLoadResult loadTinkerResult = Tinker.with(context).getTinkerLoadResultIfPresent();
            if (loadTinkerResult.currentVersion != null &&
                    "00000000000000000000000000000000".equals(loadTinkerResult.currentVersion)) {
                TinkerLog.e("Tinker.ServerLoadReporter",
                        "Roll back patch when restarting main process, restart all other process also!");
                ShareTinkerInternals.killAllOtherProcess(context);
            }
        }
    }

    @Override
    public void onLoadInterpret(int type, Throwable throwable) {
        super.onLoadInterpret(type, throwable);
        int reportMark;
        // Interpret type 1 reports -106 and type 2 reports -107; other types report nothing.
        switch (type) {
            case 1:
                reportMark = -106;
                break;
            case 2:
                reportMark = -107;
                break;
            default:
                return;
        }
        ServerReporter.reportLoadCode(reportMark);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String patchName) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, patchName);
        // Only the new version goes to the server; the old version is passed only to the default
        // handler.
        ServerReporter.reportPatchVersion(newVersion);
    }

    @Override
    public void onLoadResult(File file, int result, long cost) {
        super.onLoadResult(file, result, cost);
        Looper.getMainLooper();
        // The handler runs on the calling thread's queue once that queue has no pending messages.
        // Returning false removes it, so the retry runs once per load result.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
                return false;
            }
        });
    }
}
