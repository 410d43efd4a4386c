/*
 * Holds one public long tally that starts at zero and that callers read and change directly.
 */
package elvemex;

public class Counter {
    public long count = 0;
}
