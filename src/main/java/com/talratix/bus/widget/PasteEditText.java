/*
 * Passes the context menu's paste on to an optional callback after the normal paste has run, and
 * leaves the menu result unchanged.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports a paste from its context menu (used to spread a pasted code over the
 * verification-code boxes).
 */
public class PasteEditText extends EditText {
    private OnPasteCallback onPasteCallback;

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        this.onPasteCallback = onPasteCallback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        // Only the menu's paste item triggers the callback. It runs after super, so the pasted
        // text is already in the field when onPaste runs.
        if (id == android.R.id.paste && onPasteCallback != null) {
            onPasteCallback.onPaste();
        }
        return consumed;
    }

    public interface OnPasteCallback {
        void onPaste();
    }
}
