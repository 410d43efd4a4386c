package elvemex;

/**
 * The shared TaskRunner that TaskRunner creates when it loads.
 */
final class DefaultTaskRunner extends TaskRunner {
}
