/*
 * Runs an action mode whose title, subtitle and custom view live in an ActionBarContextView, with
 * menu events handed to an ActionModeCallback. It builds its own MenuBuilder and registers itself
 * as that menu's callback, so item selections go to onActionItemClicked and menu mode changes
 * re-run onPrepareActionMode. finish runs once, sending an accessibility window-state event before
 * onDestroyActionMode.
 */
package elvemex;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionModeWrapper implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView contextView;
    private ActionModeWrapper.ActionModeCallback callback;

    private MenuBuilder menu;
    private boolean finished;
    private boolean titleOptional;
    /**
     * Weak, so this mode does not keep the custom view alive; getCustomView returns null once it
     * is collected.
     */
    private WeakReference<View> customViewRef;

    public StandaloneActionMode(Context context, ActionBarContextView contextView,
                                ActionModeWrapper.ActionModeCallback callback, boolean isTitleOptional) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // Menu items default to showing as actions when there is room.
        menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Routes this menu's events to onMenuItemSelected and onMenuModeChange below.
        menu.setCallback(this);
        this.titleOptional = isTitleOptional;
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the resource through the constructor's context, not the context view's.
        setTitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence title) {
        contextView.setSubtitle(title);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // Records the hint in the base class and also pushes it to the context view.
        super.setTitleOptionalHint(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        // Answers from the context view's state.
        return contextView.acabd0b();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        // Lets the callback refresh the menu; also run on each menu mode change.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        // Repeated calls return here, so onDestroyActionMode fires at most once.
        if (finished) {
            return;
        }
        finished = true;
        contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Creates a new inflater on each call, bound to the context view's context.
        return new CompatMenuInflater(contextView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        invalidate();
        contextView.aad();
    }
}
