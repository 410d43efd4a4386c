package elvemex;

/**
 * Creates a {@link Filter2} for a given source.
 *
 * @param <R> The type of the resource handled by the new {@link Filter2}.
 */
public interface ResourceLoader2<R> {
    /**
     * Returns a new {@link Filter2} for the given source.
     */
    Filter2<R> load(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource);
}
