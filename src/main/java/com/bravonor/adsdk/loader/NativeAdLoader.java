/*
 * Requests one native ad when constructed. On success it wraps the returned data in a
 * single-element list and passes that list to the listener's reqSuccess. The wrapper carries the
 * shared choose bean, the listener and a freshly generated identifier. A null result and an SDK
 * failure both go through reportError, which writes the message and code into the bean and passes
 * it, with both listeners, to the failure reporter. The ad object lives only in a local variable
 * of loadAd, so this class offers no way to cancel or destroy it.
 */
package com.bravonor.adsdk.loader;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.shu.priory.IFLYNativeAd;
import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYNativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeAdLoader {


    private Activity activity;
    private NativeAdListener2 nativeListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private String unionZoneId;//代码位ID
    private LocalChooseBean chooseBean;

    public NativeAdLoader(Activity activity,NativeAdListener2 nativeListener,BaseAgainAssignAdsListener againAssignListener,LocalChooseBean chooseBean) {
        // Any null argument stops construction before loadAd, so no request is made.
        if(activity==null || nativeListener==null || againAssignListener==null ||chooseBean==null){
            return;
        }
        this.activity = activity;
        this.nativeListener = nativeListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = chooseBean.getUnionZoneId();
        loadAd();
    }

    private void loadAd(){
        IFLYNativeAd nativeAd = new IFLYNativeAd(activity, unionZoneId, new IFLYNativeListener() {
            @Override
            public void onAdLoaded(NativeDataRef element) {
                if (element == null){
                    // An empty load result is reported as a failure with an empty message and an
                    // empty code.
                    reportError("","");
                }else {
                    List<NativeAdResponse2> adResponse2List = new ArrayList<>();
                    NativeElementData2 elementData2 = new NativeElementData2(activity,element,chooseBean);
                    elementData2.setNativeAdListener2(nativeListener);
                    // Removing the hyphens turns the 36-character UUID text into 32 hex
                    // characters.
                    elementData2.setNative_uuid(UUID.randomUUID().toString().replaceAll("-", ""));
                    adResponse2List.add(elementData2);
                    nativeListener.reqSuccess(adResponse2List);
                }
            }

            @Override
            public void onAdFailed(AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorDescription();
                reportError(msg,code+"");

            }


            @Override
            public void onConfirm() {
                //AppDownload下载回调信息确认
            }

            @Override
            public void onCancel() {
                //AppDownload下载回调信息取消
            }

            @Override
            public void onDownloading() {

            }
        });
        //设置广告属性
        nativeAd.setParameter("oaid", GlobalConstants.OAID);
        // The timeout value 5000 is passed as an int, and loadAd is called only after all three
        // parameters are set.
        nativeAd.setParameter("http_request_timeout", 5000);
        nativeAd.setParameter("download_alert", true);
        nativeAd.loadAd();

    }

    private void reportError(String msg,String code){
        // Overwrites any earlier message and code on the shared bean before reporting.
        if(this.chooseBean!=null){
            this.chooseBean.setExcpMsg(msg);
            this.chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity,this.chooseBean,nativeListener,againAssignListener);
        }
    }
}
