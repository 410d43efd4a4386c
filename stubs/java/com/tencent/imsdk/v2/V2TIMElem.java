// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

/** One element of a message; further elements hang on it as a chain. */
public class V2TIMElem {
    private V2TIMElem nextElem;

    public V2TIMElem getNextElem() {
        return nextElem;
    }

    public void appendElem(V2TIMElem elem) {
        V2TIMElem last = this;
        while (last.nextElem != null) {
            last = last.nextElem;
        }
        last.nextElem = elem;
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
