/*
 * Reacts to a finished package download by moving to the UI thread, marking the task's state as
 * completed and then passing that state, the package name and the downloaded data to PkgInstaller.
 */
package elvemex;

import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;

public class DownloadCallback implements Downloader.Callback {
    public final PkgTask task;
    public final String pkgName;

    public DownloadCallback(PkgTask task, String pkgName) {
        this.task = task;
        this.pkgName = pkgName;
    }

    @Override
    public void onSuccess(final Object data) {
        ThreadUtils.postUITask(new Runnable() {
            @Override
            public void run() {
                DownloadCallback.this.task.state.setStatus(PkgDownloadStatus.PKG_DOWNLOAD_COMPLETED);
                PkgInstaller.install(DownloadCallback.this.task.state, DownloadCallback.this.pkgName, data);
            }
        });
    }
}
