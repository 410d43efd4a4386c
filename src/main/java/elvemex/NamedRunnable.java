package elvemex;

/**
 * Runnable that runs under the given thread name and restores the previous name afterwards.
 */
public abstract class NamedRunnable implements Runnable
{
    protected final String name;

    public NamedRunnable(String pattern, Object... args) {
        name = String.format(pattern, args);
    }

    @Override
    public final void run() {
        // The old name is saved first so that the finally block can restore it even when execute
        // throws.
        final String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
