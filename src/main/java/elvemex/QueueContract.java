/*
 * Declares no members beyond those inherited from BaseContract.
 */
package elvemex;

public interface QueueContract extends BaseContract {
}
