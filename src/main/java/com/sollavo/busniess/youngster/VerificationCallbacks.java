/*
 * Callback interface for a verification-code input that reports the full code and each raw text
 * edit.
 */
package com.sollavo.busniess.youngster;

public interface VerificationCallbacks {
    interface VerificationCodeListener {
        void onCodeChanged(CharSequence password);
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
