/*
 * Builds a fixed-width custom alert with an optional title, message, text input and up to three
 * buttons. The Builder inflates the layout and attaches it to a new dialog as soon as it is
 * constructed. The fluent setters only store values, and create() binds them to the views, wires
 * the button clicks and decides which dividers show. Each button callback receives the dialog and
 * the current input text. Nothing here dismisses the dialog, so callers must do that themselves.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.talratix.bus.R;

public class MyAlertDialog extends Dialog {
    public MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Button callback. content is the input box text, or an empty string when the box is empty,
     * even when the input is hidden.
     */
    public interface OnClickedInterface {
        void onClicked(MyAlertDialog dialog, String content);
    }

    public static class Builder {
        View layout;
        private MyAlertDialog dialog;

        TextView titleView;
        TextView messageView;
        EditText inputEditView;

        TextView leftView;
        TextView centerView;
        TextView rightView;
        View divider;
        View divider1;
        View divider2;
        String title;
        SpanUtils message;
        String leftButton;
        String centerButton;
        String rightButton;
        String inputHint;
        boolean needInput;
        int inputMaxLines = 1;

        /**
         * The content view is added 280dp wide with wrap-content height, so the dialog width does
         * not follow the screen size. Each Builder owns exactly one dialog and layout, so calling
         * create() again rebinds the same views.
         */
        public Builder(Context context) {
            dialog = new MyAlertDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_input, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ConvertUtils.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            // Plain text is wrapped in a SpanUtils so both overloads fill the same field that
            // create() renders.
            this.message = new SpanUtils().append(message);
            return this;
        }

        public Builder message(SpanUtils message) {
            this.message = message;
            return this;
        }

        public Builder inputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public Builder needInput(boolean needInput) {
            this.needInput = needInput;
            return this;
        }

        /**
         * A value of 1 also switches the input to single-line mode in create(); larger values
         * allow wrapping up to that many lines.
         */
        public Builder inputMaxLines(int inputMaxLines) {
            this.inputMaxLines = inputMaxLines;
            return this;
        }

        /**
         * A null or empty label hides this button in create().
         */
        public Builder setLeftButtonClickListener(String leftButton, OnClickedInterface leftButtonClickListener) {
            this.leftButton = leftButton;
            this.leftButtonClickListener = leftButtonClickListener;
            return this;
        }

        public Builder setRightButtonClickListener(String rightButton, OnClickedInterface rightButtonClickListener) {
            this.rightButton = rightButton;
            this.rightButtonClickListener = rightButtonClickListener;
            return this;
        }

        public Builder setCenterButtonClickListener(String centerButton, OnClickedInterface centerButtonClickListener) {
            this.centerButton = centerButton;
            this.centerButtonClickListener = centerButtonClickListener;
            return this;
        }

        /**
         * These are read only when a button is clicked, so they can be set in any order before
         * create().
         */
        OnClickedInterface leftButtonClickListener, centerButtonClickListener, rightButtonClickListener;

        /*
         * create()方法为控件赋值，并设置控件的一些参数。
         */
        public MyAlertDialog create() {
            // The back key cannot close the dialog; only the button callbacks can.
            dialog.setCancelable(false);

            titleView = (TextView) layout.findViewById(R.id.dialog_device_title);
            titleView.setText(title);

            messageView = (TextView) layout.findViewById(R.id.dialog_device_content);
            messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
            messageView.setText(message == null ? null : message.create());
            // Clickable spans built with SpanUtils respond to taps only with this movement method;
            // without it they render but ignore touches.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());

            inputEditView = (EditText) layout.findViewById(R.id.dialog_device_input);
            inputEditView.setHint(inputHint);
            // The hint and line settings still apply when the input is hidden, and its text is
            // still passed to the callbacks.
            inputEditView.setVisibility(needInput ? View.VISIBLE : View.GONE);
            inputEditView.setMaxLines(inputMaxLines);
            inputEditView.setSingleLine(inputMaxLines == 1);

            divider = layout.findViewById(R.id.dialog_device_buttons_divider);
            divider1 = layout.findViewById(R.id.dialog_device_buttons_divider1);
            divider2 = layout.findViewById(R.id.dialog_device_buttons_divider2);

            // All dividers start hidden; the count of visible buttons below decides which are
            // shown again.
            divider.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);


            leftView = (TextView) layout.findViewById(R.id.dialog_device_left);
            leftView.setVisibility(TextUtils.isEmpty(leftButton) ? View.GONE : View.VISIBLE);
            leftView.setText(leftButton);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read at click time, so the callback sees what was typed just
                    // before the press.
                    leftButtonClickListener.onClicked(dialog, TextUtils.isEmpty(inputEditView.getText()) ? "" : inputEditView.getText().toString());
                }
            });

            rightView = (TextView) layout.findViewById(R.id.dialog_device_right);
            rightView.setVisibility(TextUtils.isEmpty(rightButton) ? View.GONE : View.VISIBLE);
            rightView.setText(rightButton);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButtonClickListener.onClicked(dialog, TextUtils.isEmpty(inputEditView.getText()) ? "" : inputEditView.getText().toString());
                }
            });

            centerView = (TextView) layout.findViewById(R.id.dialog_device_center);
            centerView.setVisibility(TextUtils.isEmpty(centerButton) ? View.GONE : View.VISIBLE);
            centerView.setText(centerButton);
            centerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerButtonClickListener.onClicked(dialog, TextUtils.isEmpty(inputEditView.getText()) ? "" : inputEditView.getText().toString());
                }
            });

            // Counts the buttons given a non-empty label; for example, left and right labels alone
            // give 2.
            int count = 0;
            count = leftView.getVisibility() == View.VISIBLE ? ++count : count;
            count = rightView.getVisibility() == View.VISIBLE ? ++count : count;
            count = centerView.getVisibility() == View.VISIBLE ? ++count : count;

            // With no buttons, the whole button bar and its top divider are hidden. Otherwise
            // divider is shown, divider1 too for two or more buttons, and divider2 only for three.
            // So left plus right shows divider and divider1.
            if (count == 0) {
                layout.findViewById(R.id.dialog_device_buttons).setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.dialog_device_buttons).setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                if (count == 3) {
                    divider.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                } else if (count == 2) {
                    divider.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                } else if (count == 1) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
            return dialog;
        }
    }
}
