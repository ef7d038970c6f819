// Stand-in for the Kuaishou (KS) SDK's KsDrawAd: a full-page local "AD" view, no network.
package com.kwad.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    private View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayStart();
        void onVideoPlayPause();
        void onVideoPlayResume();
        void onVideoPlayEnd();
        void onVideoPlayError();
    }

    KsDrawAd() {
    }

    /**
     * Only show and click reach the listener here; the SDK's draw ad also reports its video play
     * events.
     */
    public View getDrawView(Context context) {
        if (view == null) view = LocalAd.view(context, 0, 0, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) listener.onAdClicked();
        }, null);
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
