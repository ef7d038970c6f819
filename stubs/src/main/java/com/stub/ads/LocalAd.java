// Shared part of the ad-network stand-ins (ByteDance, Kuaishou, Mintegral, GDT, JD, Baidu, iFlytek): a plain local "AD" view
// and main-looper calls, no network.
package com.stub.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class LocalAd {
    /** A plain 9 x 16 light-blue image, so image ads load without network. */
    public static final String IMAGE_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAkAAAAQCAIAAABLKsIUAAAAE0lEQVR42mOYcOonLsQwKjfo5QCxzE7AgQHXqwAAAABJRU5ErkJggg==";

    private LocalAd() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs shown (posted) the first time v is attached to a window, at once if it already is. */
    public static void onShown(View v, final Runnable shown) {
        if (v.isAttachedToWindow()) {
            post(shown);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A coloured "AD" view at least w x h px: shown runs when first attached, clicked on a tap, closed on its "×" (none if null). */
    public static FrameLayout view(Context c, int w, int h, Runnable shown, final Runnable clicked, final Runnable closed) {
        FrameLayout f = new FrameLayout(c);
        f.setBackgroundColor(0xFFFFD54F);
        f.setMinimumWidth(w);
        f.setMinimumHeight(h);
        TextView t = new TextView(c);
        t.setText("AD");
        t.setGravity(Gravity.CENTER);
        f.addView(t, new FrameLayout.LayoutParams(-1, -1));
        if (shown != null) onShown(f, shown);
        if (clicked != null) f.setOnClickListener(v -> clicked.run());
        if (closed != null) {
            TextView x = new TextView(c);
            x.setText("×");
            x.setPadding(24, 8, 24, 8);
            x.setOnClickListener(v -> closed.run());
            f.addView(x, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return f;
    }

    /** Shows the "AD" view full screen; its "×" or Back closes it, and closed runs then. */
    public static void showFull(Context a, Runnable shown, Runnable clicked, final Runnable closed) {
        final Dialog d = new Dialog(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setContentView(view(a, 0, 0, shown, clicked, d::dismiss));
        d.setOnDismissListener(x -> closed.run());
        d.show();
    }
}
