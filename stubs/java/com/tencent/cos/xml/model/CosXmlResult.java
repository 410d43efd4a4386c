// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    /** Where the stored object can be read. */
    public String accessUrl;
}
