/*
 * Fetches a list of feed adverts of type "xxl" for the union zone once, at construction, provided
 * all four arguments are non-null. On a code "200" response each NativeElementData is given
 * confirmAgain, chooseBean, the listener and a fresh id, then wrapped in a NativeElementData2 with
 * its own id; the wrappers are gathered in nativeAds and handed to listener.reqSuccess. Request
 * failures and other codes pass through reportError, which writes the message and code to
 * chooseBean and calls AdFailureReporter.reportFailure.
 */
package com.bravonor.adsdk.loader2;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeData;
import com.bravonor.adsdk.bean.NativeElementData;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.UUID;

public class NativeAdLoader implements ReqCallBack {
    private Activity activity;
    private String unionZoneId;
    private NativeAdListener2 listener;
    private LocalChooseBean chooseBean;
    private long requestTime;
    private BaseAgainAssignAdsListener againAssignListener ;
    /**
     * Raw list of NativeElementData2 wrappers; it is cleared before each request, and the same
     * instance is given to the listener.
     */
    private ArrayList nativeAds = new ArrayList();
    private int confirmAgain;

    public NativeAdLoader(Activity activity, NativeAdListener2 listener, BaseAgainAssignAdsListener assignAdsListener, LocalChooseBean localChooseBean) {
        if (activity!=null && listener!=null && assignAdsListener!=null && localChooseBean!=null) {

            this.activity = activity;
            this.listener = listener;
            this.againAssignListener = assignAdsListener;
            this.chooseBean = localChooseBean;
            unionZoneId = this.chooseBean.getUnionZoneId();
            this.chooseBean.getAdNum();
            this.chooseBean.getSpareType();
            this.chooseBean.getExcpIndex();
            this.confirmAgain = this.chooseBean.getConfirmAgain();
            requestAd();
        }
    }

    private void requestAd() {
        // Start time of the request, used only for the elapsed-time log after a successful parse.
        requestTime = System.currentTimeMillis();
        nativeAds.clear();
        HttpRequests.postApi0(activity, CodecUtils.encode(AdUrlBuilder.build(activity, "xxl", unionZoneId)), this);
    }


    @Override
    public void onReqFailed(int flag, String msg) {
        //【请求广告信息失败】
        if (flag == 0) {
            chooseBean.setExcpType("getAD");
            reportError(msg,"");

        }
    }

    @Override
    public void onReqSuccess(int flag, Object msg) {
        //【请求广告信息成功】
        if (flag == 0) {
            String dataRes = CodecUtils.decode(msg.toString());
            NativeData nativeData = new Gson().fromJson(dataRes, NativeData.class);
            if (null != nativeData ) {
                // A "200" response with an empty list still calls reqSuccess, with an empty list.
                if ("200".equals(nativeData.getCode())) {

                    for (NativeElementData nativeElementData : nativeData.getBeanList()) {
                        nativeElementData.setConfirmAgain(confirmAgain);
                        nativeElementData.setLocalChooseBean(activity, chooseBean);
                        nativeElementData.setNativeAdListener2(listener);
                        // A random UUID without its 4 hyphens, 32 hex characters; the wrapper gets
                        // a separate one below, so the two ids differ.
                        nativeElementData.setNativeUuid(UUID.randomUUID().toString().replaceAll("-", ""));

                        nativeElementData.setSwitch_xxl("kj");

                        NativeElementData2 nativeElementData2 = new NativeElementData2(activity, nativeElementData, chooseBean);
                        nativeElementData2.setNative_uuid(UUID.randomUUID().toString().replaceAll("-", ""));
                        nativeAds.add(nativeElementData2);
                    }
                    Log.i("interface_time", "Native_AD_KJ_get：" + (System.currentTimeMillis() - requestTime));
                    // The listener gets every advert of the response at once, after all of them
                    // are configured.
                    listener.reqSuccess(nativeAds);
                } else {
                    // 获取数据失败
                    String errorMsg =nativeData.getMsg()!=null?nativeData.getMsg():"未知错误";
                    String errorCode = nativeData.getCode()!=null?nativeData.getCode():"0";
                    chooseBean.setExcpType("getAD");
                    reportError(errorMsg,errorCode);
                }
            }
        }
    }

    /**
     * Both failure paths end here, which puts message and code on chooseBean right before the
     * report is sent.
     */
    private void reportError(String errorMsg,String errorCode){
        if(chooseBean!=null){
            chooseBean.setExcpMsg(errorMsg);
            chooseBean.setExcpCode(errorCode);
            AdFailureReporter.reportFailure(activity, chooseBean,listener,againAssignListener);
        }
    }
}
