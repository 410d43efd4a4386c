/*
 * Abstract work item: a byte payload, byte-sized settings, and an execute method that may throw.
 */
package elvemex;

public abstract class Task2 {
    public byte[] payload;
    public byte priority;
    public byte level;
    public byte size;
    public byte retries;

    public abstract void execute() throws Exception;
}
