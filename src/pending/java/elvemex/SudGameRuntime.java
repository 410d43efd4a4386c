/*
 * Keeps one process-wide runtime that init builds, with a shared RuntimeContext handed to both the
 * dispatcher and the loader. getInstance throws until init has run, and a later init call keeps
 * the first instance.
 */
package elvemex;

import android.content.Context;

public class SudGameRuntime {
    public static SudGameRuntime instance;
    public final EngineProxy loader;
    public final MgpDispatcher dispatcher;

    public SudGameRuntime(Context context) {
        RuntimeContext runtimeContext = new RuntimeContext(context);
        dispatcher = new MgpDispatcher(context, runtimeContext);
        loader = new EngineProxy(context, runtimeContext);
    }

    /**
     * Picks the item's field for the ABI: armeabi-v7a, x86 and x86_64 choose their own, and
     * arm64-v8a or any other string falls back to arm64V8a, so "mips" yields arm64V8a. A null
     * choice becomes "", and abi itself must not be null.
     */
    public static String getAbiValue(ResponseData.ItemInfo itemInfo, String abi) {
        String str = itemInfo.arm64V8a;
        if (abi.equals("armeabi-v7a")) {
            str = itemInfo.armeabiV7a;
        } else if (!abi.equals("arm64-v8a")) {
            if (abi.equals("x86")) {
                str = itemInfo.x86;
            } else if (abi.equals("x86_64")) {
                str = itemInfo.x86_64;
            }
        }
        return str == null ? "" : str;
    }

    public static SudGameRuntime getInstance() {
        SudGameRuntime sudGameRuntime = instance;
        if (sudGameRuntime != null) {
            return sudGameRuntime;
        }
        throw new IllegalStateException("SudGameRuntime hasn't been initialized");
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SudGameRuntime(context);
        }
    }

    public GameDispatcher getDispatcher() {
        return dispatcher;
    }

    public PackageLoader getLoader() {
        return loader;
    }
}
