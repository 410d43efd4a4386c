// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.cos.xml.transfer;

/** Sizes from which copies and uploads are split into parts, and the part sizes, in bytes. */
public class TransferConfig {
    /**
     * Nothing reads these sizes, because uploads are copied whole. The real SDK splits files
     * larger than the division size into parts of the slice size.
     */
    final long divisionForCopy;
    final long sliceSizeForCopy;
    final long divisionForUpload;
    final long sliceSizeForUpload;

    private TransferConfig(Builder builder) {
        divisionForCopy = builder.divisionForCopy;
        sliceSizeForCopy = builder.sliceSizeForCopy;
        divisionForUpload = builder.divisionForUpload;
        sliceSizeForUpload = builder.sliceSizeForUpload;
    }

    public static class Builder {
        private long divisionForCopy;
        private long sliceSizeForCopy;
        private long divisionForUpload;
        private long sliceSizeForUpload;

        public Builder setDividsionForCopy(long size) {
            divisionForCopy = size;
            return this;
        }

        public Builder setSliceSizeForCopy(long size) {
            sliceSizeForCopy = size;
            return this;
        }

        public Builder setDivisionForUpload(long size) {
            divisionForUpload = size;
            return this;
        }

        public Builder setSliceSizeForUpload(long size) {
            sliceSizeForUpload = size;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
