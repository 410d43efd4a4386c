/*
 * Extends Tinker's patch check with two extra refusals: a penalty of -20 when the app channel is
 * ignored, and -21 when the same patch MD5 has already failed at least three times.
 */
package elvemex;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tinkerpatch.sdk.util.FailedPatchRecord;
import com.tinkerpatch.sdk.util.EnvironmentCheck;

import java.io.File;

public class TinkerPatchListener  extends DefaultPatchListener {
    public TinkerPatchListener(Context context) {
        super(context);
    }

    private int getEnvironmentPenalty() {
        if (EnvironmentCheck.isAppChannelIgnored())
            return -20;
        else
            return 0;
    }

    @Override
    public int patchCheck(String path, String patchMd5) {
        TinkerLog.i("Tinker.TinkerServerPatchListener", "receive UrlConnectionUrlLoader patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(new File(path)));
        // The base check runs first; a non-OK code from it is returned unchanged, and the
        // environment penalty is consulted only after it passes.
        int minSDKResult = super.patchCheck(path, patchMd5);
        if (minSDKResult == ShareConstants.ERROR_PATCH_OK) {
            int environmentPenalty = getEnvironmentPenalty();
            if (environmentPenalty != ShareConstants.ERROR_PATCH_OK)
                return environmentPenalty;
        }

        if (minSDKResult != ShareConstants.ERROR_PATCH_OK)
            return minSDKResult;

        // Skipped for a null or empty MD5. For example, a recorded MD5 equal to patchMd5 with
        // errorCount 3 returns -21, while errorCount 2 lets the patch through.
        if (!ShareTinkerInternals.isNullOrNil(patchMd5)) {
            FailedPatchRecord runtimeVariable = FailedPatchRecord.getInstance();
            final int errorCount = runtimeVariable.getErrorCount();
            if (runtimeVariable.getPatchMd5().equals(patchMd5) && errorCount >= 3)
                return -21;
        }
        return ShareConstants.ERROR_PATCH_OK;
    }
}
