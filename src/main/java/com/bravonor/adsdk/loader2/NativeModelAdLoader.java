/*
 * Fetches feed adverts of type "xxl" for the union zone and turns each into a templated view,
 * once, at construction, when all four arguments are non-null. On a code "200" response with a
 * non-empty list, every NativeElementData becomes a BravonorNativeModelView sized from chooseBean,
 * wrapped in a NativeModelData that carries the same id, zone, raw response and listener; the
 * collected list goes to listener.reqSuccess. Request failures, an empty list and other codes all
 * pass through reportError, which writes message and code to chooseBean and calls
 * AdFailureReporter.reportFailure.
 */
package com.bravonor.adsdk.loader2;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.ModelAdResponse;
import com.bravonor.adsdk.bean.NativeData;
import com.bravonor.adsdk.bean.NativeElementData;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.BravonorNativeModelView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeModelAdLoader implements ReqCallBack {

    private Context context;
    private String unionZoneId;
    private LocalChooseBean chooseBean;

    private NativeModelListener listener;

    private BaseAgainAssignAdsListener againAssignListener;
    private long requestTime;
    private int width;
    private int height;
    /**
     * Cleared before each request; the same list instance is handed to the listener on success.
     */
    private List<ModelAdResponse> modelAds = new ArrayList<>();
    private int confirmAgain;

    public NativeModelAdLoader(Context context, NativeModelListener listener, BaseAgainAssignAdsListener assignAdsListener, LocalChooseBean localChooseBean) {
        if (context!=null && listener!=null && assignAdsListener!=null && localChooseBean!=null) {

            this.context = context;
            this.listener = listener;
            this.againAssignListener = assignAdsListener;
            this.chooseBean = localChooseBean;
            unionZoneId = this.chooseBean.getUnionZoneId();
            // Width and height are read once here and applied to every view built from the
            // response.
            this.width = this.chooseBean.getWidth();
            this.height = this.chooseBean.getHeight();
            this.chooseBean.getSpareType();
            this.chooseBean.getExcpIndex();
            this.confirmAgain = this.chooseBean.getConfirmAgain();
            requestAd();
        }
    }

    private void requestAd() {
        modelAds.clear();
        // Start time used only for the elapsed-time log after the views are built.
        requestTime = System.currentTimeMillis();
        HttpRequests.postApi0(context, CodecUtils.encode(AdUrlBuilder.build(context, "xxl", unionZoneId)), this);
    }

    @Override
    public void onReqFailed(int flag, String msg) {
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
            // A body that parses to null is dropped with no failure report.
            if (null != nativeData ) {
                if ("200".equals(nativeData.getCode())) {
                    // An empty list is reported as the failure "ad is null", and reqSuccess below
                    // is not called.
                    if(nativeData.getBeanList().isEmpty()){
                        chooseBean.setExcpType("getAD");
                        reportError("ad is null","");
                        return;
                    }
                    for (NativeElementData nativeElementData : nativeData.getBeanList()) {
                        BravonorNativeModelView nativeModelView = new BravonorNativeModelView(context, nativeElementData, listener, againAssignListener, chooseBean);
                        // One 32-character id, a random UUID without its hyphens, is shared by the
                        // view and its data object so the two can be matched.
                        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                        nativeModelView.setNativeUuid(uuid);
                        nativeModelView.setAdSize(width, height);
                        NativeModelData modelData = new NativeModelData(context, nativeModelView, null, chooseBean);
                        modelData.setConfirmAgain(confirmAgain);
                        modelData.setNativeUuid(uuid);
                        // The data object carries the union zone id, the same one the request was
                        // made for.
                        modelData.setAdZoneId(unionZoneId);
                        modelData.setNativeResponse(nativeElementData);
                        modelData.setNativeModelListener(listener);
                        modelAds.add(modelData);
                    }
                    Log.i("interface_time", "Native_Model_AD_KJ_get：" + (System.currentTimeMillis() - requestTime));

                    // The listener gets the full list only after every view has been sized and
                    // wrapped.
                    listener.reqSuccess(modelAds);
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
    private void reportError(String errorMsg,String errorCode){
        if(chooseBean!=null){
            chooseBean.setExcpMsg(errorMsg);
            chooseBean.setExcpCode(errorCode);
            // The context given to the constructor is passed on, as this loader has no Activity.
            AdFailureReporter.reportFailure(context, chooseBean,listener,againAssignListener);
        }
    }
}
