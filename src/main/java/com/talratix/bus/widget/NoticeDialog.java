/*
 * A non-cancelable dialog that shows a notice's title with OK and cancel buttons. OK closes it and
 * then opens the notice in one of two ways. When the notice carries an action with a non-empty
 * event type, it is routed through JumpUtils with a fixed source label and the title. Otherwise
 * NoticeDetailActivity is started with the whole notice under the "notice" extra. Cancel only
 * dismisses.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.talratix.bus.NoticeDetailActivity;
import com.talratix.bus.R;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.utils.JumpUtils;

/**
 * 通知
 */
public class NoticeDialog extends Dialog {
    Context mContext;
    /**
     * Read in onCreate and on click, so it must be non-null by the time the dialog is shown.
     */
    Notice noticeEntity;

    public NoticeDialog(Context context, Notice noticeEntity) {
        super(context, R.style.ProgressDialog);
        this.mContext = context;
        this.noticeEntity = noticeEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_notice);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView titleTV = (TextView) findViewById(R.id.notice_dialog_title);
        titleTV.setText(noticeEntity.getTitle());

        Button noticeDialogOK = (Button) findViewById(R.id.notice_dialog_ok);
        noticeDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses first, so the dialog is already closing when the next screen opens.
                NoticeDialog.this.dismiss();
                //新版
                if (noticeEntity.getAction() != null && !TextUtils.isEmpty(noticeEntity.getAction().getEventType())) {
                    JumpUtils.dealJump("通知公告", noticeEntity.getTitle(), noticeEntity.getAction());
                }
                //老版
                else {
                    // A missing action, or one with a null or empty event type, falls back to this
                    // detail screen.
                    Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                    intent.putExtra("notice", noticeEntity);
                    ActivityUtils.startActivity(intent);
                }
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
