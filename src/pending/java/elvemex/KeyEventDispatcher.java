/*
 * Routes a key event before Android P by replaying, with reflection where needed, the steps of
 * Activity and Dialog key dispatch; on P and later it hands the event straight to the supplied
 * callback. Activities get a user-interaction notice, action-bar menu handling, window and decor
 * dispatch, then KeyEvent.dispatch; dialogs get their OnKeyListener first. For any other window
 * callback the decor view is tried and then the callback. Reflected members are looked up once and
 * cached in static fields.
 */
package elvemex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyEventDispatcher {
    private static boolean keyListenerResolved = false;
    private static boolean menuResolved = false;
    private static Field keyListenerField = null;
    private static Method menuMethod = null;

    public interface KeyEventCallback {
        boolean handleKeyEvent (KeyEvent keyEvent);
    }

    public static boolean handleViewKey (View view, KeyEvent keyEvent) {
        return KeyEventUtils.handleViewKey(view, keyEvent);
    }

    /**
     * A null callback returns false on every API level. In the Activity and Dialog branches the
     * callback is never called, even when nothing handles the event.
     */
    public static boolean dispatchKeyEvent (
            KeyEventCallback callback,
            View decorView,
            Window.Callback orignalCallback,
            KeyEvent keyEvent) {
        if (callback == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return callback.handleKeyEvent(keyEvent);
        }

        boolean handled = false;
        if (orignalCallback instanceof Activity) {
            handled = dispatchActivityKeyEvent((Activity) orignalCallback, keyEvent);
        } else if (orignalCallback instanceof Dialog) {
            handled = dispatchDialogKeyEvent((Dialog) orignalCallback, keyEvent);
        } else {
            if (decorView != null) {
                handled = KeyEventUtils.dispatchDecorView(decorView,keyEvent);
            }

            if (!handled) {
                handled = callback.handleKeyEvent(keyEvent);
            }
        }

        return handled;
    }


    private static boolean onActionBarMenuKey(ActionBar mMenu, KeyEvent keyEvent) {
        // Lookup happens once: the method found on the first ActionBar's class is reused for later
        // calls, and a failed lookup leaves it null for good, so action-bar menu handling then
        // returns false.
        if (!menuResolved) {
            try {
                menuMethod = mMenu.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
            } catch (NoSuchMethodException e) {
            }
            menuResolved = true;
        }

        if (menuMethod != null) {
            try {
                return (Boolean) menuMethod.invoke(mMenu, keyEvent);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return false;
    }

    private static boolean dispatchActivityKeyEvent(Activity activity,KeyEvent keyEvent) {
        activity.onUserInteraction();
        Window win = activity.getWindow();
        // Each step stops dispatch by returning true, so the action bar sees the menu key before
        // the window's views do.
        if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
            final ActionBar mMenu = activity.getActionBar();
            if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) && (mMenu != null)
                    && onActionBarMenuKey(mMenu,keyEvent)) {
                return true;
            }
        }
        if (win.superDispatchKeyEvent(keyEvent)) {
            return true;
        }
        View decor = win.getDecorView();
        if (KeyEventUtils.dispatchDecorView(decor, keyEvent)) {
            return true;
        }
        // Last resort: the activity receives the event as a KeyEvent.Callback, with the decor's
        // dispatcher state used for long-press tracking.
        return keyEvent.dispatch(activity,
                decor != null ? decor.getKeyDispatcherState() : null, activity);
    }

    private static DialogInterface.OnKeyListener getOnKeyListener (Dialog dialog) {
        if (!keyListenerResolved) {
            try {
                // mOnKeyListener is a private Dialog field, so it is read reflectively; if the
                // field is absent, the dialog's listener step is skipped.
                keyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                keyListenerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // ignore
            }
            keyListenerResolved = true;
        }

        if (keyListenerField != null) {
            try {
                return (DialogInterface.OnKeyListener) keyListenerField.get(dialog);
            } catch (IllegalAccessException e) {
                // ignore
            }

        }
        return null;
    }

    private static boolean dispatchDialogKeyEvent(Dialog dialog, KeyEvent keyEvent) {
        DialogInterface.OnKeyListener onKeyListener = getOnKeyListener(dialog);

        // The dialog's own OnKeyListener gets the first chance; only when it returns false does
        // the event reach the window's views.
        if (onKeyListener != null && onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
            return true;
        }

        final Window win = dialog.getWindow();
        if (win.superDispatchKeyEvent(keyEvent)) {
            return true;
        }
        final View decor = win.getDecorView();
        if (KeyEventUtils.dispatchDecorView(decor, keyEvent)) {
            return true;
        }
        return keyEvent.dispatch(dialog,
                decor != null ? decor.getKeyDispatcherState() : null, dialog);
    }

}
