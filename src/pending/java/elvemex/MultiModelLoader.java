/*
 * Combines several model loaders into one: a model is handled if any loader handles it, and load
 * data collects a fetcher from each loader that builds one. MultiFetcher tries those fetchers in
 * order, moving on after a failure or null data. It collects each failure in a pooled list and
 * reports them all together when the last fetcher fails. Cancellation is sticky and reaches every
 * fetcher.
 */
package elvemex;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
  private final List<ModelLoader<Model, Data>> modelLoaders;
  private final Pools.Pool<List<Throwable>> listPool;

  MultiModelLoader(List<ModelLoader<Model, Data>> modelLoaders, Pools.Pool<List<Throwable>> listPool) {
    this.modelLoaders = modelLoaders;
    this.listPool = listPool;
  }

  @Override
  public LoadData<Data> buildLoadData(Model model, int width, int height, Options options) {
    Key sourceKey = null;
    int size = modelLoaders.size();
    List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      ModelLoader<Model, Data> modelLoader = modelLoaders.get(i);
      if (modelLoader.handles(model)) {
        LoadData<Data> loadData = modelLoader.buildLoadData(model, width, height, options);
        if (loadData != null) {
          // Overwritten for each loader that yields data, so the source key comes from the last
          // such loader.
          sourceKey = loadData.sourceKey;
          fetchers.add(loadData.fetcher);
        }
      }
    }

    // Null when no loader produced load data, which also guarantees MultiFetcher never gets an
    // empty list.
    return !fetchers.isEmpty() && sourceKey != null
        ? new LoadData<Data>(sourceKey, new MultiFetcher<Data>(fetchers, listPool)) : null;
  }

  @Override
  public boolean handles(Model model) {
    for (ModelLoader<Model, Data> loader : modelLoaders) {
      if (loader.handles(model)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "MultiModelLoader{" + "modelLoaders=" + Arrays.toString(modelLoaders.toArray()) + '}';
  }

  static class MultiFetcher<Data>
      implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
    private final List<DataFetcher<Data>> fetchers;
    private final Pools.Pool<List<Throwable>> throwableListPool;

    /**
     * Index of the fetcher now running; only startNextOrFail advances it.
     */
    private int currentIndex;
    private Priority priority;
    private DataCallback<? super Data> callback;

    private List<Throwable> exceptions;
    private boolean cancelled;

    MultiFetcher(
        List<DataFetcher<Data>> fetchers, Pools.Pool<List<Throwable>> throwableListPool) {
      this.throwableListPool = throwableListPool;
      Preconditions.checkNotNull(fetchers);
      this.fetchers = fetchers;
      currentIndex = 0;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Data> callback) {
      this.priority = priority;
      this.callback = callback;
      exceptions = throwableListPool.acquire();
      // This fetcher passes itself as the callback, so every result comes back through onDataReady
      // or onLoadFailed here.
      fetchers.get(currentIndex).loadData(priority, this);
      // Cancel the newly started fetcher if cancellation already happened.
      if (cancelled) {
        cancel();
      }
    }

    @Override
    public void cleanup() {
      // Releases the list to the pool and nulls it, so a second cleanup does not release it again.
      if (exceptions != null) {
        throwableListPool.release(exceptions);
      }
      exceptions = null;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cleanup();
      }
    }

    @Override
    public void cancel() {
      cancelled = true;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cancel();
      }
    }

    @Override
    public Class<Data> getDataClass() {
      // Data class and source come from the first fetcher, which exists because buildLoadData
      // never builds an empty list.
      return fetchers.get(0).getDataClass();
    }

    @Override
    public DataSource getDataSource() {
      return fetchers.get(0).getDataSource();
    }

    @Override
    public void onDataReady(Data data) {
      // Null data is treated like a failure and moves on to the next fetcher.
      if (data != null) {
        callback.onDataReady(data);
      } else {
        startNextOrFail();
      }
    }

    @Override
    public void onLoadFailed(Exception e) {
      Preconditions.checkNotNull(exceptions).add(e);
      startNextOrFail();
    }

    private void startNextOrFail() {
      // After cancellation, no further fetcher starts and no failure is reported.
      if (cancelled) {
        return;
      }

      // With three fetchers, failures at index 0 and 1 start indexes 1 and 2, and a failure at
      // index 2 reports the combined error.
      if (currentIndex < fetchers.size() - 1) {
        currentIndex++;
        loadData(priority, callback);
      } else {
        Preconditions.checkNotNull(exceptions);
        // The exceptions are copied so the pooled list can be returned in cleanup without emptying
        // the error.
        callback.onLoadFailed(new LoadError("Fetch failed", new ArrayList<>(exceptions)));
      }
    }
  }
}
