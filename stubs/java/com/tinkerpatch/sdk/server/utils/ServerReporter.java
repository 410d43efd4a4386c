// Stand-in for the TinkerPatch SDK's report of load and patch results to its patch server (no
// patch server): each report is logged, and a failed patch file counts against its MD5 in
// FailedPatchRecord, which TinkerPatchListener reads to refuse a patch that keeps failing.
package com.tinkerpatch.sdk.server.utils;

import android.util.Log;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tinkerpatch.sdk.util.FailedPatchRecord;

import java.io.File;

public class ServerReporter {
    private static final String TAG = "Tinker.ServerReport";

    public static void reportLoadCode(int loadCode) {
        Log.i(TAG, "load result " + loadCode);
    }

    public static void reportPatchVersion(String patchVersion) {
        Log.i(TAG, "patch version " + patchVersion);
    }

    public static void reportPatchFailure(File patchFile, int errorCode) {
        Log.i(TAG, "patch " + patchFile + " failed " + errorCode);
        FailedPatchRecord.getInstance().addError(SharePatchFileUtil.getMD5(patchFile));
    }
}
