/*
 * Builds confirmation dialogs through static helpers and tracks action popups in one static list.
 * The three CommonDialogBuilder helpers differ in cancelability and in which title, content and
 * right-button text they set. After dismissing, their left button calls onConfirm and their right
 * button calls onCancel, each with postData. showActionPopup first closes every tracked popup, so
 * only its new dialog stays tracked, and each button removes its dialog from the list. init and
 * release, reached through the singleton, both close and forget the tracked popups.
 */
package elvemex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {

    public interface PopupConfirmCallback {
        void onConfirm(String data);
        void onCancel(String data);
    }

    public interface PopupActionCallback {
        void onSuccess();
        void onCancel();
    }

    /**
     * Static and shared by all callers. It holds only dialogs made by showActionPopup and is
     * emptied by dismissAll.
     */
    private static List<PopupDialog> popups = new ArrayList<PopupDialog>();
    /**
     * Cancelable dialog with only a title. With a null callback the buttons just dismiss.
     */
    public static CommonDialogBuilder showPopup(final Context context, String data, final String postData, final PopupConfirmCallback callback) {
        final CommonDialogBuilder dialog = new CommonDialogBuilder(context);
        dialog.create()
                .setTitle(data)
                .setButtonListener(new CommonDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        // Dismisses first, then reports the left button as a confirm carrying
                        // postData.
                        dialog.dismiss();

                        if (null != callback) {
                            callback.onConfirm(postData);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();

                        if (null != callback) {
                            callback.onCancel(postData);
                        }
                    }
                });

        return dialog;
    }


    /**
     * Same buttons as showPopup, but the dialog cannot be cancelled.
     */
    public static CommonDialogBuilder showPopupNotCancelable(final Context context, String data, final String postData, final PopupConfirmCallback callback) {
        final CommonDialogBuilder dialog = new CommonDialogBuilder(context);
        dialog.create()
                .setCancelable(false)
                .setTitle(data)
                .setButtonListener(new CommonDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();

                        if (null != callback) {
                            callback.onConfirm(postData);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();

                        if (null != callback) {
                            callback.onCancel(postData);
                        }
                    }
                });

        return dialog;
    }

    /**
     * Non-cancelable dialog with a title, content and confirmText on the right button. Button
     * callbacks map as in showPopup.
     */
    public static CommonDialogBuilder showConfirmPopup(final Context context, String title, String content, String confirmText,
                                                       final String postData, final PopupConfirmCallback callback) {
        final CommonDialogBuilder dialog = new CommonDialogBuilder(context);
        dialog.create()
                .setCancelable(false)
                .setTitle(title)
                .setContent(content)
                .setRightText(confirmText)
                .setButtonListener(new CommonDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();

                        if (null != callback) {
                            callback.onConfirm(postData);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();

                        if (null != callback) {
                            callback.onCancel(postData);
                        }
                    }
                });

        return dialog;
    }
    
    public static PopupDialog showActionPopup(Context context, String title, String content, String action, final PopupActionCallback callback) {
        // Closes and forgets any earlier action popups before the new one is built.
        dismissAll();
        final PopupDialog dialog = new PopupDialog(context);
        dialog.create()
                .setCancelable(false)
                .setTitle(title)
                .setContent(content)
                .setRightText(action)
                .setButtonListener(new PopupDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        // If dismissAll has already cleared the list, this check finds nothing and
                        // the removal is skipped.
                        if(popups.contains(dialog)) {
                            popups.remove(dialog);
                        }
                        if (null != callback) {
                            // The left button maps to onSuccess and the right button to onCancel.
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        if(popups.contains(dialog)) {
                            popups.remove(dialog);
                        }
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                });
        // Added only after dismissAll has run, so the new dialog is not closed by it.
        popups.add(dialog);
        return dialog;
    }

    /**
     * Eager singleton. The popup list is static, so every instance would share it anyway.
     */
    private static final PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The main screen starts: action popups left from an earlier one are closed.
     */
    public void init() {
        dismissAll();
    }

    /**
     * The main screen is gone: its action popups are closed and no longer held.
     */
    public void release() {
        dismissAll();
    }

    /**
     * An exception from one dismiss is swallowed so that the remaining popups still close. The
     * list is cleared afterwards even if some dismiss calls failed.
     */
    private static void dismissAll() {
        if(popups.size() > 0) {
            for (int i = 0; i < popups.size(); i++) {
                PopupDialog popup = popups.get(i);
                if(null != popup) {
                    try{
                        popup.dismiss();
                    }catch (Exception e){
                    }

                }
            }
            popups.clear();
        }
    }
}
