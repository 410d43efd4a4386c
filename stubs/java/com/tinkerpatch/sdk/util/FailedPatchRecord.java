// Stand-in for the TinkerPatch SDK's record of the last failed patch: its MD5 and how many times
// it failed in a row (a failure of another patch starts the count again).
package com.tinkerpatch.sdk.util;

public class FailedPatchRecord {
    private static final FailedPatchRecord INSTANCE = new FailedPatchRecord();

    private String patchMd5 = "";
    private int errorCount;

    public static FailedPatchRecord getInstance() {
        return INSTANCE;
    }

    public synchronized int getErrorCount() {
        return errorCount;
    }

    public synchronized String getPatchMd5() {
        return patchMd5;
    }

    public synchronized void addError(String md5) {
        if (md5 == null) {
            return;
        }
        errorCount = md5.equals(patchMd5) ? errorCount + 1 : 1;
        patchMd5 = md5;
    }
}
