// Stand-in for the Mintegral SDK's MBBannerView: a banner that shows a local "AD" view once loaded, no network.
package com.mbridge.msdk.out;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private boolean closeButton;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        // The size, placementId and unitId are ignored in this stub, and the view fills its
        // parent, while the Mintegral SDK loads the banner of that unit.
        ids = new MBridgeIds();
    }

    public void setAllowShowCloseBtn(boolean allow) {
        closeButton = allow;
    }

    /** One ad only: nothing to refresh to. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        LocalAd.post(() -> {
            if (listener == null) return;
            removeAllViews();
            addView(LocalAd.view(getContext(), 0, 0, () -> listener.onLogImpression(ids), () -> listener.onClick(ids),
                    closeButton ? () -> {
                        removeAllViews();
                        listener.onCloseBanner(ids);
                    } : null), new LayoutParams(-1, -1));
            listener.onLoadSuccessed(ids);
        });
    }

    public void release() {
        listener = null;
        removeAllViews();
    }

    public String getRequestId() {
        return "";
    }
}
