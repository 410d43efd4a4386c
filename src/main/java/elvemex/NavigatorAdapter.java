package elvemex;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * A Adapter can be seen as an MVC pattern.
 */
public abstract class NavigatorAdapter {

  private final DataSetObservable observable = new DataSetObservable();

  /**
   * DataSetObservable throws IllegalStateException if the same observer is registered twice.
   */
  public final void registerDataSetObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }

  public final void unregisterDataSetObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }

  /**
   * Observers are called synchronously on the calling thread.
   */
  public final void notifyDataSetChanged() {
    observable.notifyChanged();
  }

  /**
   * Returns the total count of items in the Adapter.
   */
  public abstract int getCount();

  /**
   * Return the view that represents the data at the specified position.
   */
  public abstract SizeChangeListener getTitleView(Context context, int pos);

  /**
   * Return the relative width of the tab at the specified position.
   */
  public float getPageWidth(Context context, int pos) {
    // The default of 1 gives every tab the same relative width; override to weight tabs.
    return 1f;
  }

  /**
   * Return the indicator that represents the overall scrolling indicator.
   */
  public abstract IPagerIndicator getIndicator(Context context);
}
