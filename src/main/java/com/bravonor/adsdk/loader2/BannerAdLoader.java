/*
 * Shows a banner advert that refreshes itself from the ad server. The constructor builds a
 * BannerAd view, hands it to the listener, and starts a Timer that calls requestAd at once and
 * then every 30 seconds. Each response is decoded, parsed as AdData, and its first AdResponse is
 * pushed into the view, while request or parse failures go to the view through setExcpData. The
 * latest adResponse is shared with onClick, which either starts an app download or opens the click
 * URL in AppActivity, then notifies the listener and records a click.
 */
package com.bravonor.adsdk.loader2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdData;
import com.bravonor.adsdk.bean.AdResponse;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.BannerAd;

import java.util.Timer;
import java.util.TimerTask;

public class BannerAdLoader implements ReqCallBack , View.OnClickListener{
    private Activity activity;

    private String zoneId;
    private BannerAdListener listener;

    private BaseAgainAssignAdsListener againAssignListener;

    private AdData adData;
    private BannerAd bannerAd;
    private AdResponse adResponse;
    /**
     * One Timer per loader, created with the object; its background thread runs every refresh and
     * is cancelled only by the task itself.
     */
    private Timer timer = new Timer();
    private LocalChooseBean chooseBean;
    /**
     * Taken from chooseBean at construction and passed unchanged to download.down on each download
     * click.
     */
    private int confirmAgain;

    /**
     * localChooseBean must not be null because it is read at once; since showBanner starts the
     * timer with zero delay, the first ad request is sent right away.
     */
    public BannerAdLoader(Activity activity, BannerAdListener listener, BaseAgainAssignAdsListener assignAdsListener, LocalChooseBean localChooseBean) {
        this.activity = activity;
        this.listener = listener;
        this.againAssignListener = assignAdsListener;
        this.chooseBean = localChooseBean;
        zoneId = this.chooseBean.getAdZoneId();
        confirmAgain = this.chooseBean.getConfirmAgain();
        showBanner();
    }


    @Override
    public void onClick(View v) {
        // Until a request has succeeded there is no advert, so a click does nothing.
        if (adResponse == null) {
            return;
        }
        // Only the exact string "1" selects the download path; any other value, null included,
        // opens the click URL in AppActivity.
        if ("1".equals(adResponse.isDownApp())) {
            FileInfo fileInfo = new FileInfo(adResponse.getAdId(),adResponse.getClickUrl(), adResponse.getAppName(),0L,0L,adResponse.getTargetPack(),adResponse.getBrandName(),adResponse.getIconUrl(),adResponse.getAppVersionName(),adResponse.getPermissions(),adResponse.getPrivacy());
            fileInfo.setMsg(zoneId, "kj", "banner");
            download.down(activity, fileInfo, confirmAgain);
        } else {
            Intent intent = new Intent(activity, AppActivity.class);
            intent.putExtra("bravonor_adUrl", adResponse.getClickUrl());
            intent.putExtra("bravonor_adTitle", adResponse.getTitle());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

        // Both click paths reach this point, so the listener callback and the click report happen
        // once per handled click.
        listener.onAdClick();
        // The id is set again here so that the click report names the advert currently shown,
        // which may have changed since the last refresh.
        chooseBean.setAdId(adResponse.getAdId());
        AdFailureReporter.recordAction(activity,chooseBean, AdEventType.CLICK);
    }

    @Override
    public void onReqFailed(int flag, String msg) {
        // Only flag 0, the value the ad request results arrive with here, is handled; any other
        // flag is ignored.
        if (flag == 0) {
            if (bannerAd != null && chooseBean!=null) {
                chooseBean.setExcpType("getAD");
                // A transport failure has no server error code, so an empty code is passed.
                bannerAd.setExcpData(chooseBean,msg,"");
            }
        }
    }

    @Override
    public void onReqSuccess(int flag, Object msg) {
        //【请求广告信息成功】
        if (flag == 0) {
            // The body is decoded with CodecUtils because requestAd sent it encoded with the same
            // class.
            String dataRes = CodecUtils.decode(msg.toString());

            adData = new Gson().fromJson(dataRes, AdData.class);
            if (null != adData) {
                if ("200".equals(adData.getCode()) && adData.getBeanList() != null && !adData.getBeanList().isEmpty()) {
                    // Only the first bean of the list is shown; an empty list is reported as a failure.
                    adResponse = (AdResponse) adData.getBeanList().get(0);
                    chooseBean.setAdId(adResponse.getAdId()); // the show report names the advert shown
                    // bannerAd is never null here, since showBanner creates it before the timer
                    // starts.
                    bannerAd.setAdResponse(adResponse);
                } else {
                    // When the server leaves out msg or code, a fixed message and the code "0" are
                    // used; for example code "500" with no msg reports the fixed message with code
                    // "500".
                    String errorMsg =adData.getMsg()!=null?adData.getMsg():"未知错误";
                    String errorCode = adData.getCode()!=null?adData.getCode():"0";
                    if (bannerAd != null && chooseBean!=null) {
                        chooseBean.setExcpType("getAD");
                        bannerAd.setExcpData(chooseBean,errorMsg,errorCode);
                    }
                }
            } else {
                // Gson yields null for an empty body, which is reported as a failed ad request.
                if (bannerAd != null && chooseBean!=null) {
                    chooseBean.setExcpType("getAD");
                    bannerAd.setExcpData(chooseBean,"广告接口请求失败","");
                }
            }

        }
    }
    private void showBanner() {
        if(bannerAd!=null){
            bannerAd = null;
        }
        bannerAd = new BannerAd(activity,listener,againAssignListener,chooseBean);
        listener.AdView(bannerAd);
        bannerAd.setOnClickListener(this);
        // refresh the ad every 30 seconds until the activity is destroyed
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check runs on the timer thread, so requestAd is also called from that thread
                // rather than the UI thread.
                if(!activity.isDestroyed()){
                    requestAd();
                }else{
                    if(timer!=null){
                        timer.cancel();
                    }
                }
            }
        },0,30 * 1000);


    }
    private void requestAd() {
        // The request body is the banner URL for zoneId, encoded, and this object receives the
        // result.
        HttpRequests.postApi0(activity, CodecUtils.encode(AdUrlBuilder.build(activity, "banner", zoneId)), this);
    }
}
