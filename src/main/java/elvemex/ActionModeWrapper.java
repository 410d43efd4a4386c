package elvemex;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Subclasses supply the title, subtitle, custom view, menu and lifecycle operations. This class
 * itself only stores a tag and a title-hidden flag and never reads them.
 */
public abstract class ActionModeWrapper {

  /**
   * Arbitrary caller data attached to the mode.
   */
  private Object tag;
  private boolean titleHidden;

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public Object getTag() {
    return tag;
  }

  /**
   * Only stored here. isTitleOptional() does not read this flag.
   */
  public void setTitleHidden(boolean titleOptional) {
    this.titleHidden = titleOptional;
  }

  public boolean isTitleHidden() {
    return titleHidden;
  }

  /**
   * Set the action mode's title.
   *
   * @param title The title that will be displayed by this action mode
   * @see ActionModeWrapper#setCustomView(View)
   */
  public abstract void setTitle(CharSequence title);

  /**
   * Set the action mode's title.
   *
   * @param resId the resource to use as the title
   * @see ActionModeWrapper#setCustomView(View)
   */
  public abstract void setTitleResource(int resId);

  /**
   * @see ActionModeWrapper#setTitle(CharSequence)
   * @return the title that will be displayed by this action mode.
   */
  public abstract CharSequence getTitle();

  /**
   * Set the action mode's subtitle.
   *
   * @param subtitle The subtitle that will be displayed by this action mode
   * @see ActionModeWrapper#setCustomView(View)
   */
  public abstract void setSubtitle(CharSequence subtitle);

  /**
   * Set the action mode's subtitle.
   *
   * @param subtitleResId the resource to use as the subtitle
   * @see ActionModeWrapper#setCustomView(View)
   */
  public abstract void setSubtitleResource(int subtitleResId);

  /**
   * @see ActionModeWrapper#setSubtitle(CharSequence)
   * @return the subtitle that will be displayed by this action mode.
   */
  public abstract CharSequence getSubtitle();

  /**
   * Set a custom view for this action mode.
   *
   * @param view Custom view to display
   */
  public abstract void setCustomView(View view);

  /**
   * @return the currently set custom view for this action mode.
   */
  public abstract View getCustomView();

  /**
   * Invalidate the action mode and refresh menu content.
   */
  public abstract void invalidate();

  /**
   * Finish the action mode.
   */
  public abstract void finish();

  /**
   * @return The menu for this action mode
   */
  public abstract Menu getMenu();

  /**
   * @return true if this action mode is titled optionally
   */
  public boolean isTitleOptional() {
    // Always false here. Subclasses override it to report optional titles.
    return false;
  }

  /**
   * @return a MenuInflater with special awareness of this action mode.
   */
  public abstract MenuInflater getMenuInflater();

  /**
   * Callback interface for action modes.
   */
  public interface ActionModeCallback {

    /**
     * Called when action mode is first created.
     *
     * @param mode Action mode being created
     * @param menu Menu used to populate action buttons
     * @return true if the action mode should be created, false if entering this mode should be aborted.
     */
    public boolean onCreateActionMode(ActionModeWrapper mode, Menu menu);

    /**
     * Called to refresh an action mode's action menu whenever it is invalidated.
     *
     * @param mode Action mode being prepared
     * @param menu Menu used to populate action buttons
     * @return true if the menu or action mode was updated, false otherwise.
     */
    public boolean onPrepareActionMode(ActionModeWrapper mode, Menu menu);

    /**
     * Called to report a user click on an action button.
     *
     * @param mode The current action mode
     * @param item The item that was clicked
     * @return true if this callback handled the event, false if the standard MenuItem invocation should continue.
     */
    public boolean onActionItemClicked(ActionModeWrapper mode, MenuItem item);

    /**
     * Called when an action mode is about to be exited and destroyed.
     *
     * @param mode The current action mode
     */
    public void onDestroyActionMode(ActionModeWrapper mode);
  }
}
