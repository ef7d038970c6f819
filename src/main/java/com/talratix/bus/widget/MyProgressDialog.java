/*
 * A non-cancelable progress dialog whose message may be set before or after it is shown.
 * setMessageText stores the text and applies it at once if the view exists. Otherwise onCreate
 * applies the stored text after inflating.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talratix.bus.R;

public class MyProgressDialog extends Dialog {
    Context mContext;

    TextView textView;
    String messageString;

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_dialog);

        textView = (TextView) findViewById(R.id.progress_dialog_text);

        setCancelable(false);

        // A null message leaves the layout's default text in place.
        if (messageString != null) {
            textView.setText(messageString);
        }
    }

    public void setMessageText(String message) {
        this.messageString = message;
        if (textView != null) {
            textView.setText(message);
        }
    }
}
