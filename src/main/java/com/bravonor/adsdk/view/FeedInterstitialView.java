/*
 * Dialog that wraps a feed ad as an interstitial and forwards its show, click and dismiss to a
 * platform-side listener and to the app's KjInterstitialADListener. The first constructor takes a
 * plain state listener and the second a bid-price listener. Show and click choose the reporter by
 * checking whether stateListener is null. Every dismiss, by the close mark or otherwise, reaches
 * the app through the dismiss listener.
 */
package com.bravonor.adsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravonor.adsdk.Interface.AdStateBidPriceListener;
import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.bean.NativeElementData3;

/**
 * Dialog of a feed ad shown as interstitial; reports show and click through the state listener
 * (with price for the GDT bid) and the app listener.
 */
public class FeedInterstitialView extends Dialog {
    private final String platform, codeZoneId;
    private final int index;
    /**
     * Set only by the first constructor, and bidListener only by the second; the one not set stays
     * null.
     */
    private AdStateListener stateListener;
    private AdStateBidPriceListener bidListener;
    private final KjInterstitialADListener listener;
    private boolean videoReady;

    public FeedInterstitialView(Context context, NativeElementData3 data, String codeZoneId, String platform, String spareType, int index,
                                AdStateListener stateListener, KjInterstitialADListener listener) {
        super(context);
        this.platform = platform;
        this.codeZoneId = codeZoneId;
        this.index = index;
        this.stateListener = stateListener;
        this.listener = listener;
        build(context);
    }

    public FeedInterstitialView(Context context, NativeElementData3 data, Object gdtAd, String posId, String platform, String spareType, int index,
                                AdStateBidPriceListener bidListener, KjInterstitialADListener listener) {
        super(context);
        this.platform = platform;
        this.codeZoneId = posId;
        this.index = index;
        this.bidListener = bidListener;
        this.listener = listener;
        build(context);
    }

    private void build(Context context) {
        FrameLayout root = new FrameLayout(context);
        // Minimum height of 200 dp; at density 3.0 this is 600 px.
        root.setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
        TextView close = new TextView(context);
        close.setText("✕");
        close.setPadding(24, 12, 24, 12);
        // END gravity puts the close mark in the top end corner, above the root, so its own click
        // handler takes the tap instead of the ad click.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        setContentView(root);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener below, which calls onAdDismiss.
                dismiss();
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null stateListener means the bid constructor was used; the bid call passes
                // price 0 and an empty extra string.
                if (stateListener != null) {
                    stateListener.click(platform, "", codeZoneId, index);
                } else {
                    bidListener.click(platform, "", codeZoneId, index, 0, "");
                }
                // The click does not dismiss the dialog; it stays open until closed.
                listener.onAdClick();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdDismiss();
            }
        });
    }

    @Override
    public void show() {
        // The platform and the app are told only after super.show, so the dialog is already on
        // screen when the show is reported.
        super.show();
        if (stateListener != null) {
            stateListener.show(platform, "", codeZoneId, index);
        } else {
            bidListener.show(platform, "", codeZoneId, index, 0, "");
        }
        listener.onAdShow();
    }

    public void setVideoReady(boolean videoReady) {
        this.videoReady = videoReady;
    }
}
