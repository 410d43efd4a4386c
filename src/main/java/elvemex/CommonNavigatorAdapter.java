package elvemex;

/**
 * {@link NavigatorAdapter} under the name that some pages extend.
 */
public abstract class CommonNavigatorAdapter extends NavigatorAdapter {
}
