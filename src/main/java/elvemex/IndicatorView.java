package elvemex;

/**
 * {@link IPagerIndicator} under the name that some adapters return.
 */
public interface IndicatorView extends IPagerIndicator {
}
