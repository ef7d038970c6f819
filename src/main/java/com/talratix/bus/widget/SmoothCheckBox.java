/*
 * A custom view draws its own checked state and toggles on every click through the click listener
 * set in the constructor. setChecked is the single path for changes, so clicks, toggle and direct
 * calls all redraw and notify the same way.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box: a grey ring when unchecked, a filled green circle with a tick when checked; a
 * tap toggles it.
 */
public class SmoothCheckBox extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // A repeated value is ignored, with no redraw and no listener call, so listeners hear only
        // real changes.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes follow the shorter side. A 60x48 view gives r 24, stroke 4 and a circle of radius
        // 20 centred at (30, 24), with the tick running through (18, 24), (27, 32) and (42, 16).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = r / 6;
        paint.setStrokeWidth(stroke);
        // The shared paint's style and colour are set again on every draw, so nothing from the
        // tick pass carries into the next frame.
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.rgb(0x25, 0xC6, 0xA0) : Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - stroke, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
