// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One upload, run on its own thread; the listener hears the result on that thread. */
public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final String srcPath;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    /**
     * Setting the listener is what starts the upload: a task whose listener is never set never
     * runs, and setting it twice copies twice. In the real SDK, TransferManager.upload starts the
     * transfer itself.
     */
    public void setCosXmlResultListener(final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(listener);
            }
        }, "cos-upload").start();
    }

    private void upload(CosXmlResultListener listener) {
        try {
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            if (credentials == null || !credentials.isValid()) {
                listener.onFail(request, new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS,
                        "credentials missing or expired", null), null);
                return;
            }
        } catch (QCloudClientException e) {
            listener.onFail(request, new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS,
                    e.getMessage(), e), null);
            return;
        }
        File target = new File(service.bucketDir(request.bucket), request.cosPath);
        try {
            copy(new File(srcPath), target);
        } catch (IOException e) {
            listener.onFail(request, new CosXmlClientException(CosXmlClientException.IO_ERROR, e.getMessage(), e), null);
            return;
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = target.toURI().toString();
        listener.onSuccess(request, result);
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
