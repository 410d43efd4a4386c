/*
 * Its only constructor passes the context to elvemex.LoadingDialog, so all of its behaviour comes
 * from that class.
 */
package com.sollavo.business.common.view.dialog;

import android.content.Context;

/**
 * The spinner dialog {@link elvemex.LoadingDialog} under the name that the com.sollavo pages use.
 */
public class LoadingDialog2 extends elvemex.LoadingDialog {
    public LoadingDialog2(Context context) {
        super(context);
    }
}
