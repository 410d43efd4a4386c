/*
 * Contract for producing load data for a model: handles says whether a model is supported, and
 * buildLoadData builds a LoadData for a width, height and options. LoadData bundles a source key,
 * alternate keys and a fetcher.
 */
package elvemex;

import java.util.Collections;
import java.util.List;

public interface ModelLoader<Model, Data> {
  class LoadData<Data> {
    public final com.bumptech.glide.load.bdacb0dbbb sourceKey;

    public final List<com.bumptech.glide.load.bdacb0dbbb> alternateKeys;

    public final com.bumptech.glide.load.data.acabd0b<Data> fetcher;

    public LoadData(com.bumptech.glide.load.bdacb0dbbb sourceKey,
        com.bumptech.glide.load.data.acabd0b<Data> fetcher) {
      // Uses an empty list when there are no alternate keys.
      this(sourceKey, Collections.<com.bumptech.glide.load.bdacb0dbbb>emptyList(), fetcher);
    }

    public LoadData(com.bumptech.glide.load.bdacb0dbbb sourceKey,
        List<com.bumptech.glide.load.bdacb0dbbb> alternateKeys,
        com.bumptech.glide.load.data.acabd0b<Data> fetcher) {
      // Each argument passes through Preconditions.aad before it is stored in its final field.
      this.sourceKey = Preconditions.aad(sourceKey);
      // 以Object传入，调用通用的非空检查重载
      this.alternateKeys = (List<com.bumptech.glide.load.bdacb0dbbb>) Preconditions.aad((Object) alternateKeys);
      this.fetcher = Preconditions.aad(fetcher);
    }
  }

  boolean handles(Model model);

  LoadData<Data> buildLoadData(Model model, int width, int height,
      com.bumptech.glide.load.dcac0dbaa options);
}
