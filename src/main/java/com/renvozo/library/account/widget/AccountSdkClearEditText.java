/*
 * Declares the account pages' text field, built only through the XML-inflation constructor. It
 * also provides a TextWatcher base whose three callbacks all do nothing, so a subclass overrides
 * just the one it needs.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The account pages' text field. */
public class AccountSdkClearEditText extends AppCompatEditText {
    /**
     * Only this two-argument constructor exists, so the view is meant to come from a layout file.
     */
    public AccountSdkClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A TextWatcher that only needs afterTextChanged. */
    public abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    }
}
