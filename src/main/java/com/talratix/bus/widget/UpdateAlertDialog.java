/*
 * Non-cancelable dialog with three buttons tied to three listener callbacks; each button first
 * dismisses the dialog and then calls the matching method on the listener passed to the
 * constructor, which may be null.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talratix.bus.R;

public class UpdateAlertDialog extends Dialog {

    Button autoButton;

    Button alertButton;

    Button ignoreButton;

    Context mContext;

    UpdateAlertButtonListener mListener;

    /**
     * themeResId sets the dialog style; the listener is kept for the click handlers built in
     * onCreate.
     */
    public UpdateAlertDialog(Context context, int themeResId, UpdateAlertButtonListener listener) {
        super(context, themeResId);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_alert_dialog);
        setCancelable(false);

        autoButton = (Button)findViewById(R.id.update_alert_auto_btn);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closing when the
                // listener runs.
                UpdateAlertDialog.this.dismiss();
                if (mListener != null) mListener.onAutoButtonClicked();
            }
        });

        alertButton = (Button)findViewById(R.id.update_alert_alert_btn);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAlertDialog.this.dismiss();
                if (mListener != null) mListener.onAlertButtonClicked();
            }
        });

        ignoreButton = (Button)findViewById(R.id.update_alert_ignore_btn);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAlertDialog.this.dismiss();
                if (mListener != null) mListener.onIgnoreButtonClicked();
            }
        });
    }

    /**
     * Implemented by the caller; each method matches one button in update_alert_dialog and runs
     * after the dialog is dismissed.
     */
    public interface UpdateAlertButtonListener {
        void onAutoButtonClicked();
        void onAlertButtonClicked();
        void onIgnoreButtonClicked();
    }
}
