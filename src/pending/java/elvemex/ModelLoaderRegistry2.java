/*
 * Registry of ModelLoaderFactory entries, kept in registration order and matched by model and data
 * class. Lookups build loaders through each entry's factory, passing the registry itself so a
 * factory can look up other loaders. activeEntries marks the entries being built, so nested
 * lookups skip them instead of recursing forever. getLoader returns the single matching loader, a
 * MultiModelLoader over several, or an empty loader when only in-progress entries matched.
 */
package elvemex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelLoaderRegistry2 {
  private final MultiFactory multiFactory;
  /**
   * Order matters: lookups scan from the front, and append adds at the end.
   */
  private final List<Entry<?, ?>> entries = new ArrayList<>();
  private final Set<Entry<?, ?>> activeEntries = new HashSet<>();
  private final ObjectPools.Pool<List<Throwable>> listPool;

  private static final MultiFactory defaultFactory = new MultiFactory();

  /**
   * Builds a single loader that combines several loaders for the same model and data classes.
   */
  static class MultiFactory {
    public <Model, Data>
    MultiModelLoader<Model, Data> build(
        List<ModelLoader<Model, Data>> loaders,
        ObjectPools.Pool<List<Throwable>> throwableListPool) {
      return new MultiModelLoader<>(loaders, throwableListPool);
    }
  }

  public ModelLoaderRegistry2(ObjectPools.Pool<List<Throwable>> listPool) {
    this(listPool, defaultFactory);
  }

  ModelLoaderRegistry2(
          ObjectPools.Pool<List<Throwable>> lps,
          MultiFactory multiFactory) {
    this.listPool = lps;
    this.multiFactory = multiFactory;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  synchronized <Model, Data> void append(
      Class<Model> modelClass,
      Class<Data> dataClass,
      ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    insertModelLoaderFactory(modelClass, dataClass, factory, true /*append*/);
  }

  private <Model, Data> void insertModelLoaderFactory(
      Class<Model> modelClass,
      Class<Data> dataClass,
      ModelLoaderFactory<? extends Model, ? extends Data> factory,
      boolean append) {
    Entry<Model, Data> entry =
            new Entry<>(modelClass, dataClass, factory);
    // Index 0 would put the entry first; only appending reaches here.
    entries.add(append ? entries.size() : 0, entry);
  }

  /**
   * Builds one loader per entry whose model class is a supertype of modelClass, without grouping
   * by data class. Java monitors are reentrant, so a factory calling back into this synchronized
   * registry on the same thread does not deadlock.
   */
  @SuppressWarnings("unchecked")
  synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(Class<Model> modelClass) {
    try {
      List<ModelLoader<Model, ?>> result = new ArrayList<>();
      for (Entry<?, ?> entry : entries) {
        if (!activeEntries.contains(entry) && entry.handlesModel(modelClass)) {
          activeEntries.add(entry);
          result.add((ModelLoader<Model, ?>) build(entry));
          activeEntries.remove(entry);
        }
      }
      return result;
    } catch (Throwable t) {
      // A failed build clears activeEntries, so no entry stays marked and skipped by later
      // lookups.
      activeEntries.clear();
      throw t;
    }
  }

  synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
      List<Class<?>> result = new ArrayList<>();
      for (Entry<?, ?> entry : entries) {
        // Each data class appears once, in the order of its first matching entry.
        if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
          result.add(entry.dataClass);
        }
      }
      return result;
  }

  @SuppressWarnings("unchecked")
  public synchronized <Model, Data> ModelLoader<Model, Data> getLoader(
          Class<Model> modelClass, Class<Data> dataClass) {
    try {
      List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
      boolean ignoredAnyEmptyLoader = false;
      for (Entry<?, ?> entry : entries) {
        if (activeEntries.contains(entry)) {
          // Skipping an in-progress entry is remembered so that, with no other match, the nested
          // lookup gets the empty loader instead of an exception.
          ignoredAnyEmptyLoader = true;
          continue;
        }
        if (entry.handles(modelClass, dataClass)) {
          activeEntries.add(entry);
          loaders.add(this.<Model, Data>build(entry));
          activeEntries.remove(entry);
        }
      }

      ModelLoader<Model, Data> result;
      // Two matching entries give a MultiModelLoader over both, which uses listPool for its
      // throwable lists.
      if (loaders.size() > 1) {
        result = multiFactory.build(loaders, listPool);
      } else if (loaders.size() == 1) {
        result = loaders.get(0);
      } else if (ignoredAnyEmptyLoader) {
        result = getEmptyLoader();
      } else {
        // Otherwise an exception carrying both classes is thrown.
        throw new com.bumptech.glide.dcac0dbaa.dcddd0accc(modelClass, dataClass);
      }
      return result;
    } catch (Throwable t) {
      activeEntries.clear();
      throw t;
    }
  }

  @SuppressWarnings("unchecked")
  private <Model, Data> ModelLoader<Model, Data> build(
      Entry<?, ?> entry) {
    return Preconditions.checkNotNull((ModelLoader<Model, Data>) entry.factory.build(this));
  }

  @SuppressWarnings("unchecked")
  private static <Model, Data> ModelLoader<Model, Data> getEmptyLoader() {
    return (ModelLoader<Model, Data>) emptyModelLoader;
  }

  private static class Entry<Model, Data> {
    private final Class<Model> modelClass;
    final Class<Data> dataClass;
    final ModelLoaderFactory<? extends Model, ? extends Data> factory;

    public Entry(
            Class<Model> modelClass,
            Class<Data> dataClass,
            ModelLoaderFactory<? extends Model, ? extends Data> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handles(Class<?> modelClass, Class<?> dataClass) {
      // Both checks go from registered to requested: an entry for Object and InputStream handles a
      // String model asking for a FileInputStream.
      return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
    }

    public boolean handlesModel(Class<?> modelClass) {
      return this.modelClass.isAssignableFrom(modelClass);
    }
  }

  private static final ModelLoader<Object, Object> emptyModelLoader = new EmptyModelLoader();

  /**
   * Placeholder loader that handles no model and builds no load data; one shared instance serves
   * every type pair through an unchecked cast.
   */
  private static class EmptyModelLoader implements ModelLoader<Object, Object> {
    EmptyModelLoader() {}

    @Override
    public ModelLoader.LoadData<Object> buildLoadData(
            Object model, int width, int height, com.bumptech.glide.load.dcac0dbaa options) {
      return null;
    }

    @Override
    public boolean handles(Object model) {
      return false;
    }
  }
}
