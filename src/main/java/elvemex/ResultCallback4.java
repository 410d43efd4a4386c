package elvemex;

/**
 * Single callback that receives the engine. It has no failure path.
 */
public interface ResultCallback4 {

    /**
     * Return engine object for use actually
     */
    void onResult(AbstractRtcEngine rtcEngine);

}
