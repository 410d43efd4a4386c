/*
 * Registry of a000b converters grouped under string keys, where orderedKeys sets the order in
 * which groups are searched. append and prepend add an entry to a key's list and put keys not seen
 * before at the end of that order. getConverters and findOutputClasses walk the keys in order and
 * each key's list front to back, keeping the entries whose classes match. All public methods are
 * synchronized on the instance, so updates and lookups never interleave.
 */
package elvemex;

import com.bumptech.glide.load.a000b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConverterRegistry {

    /**
     * May hold keys that have no entries yet; lookups skip them.
     */
    private final List<String> orderedKeys = new ArrayList<>();
    private final Map<String, List<ConverterEntry<?, ?>>> entries = new HashMap<>();

    public synchronized void setKeyOrder(List<String> keys) {
        // The given keys come first, in the given order, followed by the remaining old keys in
        // their old order; for example, old [a, b, c] with keys [c, x] becomes [c, x, a, b]. Keys
        // are copied as given, duplicates included.
        List<String> oldKeys = new ArrayList<>(orderedKeys);
        orderedKeys.clear();
        for (String key : keys) {
            orderedKeys.add(key);
        }
        for (String key : oldKeys) {
            if (!keys.contains(key)) {
                orderedKeys.add(key);
            }
        }
    }

    public synchronized <T, R> List<a000b<T, R>> getConverters(
            Class<T> inputClass,
            Class<R> outputClass
    ) {

        List<a000b<T, R>> result = new ArrayList<>();

        for (String key : orderedKeys) {
            List<ConverterEntry<?, ?>> list = entries.get(key);
            if (list == null) continue;

            for (ConverterEntry<?, ?> entry : list) {
                // Results follow key order, then list order within a key, so an entry prepended to
                // a key comes before entries appended to it earlier.
                if (entry.handles(inputClass, outputClass)) {
                    @SuppressWarnings("unchecked")
                    a000b<T, R> converter =
                            (a000b<T, R>) entry.converter;

                    result.add(converter);
                }
            }
        }

        return result;
    }

    public synchronized <T, R> List<Class<R>> findOutputClasses(
            Class<T> inputClass,
            Class<R> outputClass
    ) {

        List<Class<R>> result = new ArrayList<>();

        for (String key : orderedKeys) {
            List<ConverterEntry<?, ?>> list = entries.get(key);
            if (list == null) continue;

            for (ConverterEntry<?, ?> entry : list) {
                if (entry.handles(inputClass, outputClass)) {
                    @SuppressWarnings("unchecked")
                    Class<R> modelClass = (Class<R>) entry.outputClass;

                    // Keeps each output class once, at the position of its first match.
                    if (!result.contains(modelClass)) {
                        result.add(modelClass);
                    }
                }
            }
        }

        return result;
    }

    public synchronized <T, R> void append(
            String key,
            a000b<T, R> converter,
            Class<T> inputClass,
            Class<R> outputClass
    ) {
        getOrCreateEntries(key).add(new ConverterEntry<>(inputClass, outputClass, converter));
    }

    public synchronized <T, R> void prepend(
            String key,
            a000b<T, R> converter,
            Class<T> inputClass,
            Class<R> outputClass
    ) {
        // Index 0 affects only this key's list; the key keeps its place in the order, or goes last
        // if it is new.
        getOrCreateEntries(key).add(0, new ConverterEntry<>(inputClass, outputClass, converter));
    }

    private synchronized List<ConverterEntry<?, ?>> getOrCreateEntries(String key) {
        if (!orderedKeys.contains(key)) {
            orderedKeys.add(key);
        }

        List<ConverterEntry<?, ?>> list = entries.get(key);

        if (list == null) {
            list = new ArrayList<>();
            entries.put(key, list);
        }

        return list;
    }

    private static class ConverterEntry<T, R> {

        private final Class<T> inputClass;
        final Class<R> outputClass;
        final a000b<T, R> converter;

        public ConverterEntry(Class<T> inputClass, Class<R> outputClass,
                              a000b<T, R> converter) {
            this.inputClass = inputClass;
            this.outputClass = outputClass;
            this.converter = converter;
        }

        public boolean handles(Class<?> inputClass, Class<?> outputClass) {
            // Matches when the entry accepts a supertype of the requested input and produces a
            // subtype of the requested output; for example, an Object-to-String entry matches a
            // request for Integer to CharSequence.
            return this.inputClass.isAssignableFrom(inputClass) &&
                    outputClass.isAssignableFrom(this.outputClass);
        }
    }
}
