// Stand-in for the TinkerPatch SDK's record of the last failed patch: its MD5 and how many times
// it failed in a row (a failure of another patch starts the count again).
package com.tinkerpatch.sdk.util;

public class bdacb0dbbb {
    private static final bdacb0dbbb INSTANCE = new bdacb0dbbb();

    private String patchMd5 = "";
    private int errorCount;

    public static bdacb0dbbb aad() {
        return INSTANCE;
    }

    public synchronized int ccdbaaca() {
        return errorCount;
    }

    public synchronized String d0dc() {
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
