/*
 * A blocking notice dialog that reuses the notice layout. Neither the back key nor an outside
 * touch closes it, and its two buttons do nothing but dismiss it. The title keeps whatever text
 * the layout defines, since nothing is set on it here.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talratix.bus.R;

/**
 * 通知
 */
public class LowVersionDialog extends Dialog {
    Context mContext;

    public LowVersionDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_notice);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView titleTV = (TextView) findViewById(R.id.notice_dialog_title);

        // OK and cancel behave the same, and no callback is exposed to the caller.
        Button noticeDialogOK = (Button) findViewById(R.id.notice_dialog_ok);
        noticeDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button noticeDialogCancel = (Button) findViewById(R.id.notice_dialog_cancel);
        noticeDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
