package elvemex;

/**
 * Sets priority 2, an empty payload and zero retries.
 */
public final class ResetState extends Task2 {
    /**
     * Resets the fields to their defaults.
     */
    @Override
    public void execute() throws Exception {
        this.priority = 2;
        this.payload = new byte[0];
        this.retries = 0;
    }
}
