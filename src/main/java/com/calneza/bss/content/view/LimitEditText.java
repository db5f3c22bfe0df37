/*
 * An EditText that wraps its input-method connection in FilteringInputConnection, which refuses
 * committed text that is a single code point outside the Basic Multilingual Plane, such as many
 * emoji.
 */
package com.calneza.bss.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * 限制
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection( EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new FilteringInputConnection(connection, false);
    }
}
