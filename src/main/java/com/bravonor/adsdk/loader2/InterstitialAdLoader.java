/*
 * Loads one interstitial advert and shows it when asked. When all four constructor arguments are
 * non-null, the constructor stores them and sends the ad request at once; otherwise nothing is
 * stored or sent. A successful response with a non-empty list builds an interstitial view from its
 * first AdResponse, and show() displays that view, notifies the listener and records a show event.
 * Request failures and server error codes are written to chooseBean and passed to
 * AdFailureReporter.reportFailure along with both listeners.
 */
package com.bravonor.adsdk.loader2;

import android.app.Activity;

import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdData;
import com.bravonor.adsdk.bean.AdResponse;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.interstitial;

public class InterstitialAdLoader implements ReqCallBack {
    private Activity activity;

    private String zoneId;
    private LocalChooseBean chooseBean;
    private KjInterstitialFullScreenVideoADListener listener;
    private AdData adData;
    private AdResponse adResponse;
    private interstitial interstitialView;
    private BaseAgainAssignAdsListener againAssignListener;

    public InterstitialAdLoader(Activity activity, KjInterstitialFullScreenVideoADListener listener, BaseAgainAssignAdsListener assignAdsListener, LocalChooseBean localChooseBean) {
        // If any argument is null, no request is sent and interstitialView stays null, so later
        // show() calls do nothing.
        if (activity!=null && listener!=null && assignAdsListener!=null && localChooseBean!=null) {

            this.activity = activity;
            this.listener = listener;
            this.againAssignListener = assignAdsListener;
            this.chooseBean = localChooseBean;
            zoneId = this.chooseBean.getAdZoneId();
            requestAd();
        }
    }


    private void requestAd() {
        HttpRequests.postApi0(activity, CodecUtils.encode(AdUrlBuilder.build(activity, "inScreen", zoneId)), this);
    }

    /**
     * A call made before onReqSuccess has built the view does nothing, so callers must wait for
     * the response first.
     */
    public void show() {
        if (interstitialView != null) {
            interstitialView.show();
            // onAdShow fires only when the view really ended up showing, while the SHOW event is
            // recorded in both cases.
            if (interstitialView.isShowing()) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
            AdFailureReporter.recordAction(activity,chooseBean,AdEventType.SHOW);
        }
    }


    @Override
    public void onReqFailed(int flag, String msg) {
        //【请求广告信息失败】
        if (flag == 0) {

            chooseBean.setExcpType("getAD");
            // The code is not set on this path, so any code left on chooseBean from earlier stays
            // in the report.
            chooseBean.setExcpMsg(msg);
            AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);

        }
    }

    @Override
    public void onReqSuccess(int flag, Object msg) {
        //【请求广告信息成功】
        if (flag == 0) {
            String dataRes = CodecUtils.decode(msg.toString());
            adData = new Gson().fromJson(dataRes, AdData.class);

            // A body that parses to null builds no view and sends no failure report.
            if (null != adData) {
                if ("200".equals(adData.getCode()) && adData.getBeanList() != null && !adData.getBeanList().isEmpty()) {
                    // 获取数据成功
                    adResponse = (AdResponse) adData.getBeanList().get(0);
                    if (chooseBean != null && adResponse != null) {
                        chooseBean.setAdId(adResponse.getAdId());
                    }

                    // The listener was required by the constructor, so this holds whenever a
                    // request was actually sent.
                    if (listener != null) {
                        interstitialView = new interstitial(activity, listener,againAssignListener, adResponse,chooseBean);

                    }
                } else {
                    // 获取数据失败
                    String errorMsg =adData.getMsg()!=null?adData.getMsg():"未知错误";
                    // Missing msg or code from the server falls back to a fixed message and "0"
                    // before the failure is reported.
                    String errorCode = adData.getCode()!=null?adData.getCode():"0";
                    chooseBean.setExcpType("getAD");
                    chooseBean.setExcpMsg(errorMsg);
                    chooseBean.setExcpCode(errorCode);
                    AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);

                }
            }
        }
    }
}
