/*
 * Extends IndicatorTitle with the left, top, right and bottom edges of a tab's content area, as
 * ints.
 */
package elvemex;

public interface TabIndicator extends IndicatorTitle {
  public int getContentLeft();

  public int getContentTop();

  public int getContentRight();

  public int getContentBottom();
}
