/*
 * Caches, per model class, the list of model loaders built by ModelLoaderRegistry2, and narrows it
 * to the loaders that accept a given model. register appends a factory to ModelLoaderRegistry2 and
 * empties the cache, so the next lookup rebuilds the list. getModelLoaders uses the model's
 * runtime class to fetch or build the cached list, then filters it with handles. Registry changes
 * and cache access are synchronized on the registry; the filtering runs outside the lock on the
 * unmodifiable cached list.
 */
package elvemex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {

    private final ModelLoaderRegistry2 factory;
    private final LoaderCache cache = new LoaderCache();

    private static class LoaderCache {
        private final Map<Class<?>, CacheEntry<?>> loaders = new HashMap<>();

        public void clear() {
            loaders.clear();
        }

        /**
         * The only caller puts after get has returned null while holding the registry lock, so the
         * duplicate check throws only if that order is broken.
         */
        public <Model> void put(Class<Model> modelClass, List<ModelLoader<Model, ?>> loaders) {
            final CacheEntry<?> previous = this.loaders.put(modelClass, new CacheEntry<Model>(loaders));
            if (previous != null) {
                throw new IllegalStateException("Already cached loaders for model: " + modelClass);
            }
        }

        @SuppressWarnings("unchecked")
        public <Model> List<ModelLoader<Model, ?>> get(Class<Model> modelClass) {
            final CacheEntry<Model> entry = (CacheEntry<Model>) loaders.get(modelClass);
            return entry == null ? null : entry.loaders;
        }

        private static class CacheEntry<Model> {
            final List<ModelLoader<Model, ?>> loaders;

            public CacheEntry(List<ModelLoader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }
    }

    private ModelLoaderRegistry(ModelLoaderRegistry2 modelLoaderFactory) {
        factory = modelLoaderFactory;
    }

    public ModelLoaderRegistry(ObjectPools.Pool<List<Throwable>> pool) {
        this(new ModelLoaderRegistry2(pool));
    }

    public synchronized <Model, Data> void register(
            Class<Model> modelClass,
            Class<Data> dataClass,
            ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        // Clear the cache since we're changing existing factories.
        this.factory.append(modelClass, dataClass, factory);
        cache.clear();
    }

    public <A> List<ModelLoader<A, ?>> getModelLoaders(A model) {
        // Keyed by the model's runtime class, so a subclass gets its own cache entry; a null model
        // throws NullPointerException in modelClassOf.
        List<ModelLoader<A, ?>> modelLoaders = getCachedLoaders(modelClassOf(model));

        // No loader is registered for this class at all.
        if (modelLoaders.isEmpty()) {
            throw new com.bumptech.glide.Registry.NoModelLoaderAvailableException(model);
        }

        int size = modelLoaders.size();
        List<ModelLoader<A, ?>> filteredLoaders = Collections.emptyList();
        boolean isEmpty = true;
        for (int i = 0; i < size; i++) {
            ModelLoader<A, ?> loader = modelLoaders.get(i);
            if (loader.handles(model)) {
                if (isEmpty) {
                    // The list is created only when the first accepting loader is found, sized for
                    // the rest: with 3 loaders and the first match at index 1, the capacity is 2.
                    // If none match, it stays the shared empty list.
                    filteredLoaders = new ArrayList<>(size - i);
                    isEmpty = false;
                }

                filteredLoaders.add(loader);
            }
        }
        // Loaders exist for the class but none accepted this model, so the exception also carries
        // them.
        if (filteredLoaders.isEmpty()) {
            throw new com.bumptech.glide.Registry.NoModelLoaderAvailableException(model, modelLoaders);
        }

        return filteredLoaders;
    }

    public synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
        return factory.getDataClasses(modelClass);
    }

    private synchronized <A> List<ModelLoader<A, ?>> getCachedLoaders(Class<A> modelClass) {
        List<ModelLoader<A, ?>> loaders = cache.get(modelClass);
        if (loaders == null) {
            // Wrapped as unmodifiable because the same list is handed to every caller for this
            // class until register clears the cache.
            loaders = Collections.unmodifiableList(factory.getModelLoaders(modelClass));
            cache.put(modelClass, loaders);
        }

        return loaders;
    }

    @SuppressWarnings("unchecked")
    private static <A> Class<A> modelClassOf(A model) {
        return (Class<A>) model.getClass();
    }
}
