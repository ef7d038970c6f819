// Stand-in for the JY (imeiadx) ad SDK's JyAdView: received and rendered ("exposure") on the main looper before it is shown, no network.
package cn.imeiadx.jsdk.jy.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JyAdView extends FrameLayout {
    private final TextView close;

    JyAdView(Context context, int width, int height, final JyAdListener2 listener) {
        super(context);
        setLayoutParams(new LayoutParams(width, height));
        setBackgroundColor(0xFFCE93D8);
        TextView t = new TextView(context);
        t.setText("AD");
        t.setGravity(Gravity.CENTER);
        addView(t, new LayoutParams(-1, -1));
        close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> listener.onClosed());
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> listener.onADClicked());
        // The ad always arrives on the next main-loop turn and onNoAD is never called, unlike the
        // SDK, which can report that no ad was available.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    /** Whether the view shows its own close "×" (on by default). */
    public void setOpen(boolean open) {
        close.setVisibility(open ? VISIBLE : GONE);
    }
}
