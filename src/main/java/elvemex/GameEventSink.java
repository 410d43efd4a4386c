package elvemex;

/**
 * The app's listener of a mini game's events that an FsmHolder keeps; while one is set, the
 * game's state handlers log the events they pass on.
 */
public interface GameEventSink {
}
