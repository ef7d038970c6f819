/*
 * Dialog for one own-server picture ad: the constructor builds the image with a close mark, wires
 * click and dismiss, and calls onAdLoadComplete right away, before the caller shows the dialog. A
 * tap on the image notifies the listener, records the click through AdFailureReporter, opens
 * AppActivity with the ad's URL and title, then dismisses. Every dismiss reaches onAdDismiss, and
 * no show event is recorded by this class.
 */
package com.bravonor.adsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.bean.AdResponse;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bumptech.glide.Glide;

/** Picture interstitial dialog of the own server ("kj"); a click opens the landing page. */
public class interstitial extends Dialog {
    public interstitial(final Activity activity, final KjInterstitialFullScreenVideoADListener listener, BaseAgainAssignAdsListener againAssignListener,
                        final AdResponse adResponse, final LocalChooseBean chooseBean) {
        super(activity);
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // Loading is asynchronous, so the dialog may open with an empty image until Glide
        // finishes.
        Glide.with(activity).load(adResponse.getPicUrl()).into(image);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(activity);
        close.setText("✕");
        close.setPadding(24, 12, 24, 12);
        // END gravity keeps the close mark in the top end corner, drawn above the image because it
        // is added after it.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        setContentView(root);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
                Intent intent = new Intent(activity, AppActivity.class);
                intent.putExtra("bravonor_adUrl", adResponse.getClickUrl());
                intent.putExtra("bravonor_adTitle", adResponse.getTitle());
                // Started from the Activity itself, so no NEW_TASK flag is needed.
                activity.startActivity(intent);
                // Dismissed after the landing page starts, which also fires onAdDismiss through
                // the listener below.
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdDismiss();
            }
        });
        // Fires during construction, so the listener hears load complete even before the picture
        // has arrived.
        listener.onAdLoadComplete();
    }
}
