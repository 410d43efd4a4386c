// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The local folder that stands for a bucket of the configured region. */
    public File bucketDir(String bucket) {
        return new File(context.getFilesDir(), "cos/" + config.getRegion() + "/" + bucket);
    }
}
