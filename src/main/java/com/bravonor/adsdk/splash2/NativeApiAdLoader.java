/*
 * Loads native ads from an API endpoint and turns each returned item into a NativeElementData2
 * handed to the NativeAdListener2. The constructor stores its inputs and immediately posts an
 * encrypted request; the reply comes back through the ReqCallBack methods, is decrypted and
 * parsed, and is routed into the apiListener object. On success each element's show and click
 * callbacks loop back into apiListener, which records the event, sends notice URLs and, on click,
 * either starts a download or opens AppActivity. Error, timeout and empty results go through
 * reportException, and the seat, adData, nativeElement and adItem fields are shared between these
 * steps.
 */
package com.bravonor.adsdk.splash2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjApiListener;
import com.bravonor.adsdk.Interface.KjApiNativeListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.DownloadPaths;
import com.bravonor.adsdk.Utils.IdUtils;
import com.bravonor.adsdk.Utils.NoticeSender;
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdKjApiData;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeApiAdLoader implements ReqCallBack<String>{

    private Activity activity;
    private NativeAdListener2 adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private AdKjApiData adData;
    private List<AdKjApiData.AdKjApiItemData> adItems;
    private AdKjApiData.AdKjApiItemData adItem;
    private NativeElementData2 nativeElement;
    private int adNum,confirmAgain;
    /**
     * seat stays empty until a response with code "200" arrives, so a failure before that is
     * reported with type "i_".
     */
    private String cacheKey = "apiAd", seat = "";
    private String adZoneId;
    private String unionZoneId;
    private LocalChooseBean chooseBean;

    public NativeApiAdLoader(Activity activity, NativeAdListener2 adListener2, BaseAgainAssignAdsListener againAssignAdsListener, LocalChooseBean localChooseBean) {
        // If any argument is null the constructor returns early: no field is set and no request is
        // sent.
        if(activity==null||adListener2==null||againAssignAdsListener==null||localChooseBean==null){
            return;
        }
        this.activity = activity;
        this.adListener = adListener2;
        this.againAssignListener = againAssignAdsListener;
        this.chooseBean = localChooseBean;
        adZoneId = chooseBean.getAdZoneId();
        unionZoneId = chooseBean.getUnionZoneId();
        adNum = this.chooseBean.getAdNum();
        confirmAgain = this.chooseBean.getConfirmAgain();
        // The request is sent from the constructor, so every field it or the callbacks read must
        // be assigned before this call.
        requestAd();
    }

    @Override
    public void onReqFailed(int apiType, String message) {
        // Only apiType 13 is handled; a failed request is treated as a timeout and reported with
        // code "500".
        if (apiType == 13) {
            apiListener.onAdTimeoutApi(message);
        }
    }
    private void requestAd() {
        String url = AdUrlBuilder.buildRequestParams(activity, cacheKey, adZoneId, unionZoneId);
        // The request parameters are encrypted here and the reply is decrypted with
        // CodecUtils.decrypt in onReqSuccess.
        String encrytUrl = CodecUtils.encrypt(url);
        HttpRequests.postApi13(activity, encrytUrl, this);
    }
    @Override
    public void onReqSuccess(int apiType, String msg) {
        if (apiType == 13) {
            AdKjApiData adKjApiData = null;
            String decryptMsg = CodecUtils.decrypt(msg);
            Gson gson = new Gson();
            // fromJson returns null for an empty body, and text that is not JSON is taken as null
            // too: both fall into the parse-error branch below.
            try {
                adKjApiData = gson.fromJson(decryptMsg, AdKjApiData.class);
            } catch (JsonSyntaxException e) {
                adKjApiData = null;
            }
            // Defaults used when the reply has no code or message.
            String erroeCode = "0";
            String errorMsg = "未知错误";
            if (adKjApiData != null){
                // Only code "200" counts as success; adType becomes "i_" plus the seat before the
                // items are built, so later reports and downloads carry it.
                if("200".equals(adKjApiData.getCode())){
                    seat = adKjApiData.getSeat();
                    chooseBean.setAdType("i_"+seat);
                    apiListener.onAdLoadSucessApi(adKjApiData);
                }else {
                    // A non-200 reply with a null code or message falls back to "0" and the
                    // default text.
                    erroeCode = adKjApiData.getCode() != null ? adKjApiData.getCode() : "0";
                    errorMsg = adKjApiData.getMsg() != null ? adKjApiData.getMsg() : "未知错误";
                    apiListener.onAdErrorApi(erroeCode, errorMsg);
                }
            }else {
                erroeCode = "0";
                errorMsg = "返回的数据Gson解析出错";
                apiListener.onAdErrorApi(erroeCode,errorMsg);
            }
        }
    }

    public KjApiListener apiListener = new KjApiListener() {
        @Override
        public void onAdLoadSucessApi(AdKjApiData adKjApiData) {
            adData = adKjApiData;
            List<AdKjApiData.AdKjApiItemData> adms = adData.getAdms();
            // A success reply with a null or empty adms list is still reported as a failure, with
            // an empty error code.
            if(adms == null || adms.size() <= 0){
                reportException("","暂无广告数据");
                return;
            }
            List<NativeElementData2> list = new ArrayList<>();
            if(adItems != null && adItems.size()>0){
                adItems.clear();
            }
            // Keeps at most adNum items: with adNum 3 and 5 items the first 3 are used as a
            // subList view of adms, and with adNum 5 and 3 items all 3 are used.
            if(adNum < adms.size()){
                adItems = adms.subList(0,adNum);
            }else{
                adItems = adms;
            }
            for (int i=0; i < adItems.size(); i++){
                // Each element gets its own id: a random UUID with its dashes removed, 32 hex
                // characters.
                String native_uuid = UUID.randomUUID().toString().replaceAll("-","");
                AdKjApiData.AdKjApiItemData adItemData = adItems.get(i);
                // Null items are skipped, so the list passed on can be shorter than adItems, or
                // even empty.
                if (adItemData == null){
                    continue;
                }
                // The nativeElement field is overwritten on each pass; after the loop it holds the
                // last element built.
                nativeElement = new NativeElementData2(activity, adItemData, chooseBean);
                nativeElement.setNative_uuid(native_uuid);
                nativeElement.setOnKjApiNativeListener(new KjApiNativeListener() {
                    @Override
                    public void onClickKjApiListener(Object obj) {
                        apiListener.onAdClickApi(obj);
                    }

                    @Override
                    public void onShowKjApiListener(Object obj) {
                        // Show events pass no view group; onAdShowApi does not read it.
                        apiListener.onAdShowApi(null, obj);
                    }
                });
                list.add(nativeElement);
            }
            // reqSuccess is called even when every item was null and the list is empty.
            adListener.reqSuccess(list);
        }
        @Override
        public void onAdErrorApi(String errorCode, String msg) {
            reportException(errorCode,msg);
        }

        @Override
        public void onAdTimeoutApi(String ms) {
            reportException("500",ms);
        }

        @Override
        public void onAdShowApi(ViewGroup viewGroup, Object obj) {
            // obj must be an AdKjApiItemData; the element listeners pass it back here.
            adItem = (AdKjApiData.AdKjApiItemData)obj;
            adListener.onADExposed();
            chooseBean.setAdId(IdUtils.toAdId(adItem.getAdId()));
            // The uuid is read from the nativeElement field, which holds the most recently built
            // element.
            chooseBean.setNativeUuid(nativeElement.getNative_uuid());
            // Exposure is recorded only after the ad id and uuid are written into chooseBean,
            // since the record is built from it.
            AdFailureReporter.recordAction(activity,chooseBean,AdEventType.EXPOSURE);

            // Exposure notice URLs are sent with type 14 and the item's own method.
            if (adItem.getCallbackNoticeUrls()!= null){
                NoticeSender.sendNotice(activity,adItem.getCallbackNoticeUrls(), 14,adItem.getMethod());
            }
        }

        @Override
        public void onAdClickApi(Object obj) {
            adItem = (AdKjApiData.AdKjApiItemData)obj;
            adListener.onADClicked();
            chooseBean.setAdId(IdUtils.toAdId(adItem.getAdId()));
            chooseBean.setNativeUuid(nativeElement.getNative_uuid());
            AdFailureReporter.recordAction(activity,chooseBean,AdEventType.CLICK);

            if (adItem.getClickNoticeUrls() != null && adItem.getClickNoticeUrls().length > 0){
                // When isClickDefine is "1" each click URL is rewritten by formatClickUrl before
                // sending; otherwise the URLs go out unchanged.
                if ("1".equals(adItem.getIsClickDefine())){
                    String[] clickurls = new String[adItem.getClickNoticeUrls().length];
                    for (int i = 0; i < adItem.getClickNoticeUrls().length; i++) {
                        clickurls[i] = AdUrlBuilder.formatClickUrl(adItem.getClickNoticeUrls()[i]);
                    }
                    NoticeSender.sendNotice(activity,clickurls,14,adItem.getMethod());
                }else {
                    NoticeSender.sendNotice(activity,adItem.getClickNoticeUrls(),14,adItem.getMethod());
                }
            }
            // isDownApp "1" starts an app download; any other value opens the click URL in
            // AppActivity.
            if ("1".equals(adItem.getIsDownApp())) {
                String appName = "";
                // TextUtils.isEmpty also covers null, so a missing app name falls back to the
                // target package.
                if (TextUtils.isEmpty(adItem.getAppName())) {
                    appName = adItem.getTargetPack();
                }else {
                    appName = adItem.getAppName();
                }
                FileInfo fileInfo;
                // The save path is derived from the response id, not the item.
                int savePath = DownloadPaths.getSavePath(adData.getId());
                //创建一个文件信息对象
                fileInfo = new FileInfo(savePath, adItem.getClickUrl(),
                        appName, 0, 0, adItem.getTargetPack(), adItem.getBrandName(), adItem.getIconUrl(), adItem.getAppVersionName(),adItem.getPermissions(),adItem.getPrivacy());

                // Tags the download with the zone id, the seat type and "xxl".
                fileInfo.setMsg(adZoneId,"i_"+ seat,"xxl");
                fileInfo.setAdKjApiItemData(adItem);
                // confirmAgain comes unchanged from chooseBean.
                download.down(activity, fileInfo,confirmAgain);

            } else {
                Intent intent = new Intent(activity, AppActivity.class);
                intent.putExtra("bravonor_adUrl", adItem.getClickUrl());
                intent.putExtra("bravonor_adTitle",adItem.getAdName());
                // NEW_TASK is added so the landing page starts in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

        }
    };

    private void reportException( String errorCode, String msg){
        // chooseBean is null only when the constructor returned early; then nothing is reported.
        if (chooseBean != null) {
            chooseBean.setExcpType("i_"+ seat);//异常类型
            chooseBean.setExcpMsg(msg);//接口返回的异常信息
            // String concatenation turns a null code into the text "null".
            chooseBean.setExcpCode(errorCode+"");//接口返回的异常code码
            AdFailureReporter.reportFailure(activity,chooseBean,adListener,againAssignListener);
        }
    }
}
