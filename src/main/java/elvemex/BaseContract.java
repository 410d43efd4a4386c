package elvemex;

/**
 * The base that QueueContract names and adds nothing to; no file gives it members.
 */
public interface BaseContract {
}
