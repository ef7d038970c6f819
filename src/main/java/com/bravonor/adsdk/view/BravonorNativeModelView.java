/*
 * Builds a vertical picture-over-title view for one parsed own-server ad and reports its events.
 * Attaching the view to a window counts as a show; a click notifies the listener, records the
 * click and opens AppActivity with the ad's URL and title. Both reports go through report, which
 * first stamps the uuid and ad id into the shared choose bean. setNativeUuid should therefore be
 * called before the view is attached or clicked, otherwise a null uuid is recorded.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeElementData;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bumptech.glide.Glide;

/** Template view of an own-server ("kj") native ad: picture and title; a click opens the landing page. */
public class BravonorNativeModelView extends LinearLayout {
    private final NativeModelListener listener;
    private final LocalChooseBean chooseBean;
    private final NativeElementData data;
    private final ImageView image;
    private String nativeUuid;

    public BravonorNativeModelView(final Context context, final NativeElementData data, final NativeModelListener listener,
                                   BaseAgainAssignAdsListener againAssignListener, final LocalChooseBean chooseBean) {
        super(context);
        this.listener = listener;
        this.chooseBean = chooseBean;
        this.data = data;
        setOrientation(VERTICAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image);
        TextView title = new TextView(context);
        title.setText(data.getTitle());
        addView(title);
        // Glide fills the image asynchronously, so the view can be attached and its show reported
        // before the picture appears.
        Glide.with(context).load(data.getPicUrl()).into(image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(BravonorNativeModelView.this);
                report(AdEventType.CLICK);
                Intent intent = new Intent(context, AppActivity.class);
                intent.putExtra("bravonor_adUrl", data.getClickUrl());
                intent.putExtra("bravonor_adTitle", data.getTitle());
                // NEW_TASK lets the start succeed when the context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    private void report(String action) {
        // Writes into the bean shared with the caller, so the uuid and ad id set here stay in it
        // for any later report.
        chooseBean.setNativeUuid(nativeUuid);
        chooseBean.setAdId(data.getAdId());
        AdFailureReporter.recordAction(getContext(), chooseBean, action);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view detached and attached again, as in a recycled list,
        // reports a show each time.
        listener.onAdShow(this);
        report(AdEventType.SHOW);
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setAdSize(int width, int height) {
        // Non-positive sizes fall back: setAdSize(0, 300) gives a full-width image 300 px high,
        // and setAdSize(-1, -1) gives full width with the height following the picture.
        image.setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.WRAP_CONTENT));
    }
}
