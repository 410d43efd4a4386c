/*
 * Routes package loading, cancellation, preloading and loading to one of two loaders according to
 * an integer engine id. Both loaders are created together in the constructor. Engine 1 goes to the
 * primary loader and engine 5 to the secondary loader. Any other id is reported as an error
 * through the caller's listener or callback, except in cancelTask, which ignores it.
 */
package elvemex;

import android.content.Context;

/**
 * 代理引擎：按 engine 类型分发到对应的引擎实现
 */
public class EngineProxy implements PackageLoader {

    private final PrimaryPackageLoader primaryEngine;
    private final SecondaryPackageLoader secondaryEngine;


    public EngineProxy(Context context, MgConfig mgVar) {
        // The primary loader takes the context and config, while the secondary loader takes no
        // arguments.
        primaryEngine = new PrimaryPackageLoader(context, mgVar);
        secondaryEngine = new SecondaryPackageLoader();
    }

    @Override
    public long loadPackage(int engine, PackageType typ, String mgSdkLevel, String mgFrameVer, String appId, String mgId,
                            String loadPath, final ProgressListener progressListener) {
        if (1 == engine) {
            return primaryEngine.loadPackage(engine, typ, mgSdkLevel, mgFrameVer, appId, mgId, loadPath, progressListener);
        } else if (5 == engine) {
            secondaryEngine.loadPackage(engine, typ, mgSdkLevel, mgFrameVer, appId, mgId, loadPath, progressListener);
            // The secondary loader's return value is not used, so this path always returns a task
            // id of 0.
            return 0;
        } else {
            // Unsupported ids are reported through onFailure with code -1, and 0 is returned. A
            // null progressListener would throw here.
            progressListener.onFailure(-1, new Throwable("不支持engine=" + engine));
            return 0;
        }

    }

    @Override
    public void cancelTask(int engine, long taskId) {
        if (1 == engine) {
            primaryEngine.cancelTask(taskId);
        } else if (5 == engine) {
            // For any id other than 1 or 5, cancelTask does nothing.
            secondaryEngine.cancelTask(taskId);
        }

    }

    @Override
    public void preloadWithCallback(int engine, String engineVer, PreloadCallback callback) {
        if (1 == engine) {
            primaryEngine.preloadWithCallback(engine, engineVer, callback);
        } else if (5 == engine) {
            secondaryEngine.preloadWithCallback(engine, engineVer, callback);
        } else {
            // The error is delivered synchronously on the calling thread.
            callback.onError(new Throwable("不支持engine=" + engine));
        }
    }

    @Override
    public void loadWithCallback(int engine, String mgSdkLevel, LoadCallback callback) {
        if (1 == engine) {
            primaryEngine.loadWithCallback(engine, mgSdkLevel, callback);
        } else if (5 == engine) {
            secondaryEngine.loadWithCallback(engine, mgSdkLevel, callback);
        } else {
            callback.onError(new Throwable("不支持engine=" + engine));
        }

    }
}
