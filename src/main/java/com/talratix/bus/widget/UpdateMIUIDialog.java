/*
 * Shows the change log from a market SDK update response and lets the user start or skip the
 * update. Confirm shows a toast, dismisses and calls XiaomiUpdateAgent.arrange(); cancel only
 * dismisses. Unlike the other dialogs here it stays cancelable.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.talratix.bus.R;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

public class UpdateMIUIDialog extends Dialog {

    Context mContext;
    UpdateResponse updateResponse;

    public UpdateMIUIDialog(Context context, UpdateResponse updateResponse) {
        super(context, R.style.ProgressDialog);
        mContext = context;
        this.updateResponse = updateResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_miui_update);

        TextView textView = findViewById(R.id.update_content);
        // updateResponse must be non-null by onCreate, since its updateLog is read directly.
        textView.setText(updateResponse.updateLog);

        Button confirmButton = (Button)findViewById(R.id.update_confirm);
        Button cancelButton = (Button)findViewById(R.id.update_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("正在下载...");
                dismiss();
                // The stored response is not passed on here; it is only used for the log text.
                XiaomiUpdateAgent.arrange();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
