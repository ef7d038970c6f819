/*
 * Captures what a window shows, for test output. png renders a view tree into an ARGB_8888 bitmap
 * and writes it as a PNG. visibleText walks the tree depth-first, parent before children,
 * collecting the text of shown TextViews and the content descriptions of other leaf views.
 */
package com.talratix.bus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Screenshot and visible text of an Activity's window (needs @GraphicsMode(NATIVE) for real pixels). */
public final class Screens {
    private Screens() { }

    /** Draws the window's decor view into a bitmap and writes it as PNG. */
    public static File png(Activity activity, File out) throws Exception {
        return png(activity.getWindow().getDecorView(), out);
    }

    /** Draws a window's root view (an activity's or a dialog's) into a PNG. */
    public static File png(View root, File out) throws Exception {
        // Bitmap.createBitmap throws for a zero width or height, so a tree with no size is first
        // measured and laid out exactly at the display's pixel size.
        if (root.getWidth() == 0 || root.getHeight() == 0) { // not laid out yet: lay out at display size
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** The text of every shown TextView (buttons, tabs, list rows included), one per line, in tree order. */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    public static String visibleText(View root) {
        StringBuilder sb = new StringBuilder();
        walk(root, sb);
        return sb.toString();
    }

    private static void walk(View v, StringBuilder sb) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(t).append('\n');
        } else if (v.getContentDescription() != null && !(v instanceof ViewGroup)) {
            sb.append('[').append(v.getContentDescription()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), sb);
        }
    }
}
