/*
 * Image view showing one own-server banner: setAdResponse loads the picture and reports the show,
 * while setExcpData records a failure and lets AdFailureReporter notify the listeners. The choose
 * bean passed to the constructor is the one reported on show.
 */
package com.bravonor.adsdk.view;

import android.app.Activity;
import android.widget.ImageView;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.AdResponse;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bumptech.glide.Glide;

/** Picture banner of the own server ("kj"). */
public class BannerAd extends ImageView {
    private final Activity activity;
    private final BannerAdListener listener;
    private final BaseAgainAssignAdsListener againAssignListener;
    private final LocalChooseBean chooseBean;

    public BannerAd(Activity activity, BannerAdListener listener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        setScaleType(ScaleType.FIT_XY);
        setAdjustViewBounds(true);
    }

    public void setAdResponse(AdResponse adResponse) {
        // Glide loads asynchronously, so the ready and show callbacks below fire before the
        // picture is on screen.
        Glide.with(activity).load(adResponse.getPicUrl()).into(this);
        // Set before recordAction so the show event carries this ad's id.
        chooseBean.setAdId(adResponse.getAdId());
        listener.onAdReady();
        listener.onAdShow();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
    }

    /**
     * Writes the message and code into the bean given here, which may differ from the
     * constructor's bean, before handing it to the reporter with both listeners.
     */
    public void setExcpData(LocalChooseBean bean, String msg, String code) {
        bean.setExcpMsg(msg);
        bean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity, bean, listener, againAssignListener);
    }
}
