/*
 * One matrix holds both zoom and pan. The scale detector sees every event and zooms, while moves
 * pan only when zoomed in; scale tracks the total zoom so the clamp holds across gestures.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (1x to 4x around the fingers) and pans with one finger.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is cut so the new total stays within 1 to 4. At scale 3, a detector
                // factor of 2 becomes 4/3, which leaves scale at 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the first touch the current fitted matrix is copied before switching to MATRIX, so
        // the image does not jump.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // These are updated on every event, including down, so the first move pans from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // The parent may intercept touches only at 1x, so a zoomed image keeps its drags.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
