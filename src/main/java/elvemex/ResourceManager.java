/*
 * Compares each registered resource task with its locally stored version and, when the server
 * version is newer, downloads the package again and records the new version. A singleton holds the
 * task and listener lists. updateAll walks the tasks and hands each one to checkTask, which runs
 * on the AppConfig second store. A task's success flag serves as a busy marker while its download
 * runs, and listeners get the task's extra key once the package has been saved.
 */
package elvemex;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 从新版本资源更新
 */
public class ResourceManager {
    private static ResourceManager instance;
    private CopyOnWriteArrayList<ApiResult> tasks;
    private CopyOnWriteArrayList<StringCallback> listeners;

    private ResourceManager() {
        tasks = new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
        clearListeners();
    }

    private void clearListeners() {
        listeners.clear();
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public synchronized static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Only schedules the work; each task's check and download finish later, off the calling
     * thread.
     */
    synchronized public void updateAll(Context context) {
        for (int i = 0; i < tasks.size(); i++) {
            ApiResult task = tasks.get(i);
            checkTask(context, task);
        }
    }

    private void checkTask(final Context context, final ApiResult task) {
        AsyncFlow.create(new AsyncFlow.Task<Void>() {

            @Override
            public void call(BaseSubscriber<Void> subscriber) {
                // The stored version is kept under the subtitle key and defaults to 0. For
                // example, server 3 against stored 2 starts a download, while 2 against 2 skips
                // it.
                int exitVerCode = PreferenceStore.getInt(task.getSubtitle(), 0);
                int serverMaxVer = task.getVersionCode();
                if (serverMaxVer > exitVerCode) {
                    // The flag is set true before the download and reset on both success and
                    // failure, so an updateAll during a running download does not start a second
                    // one.
                    if (!task.isSuccess()) {
                        task.setSuccess(true);
                        PreferenceStore.putBoolean(task.getExtra(), Boolean.valueOf(false));//清除结果，避免在包未下载完成的时候被使用
                        // Removes the previous package folder so a fresh download does not mix
                        // with old files.
                        deleteCacheFile(task.getMessage());

                        PackageLoader2.downloadResource(context, task.getResourceId(), task.getUrl(), task.getMessage(), task.getTitle(),
                                new PackageLoader2.Callback() {

                                    @Override
                                    public void onSuccess(String binPath) {
                                        PreferenceStore.putBoolean(task.getExtra(), Boolean.valueOf(true));
                                        // Recording the server version makes the next check with
                                        // the same version skip this task.
                                        PreferenceStore.putInt(task.getSubtitle(), task.getVersionCode());//更新版本号
                                        task.setSuccess(false);
                                        // Listeners are notified from last to first and receive
                                        // the extra key that now reads true.
                                        for (int i = listeners.size() - 1; i >= 0; i--) {
                                            StringCallback listener = listeners.get(i);
                                            listener.onResult(task.getExtra());
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        task.setSuccess(false);
                                    }
                                });

                    }
                }
                // Completes at once, whether or not a download started; the download callbacks
                // arrive later.
                subscriber.onCompleted();
            }
        }).subscribeOn(AppConfig.getSecondStore()).observeOn(AppConfig.getSecondStore()).subscribe(new BaseSubscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void ss) {
            }
        });
    }

    /**
     * Failures are only printed, so the download still goes ahead when the old folder cannot be
     * deleted.
     */
    private void deleteCacheFile(String fileName) {
        try {
            String rootPath = PackageLoader2.internalPath(AppContext.getContext(), fileName);
            PackageLoader2.deleteRecursively(new File(rootPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
