package elvemex;

/**
 * Receives a ready resource, either alone or together with a wrapper.
 */
interface LoadCallback {
  void onResourceReady(Resource<?> resource, com.bumptech.glide.load.bdacb0dbbb dataSource);

  void onResourceReadyWithCallback(Resource<?> resource, com.bumptech.glide.load.bdacb0dbbb dataSource, ResourceWrapper<?> wrapper);
}
