package elvemex;

/**
 * A tab title of an elvemex {@link NavigatorAdapter} ({@link SizeChangeListener}) under the name
 * that some adapters return.
 */
public interface IndicatorTitle extends SizeChangeListener {
}
