/*
 * Single-method listener; the engine itself is the only argument given.
 */
package elvemex;

/**
 * Told the RTC engine that RtcEngineManager switched to, once it is ready.
 */
public interface EngineReadyCallback {

    void onReady(AbstractRtcEngine engine);
}
