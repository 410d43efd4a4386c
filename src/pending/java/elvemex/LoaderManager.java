package elvemex;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Manages loaders bound to a lifecycle owner.
 * Use {@link LoaderManager#getInstance(LifecycleOwner)} to obtain an instance of the LoaderManager.
 * <p>
 * Implement {@link LoaderManager.LoaderCallbacks} to receive callbacks related to the loading of data.
 */
public abstract class LoaderManager {

    /**
     * Implement in a controller to be notified of loader events.
     */
    public interface LoaderCallbacks<D> {

        /**
         * Invoked when a loader has finished its load.
         *
         * @param loader the loader that ran the load
         * @param data   the data loaded
         */
        void onLoadFinished(Loader<D> loader, D data);

        /**
         * Invoked when a loader is being reset.
         *
         * @param loader the loader that is being reset
         */
        void onLoaderReset(Loader<D> loader);
    }

    /**
     * Creates a new instance of a LoaderManager.
     *
     * @param owner the owner providing the lifecycle and the view model store
     * @return a LoaderManager instance
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager getInstance(T owner) {
        // Every call builds a new LoaderManagerImpl over the owner's ViewModelStore, so the owner
        // must provide both a lifecycle and a store.
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    /**
     * Writes the manager's state to the writer, with each line starting with the given prefix.
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * Subclasses release the loaders this manager holds.
     */
    public abstract void destroy();
}
