/*
 * Adds nothing to BaseDialog: its one constructor passes the context and theme resource id
 * straight to BaseDialog's.
 */
package com.sollavo.business.common.view.dialog;

import android.content.Context;

import elvemex.BaseDialog;

/**
 * The base dialog {@link BaseDialog} under the name that the com.sollavo dialogs extend.
 */
public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
