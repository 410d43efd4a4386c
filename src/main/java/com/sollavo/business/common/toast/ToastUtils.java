package com.sollavo.business.common.toast;

/** The same toasts as elvemex.ToastUtils, under the name that this package's callers import. */
public class ToastUtils extends elvemex.ToastUtils {
}
