/*
 * A numeric password EditText capped at four characters by a length filter. Its one TextWatcher
 * forwards every onTextChanged to the listener and calls onCodeChanged only when the text is
 * exactly four characters long. The listener may be null or set later, and changes made before it
 * is set are not reported.
 */
package com.sollavo.busniess.youngster;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The four-digit guardian password field: tells its listener of every change, and of the whole
 * code once four digits are in.
 */
public class VerificationCodeEditText extends EditText {
    private static final int CODE_LENGTH = 4;
    private VerificationCallbacks.VerificationCodeListener listener;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter keeps typed and pasted text at four characters at most, so afterTextChanged
        // sees length four only when the code is full.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again every time an edit leaves exactly four digits, e.g. after deleting
                // one digit and typing another.
                if (listener != null && s.length() == CODE_LENGTH) {
                    listener.onCodeChanged(s);
                }
            }
        });
    }

    public void setOnVerificationCodeChangedListener(VerificationCallbacks.VerificationCodeListener listener) {
        this.listener = listener;
    }
}
