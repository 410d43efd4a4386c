/*
 * Holds one process-wide RTC engine and switches it between two SDK implementations. When the
 * requested type matches the current engine's SDK type, switchEngine reuses that engine. Otherwise
 * it destroys the current engine, waits for the destroy callback on the main thread, and then
 * creates and initializes the new one. The engine field is the shared state read by getEngine and
 * by the ready callback.
 */
package elvemex;

import android.text.TextUtils;

import com.sollavo.busniess.rtc.zego.ZegoRtcEngine;

public class RtcEngineManager {
    /**
     * getInstance creates this lazily and checks again inside the class lock, so concurrent first
     * calls end up with one instance.
     */
    static private RtcEngineManager instance;

    private AbstractRtcEngine engine;

    private RtcEngineManager(){

    }

    public static RtcEngineManager getInstance(){
        if(instance == null){
            synchronized (RtcEngineManager.class){
                if(instance == null){
                    instance = new RtcEngineManager();
                }
            }
        }
        return instance;
    }

    public AbstractRtcEngine getEngine(){
        return engine;
    }

    /**
     * Synchronized and guarded by a null check, so overlapping completions cannot create two
     * engines. Type "2" selects ZegoRtcEngine and any other value, including null, selects the
     * Agora engine (AgoraVoiceEngine).
     */
    private synchronized void createEngine(String type){
        if(engine == null) {
            if("2".equals(type)){
                engine = new ZegoRtcEngine();
            }
            else {
                engine = new AgoraVoiceEngine();
            }
            engine.initializeEngine();
        }
    }

    /**
     * The callback is always delivered through ThreadUtils2.runOnMainThread, never inline, including when
     * the engine is reused.
     */
    public void switchEngine(String type, EngineReadyCallback callback){
        // 如果之前已经创建了且类型与当前需要切换的相同，则直接回调
        if (engine != null && TextUtils.equals(type,engine.getSdkType())){
            // TextUtils.equals treats two nulls as equal, so a null type matches only an engine
            // whose getSdkType is also null.
            postResult(callback);
            return;
        }
        // 先销毁原来的，然后再创建
        destroyCurrentEngine(new Callback2() {
            @Override
            public void onComplete() {
                // Runs only after the old engine reports that it is destroyed, so the old engine
                // is torn down before the new one is built.
                createEngine(type);
                postResult(callback);
            }
        });
    }



    private void destroyCurrentEngine(Callback2 callback){
        if(engine == null) {
            // There is no engine to destroy, but completion is still posted to the main thread, so
            // callers see the same asynchronous order either way.
            notifyComplete(callback);
        }
        else{
            engine.destroyEngine(new Callback2() {
                @Override
                public void onComplete() {
                    notifyComplete(callback);
                }
            });
            // Cleared at once, before the destroy callback fires, so getEngine returns null while
            // a switch is in progress.
            engine = null;
        }
    }

    private void notifyComplete(Callback2 callback){
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    private void postResult(EngineReadyCallback callback) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    // Reads engine when the runnable runs, not when it was posted, so it hands
                    // over whatever engine is current at that moment.
                    callback.onReady(engine);
                }
            }
        });
    }
}
