/*
 * Mutable bag of public fields with no synchronization: a game handle, event sink and session,
 * callback and handler maps keyed by string, game and per-player state maps, and identifiers and
 * parameter maps. Strings start empty, JSON fields start as "{}" and every map starts empty, so
 * none begin null.
 */
package elvemex;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tech.sud.mgp.core.ISudFSMMG;

public class FsmHolder implements Marker2 {
    public static final String TAG = "SudMGP " + FsmHolder.class.getSimpleName();
    public final Context context;

    public FsmHolder(Context context) {
        this.context = context;
    }

    /**
     * Weak reference, so this holder does not keep the ISudFSMMG alive; get() may return null.
     */
    public WeakReference<ISudFSMMG> fsmRef;

    public GameEventSink eventHandler;
    public GameSession session;

    public Map<String, FsmStateCallback> stateCallbacks = new HashMap<>();
    public Map<String, CustomStateHandler> customStateHandlers = new HashMap<>();
    public Map<String, String> gameStateMap = new HashMap<>();
    public Map<String, Map<String, String>> playerStateMap = new HashMap<>();


    public String roomId = "";
    public String accountId = "";
    public String gameId = "";
    public long lastUpdateTime = 0L;
    public String customJson = "{}";
    public String paramsJson = "{}";
    public Map<String, String> stringParams = new HashMap<>();
    public Map<String, Map<String, String>> nestedParams = new HashMap<>();
    public Map<String, String> configParams = new HashMap<>();

}
