/*
 * Callback that receives a loaded Glide resource and its data source, optionally with a wrapping
 * resource.
 */
package elvemex;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.Resource;

interface LoadCallback {
  void onResourceReady(Resource<?> resource, DataSource dataSource);

  void onResourceReadyWithCallback(Resource<?> resource, DataSource dataSource, Resource<?> wrapper);
}
