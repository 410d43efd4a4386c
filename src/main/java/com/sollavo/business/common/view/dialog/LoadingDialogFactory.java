/*
 * Each create call builds a new LoadingDialog2; none is kept or reused.
 */
package com.sollavo.business.common.view.dialog;

import android.content.Context;

public class LoadingDialogFactory {
    public static LoadingDialog2 create(Context context) {
        return new LoadingDialog2(context);
    }
}
