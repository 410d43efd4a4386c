package elvemex;

/**
 * An idle state together with a first-event flag.
 */
public class IdleStateType {

    /**
     * Constants pair each IdleState with the flag: FIRST marks the first event of an idle period,
     * ONLY a repeated one.
     */
    public static final IdleStateType READER_IDLE_FIRST = new IdleStateType(IdleState.READER_IDLE, true);

    public static final IdleStateType READER_IDLE_ONLY = new IdleStateType(IdleState.READER_IDLE, false);

    public static final IdleStateType WRITER_IDLE_FIRST = new IdleStateType(IdleState.WRITER_IDLE, true);

    public static final IdleStateType WRITER_IDLE_ONLY = new IdleStateType(IdleState.WRITER_IDLE, false);

    public static final IdleStateType ALL_IDLE_FIRST = new IdleStateType(IdleState.ALL_IDLE, true);

    public static final IdleStateType ALL_IDLE_ONLY = new IdleStateType(IdleState.ALL_IDLE, false);

    private final IdleState state;
    private final boolean first;

    /**
     * Constructor.
     *
     * @param state The {@link IdleState}, must not be null
     * @param first the first-event flag
     */
    protected IdleStateType(IdleState state, boolean first) {
        // Rejects a null state at construction, so getState never returns null.
        this.state = NullChecks.checkNotNull(state, "state");
        this.first = first;
    }

    /**
     * Returns the idle state.
     */
    public IdleState getState() {
        return state;
    }

}
