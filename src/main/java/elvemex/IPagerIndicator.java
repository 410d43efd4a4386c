package elvemex;

/**
 * The indicator of an elvemex {@link NavigatorAdapter}: the magic indicator's
 * {@link com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator} under this package's name.
 */
public interface IPagerIndicator extends com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
}
