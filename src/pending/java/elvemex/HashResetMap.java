/*
 * Memoizes the map's hashCode and recomputes it only after one of the overridden mutators zeroes
 * the cache.
 */
package elvemex;

public final class HashResetMap<K, V> extends ArrayMap<K, V> {
   /**
    * Zero marks the cached hash as stale.
    */
   private int hashCache;

   @Override
   public void clear() {
      this.hashCache = 0;
      super.clear();
   }

   @Override
   public V setValueAt(int index, V value) {
      this.hashCache = 0;
      return super.setValueAt(index, value);
   }

   @Override
   public V put(K key, V value) {
      this.hashCache = 0;
      return super.put(key, value);
   }

   @Override
   public void putAll(MapSource<? extends K, ? extends V> source) {
      this.hashCache = 0;
      super.putAll(source);
   }

   @Override
   public V removeAt(int index) {
      this.hashCache = 0;
      return super.removeAt(index);
   }

   @Override
   public int hashCode() {
      // Because zero means not cached, a map whose computed hash is 0 recomputes it on every call.
      if (this.hashCache == 0) {
         this.hashCache = super.hashCode();
      }

      return this.hashCache;
   }
}
