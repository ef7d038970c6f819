/*
 * Loads and shows one interstitial ad for a zone by first posting an encoded "switch" request,
 * then building a loader for the platform key ("bd", "tx", "tt", "ks") named in the decoded reply.
 * Loaders report show, click and error through the two listener fields, which post encoded event
 * or exception reports tagged with this round's uuid and attempt count. On error, the spare
 * platform from the same reply is tried once; an empty spare key marks the last attempt, whose
 * failure goes to the app listener. Callers run loadAd and later showAd, which does nothing until
 * a loader for the current key exists.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.AdStateBidPriceListener;
import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.ClassUtils;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.DateUtils;
import com.bravonor.adsdk.Utils.SpUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.newSwitchData;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.ad.AdLoadCallback;
import com.bravonor.adsdk.ad.InterstitialFeedLoader;
import com.bravonor.adsdk.ksloader.KsNativeLoader;
import com.bravonor.adsdk.loader2.InterstitialAdLoader;
import com.bravonor.adsdk.provider.BaiduInterstitialFeedAd;
import com.bravonor.adsdk.splash3.GdtInterstitialAd;

/**
 * Serves as the ReqCallBack for every request it posts, the switch request and the event and
 * exception reports alike, so the callbacks filter on the request id.
 */
public class KjNativeInterstitialAd implements ReqCallBack {
    private Activity activity;
    private newSwitchData switchData;
    private String adZoneId;
    private KjInterstitialADListener adListener;
    private String uuid;
    /**
     * Key of the platform chosen by the latest loadPlatform call; destroy and showAd dispatch on
     * it. It starts empty, so both do nothing before the first load.
     */
    private String platform = "";
    /**
     * Attempt number sent with reports; checkAndLoad resets it to 1 and each reported error adds
     * 1, so a primary that fails at attempt 1 leads to the spare being loaded as attempt 2.
     */
    private int noCount = 1;
    /**
     * Time the switch request was posted, used only to log how long the reply took.
     */
    private long requestSwitchTime;
    private BaiduInterstitialFeedAd baiduAd;
    private GdtInterstitialAd gdtAd;
    private InterstitialFeedLoader csjAd;
    private InterstitialAdLoader kjAd;
    private KsNativeLoader ksAd;

    /**
     * Reporting listener for the loaders without bid prices ("bd", "tt", "ks") and for switch
     * failures.
     */
    private AdStateListener adStateListener = new AdStateListener() {
        @Override
        public void show(String platform, String codeId, String codeZoneId, int adCount) {
            // The report's zone is this object's adZoneId, not the codeZoneId the loader passes
            // in.
            reportEvent("show",platform,adZoneId,adCount,"0",codeId,codeZoneId);
        }

        @Override
        public void click(String platform, String codeId, String codeZoneId, int adCount) {
            reportEvent("click",platform,adZoneId,adCount,"0",codeId,codeZoneId);
        }

        @Override
        public void error(String platform, String msg, String isStopSpareAD, String codeId, String codeZoneId, int adCount) {
            // The message is prefixed with the attempt count, e.g. attempt 2 failing with
            // "timeout" sends "2:timeout".
            HttpRequests.postApi6(activity, CodecUtils.encode(AdUrlBuilder.buildExceptionParams(activity,"exception",adZoneId,platform,adCount+":"+msg,codeId,codeZoneId,uuid,adCount)),KjNativeInterstitialAd.this );
            if (switchData != null){
                noCount += 1;
                // Here isStopSpareAD holds the spare platform key and becomes the platform to
                // load, the failed platform becomes oldSub, and the spare key is emptied. So the
                // spare runs once; if it fails too, loadPlatform gets an empty key that matches no
                // case and loading stops. Without switchData nothing is reloaded.
                loadPlatform(isStopSpareAD,platform,"",switchData.getSpareAppID(),switchData.getSpareCodeZoneId(),adCount+1);
            }
        }
    };
    /**
     * Same reporting and spare fallback as adStateListener but with the bid price added; only the
     * "tx" loader uses it. An empty adPrice is sent as "-1".
     */
    private AdStateBidPriceListener bidPriceListener = new AdStateBidPriceListener() {
        @Override
        public void error(String platform, String msg, String isStopSpareAD, String codeId, String codeZoneId, int adCount, int price, String adPrice) {
            HttpRequests.postApi6(activity, CodecUtils.encode(AdUrlBuilder.buildBidExceptionParams(activity,"exception",adZoneId,platform,adCount+":"+msg,codeId,codeZoneId,uuid,adCount,price,TextUtils.isEmpty(adPrice) ? "-1":adPrice)),KjNativeInterstitialAd.this );
            if (switchData != null){
                noCount += 1;
                loadPlatform(isStopSpareAD,platform,"",switchData.getSpareAppID(),switchData.getSpareCodeZoneId(),adCount+1);
            }
        }

        @Override
        public void show(String platform, String codeId, String codeZoneId, int adCount, int price, String adPrice) {
            reportEventWithPrice("show",platform,adZoneId,adCount,"0",codeId,codeZoneId,price,TextUtils.isEmpty(adPrice) ? "-1":adPrice);
        }

        @Override
        public void click(String platform, String codeId, String codeZoneId, int adCount, int price, String adPrice) {
            reportEventWithPrice("click",platform,adZoneId,adCount,"0",codeId,codeZoneId,price,TextUtils.isEmpty(adPrice) ? "-1":adPrice);
        }
    };
    /**
     * Only stores its inputs; nothing is requested until loadAd.
     */
    public KjNativeInterstitialAd(Activity activity, DrawSlot drawSlot, KjInterstitialADListener adListener){
        this.activity = activity;
        this.adZoneId = drawSlot.getAdZoneId();
        this.adListener = adListener;
    }

    /**
     * Only the "tx" and "tt" loaders are released here, and their fields are cleared so showAd
     * finds nothing afterwards; other keys, including an empty one, have no effect.
     */
    public void destroy() {
        switch (platform) {
            case "bd":
                break;
            case "tx":
                if (gdtAd != null) {
                    gdtAd.destroy();
                    gdtAd = null;
                }
                break;
            case "tt":
                if (csjAd != null) {
                    csjAd.destroy();
                    csjAd = null;
                }
                break;
            case "kj":
                break;
            case "ks":
                break;
        }
    }

    public void loadAd(){
        // Releases the loader left from the previous round before a new switch reply can replace
        // the platform key.
        destroy();
        checkAndLoad();
    }

    @Override
    public void onReqFailed(int i, String s) {
        // Only a failed switch request (id 1) is handled; a fresh 32-character uuid is made
        // because no reply supplied one, then the failure is reported and passed to the app
        // listener.
        if (i == 1) {
            Log.i("return","switch_f:" + s);
            uuid = java.util.UUID.randomUUID().toString().replaceAll("-","");
            adStateListener.error("switch",s,"","","",noCount);
            adListener.onFailed(s);
        }
    }

    @Override
    public void onReqSuccess(int i, Object o) {
        long cTime = System.currentTimeMillis();
        if (i == 1){
            Log.i("interface_time","interstitial_switch：" + (cTime - requestSwitchTime));
            // The reply body is decoded with CodecUtils before Gson maps it; if Gson yields null,
            // no callback reaches the app listener.
            switchData = new Gson().fromJson(CodecUtils.decode(o.toString()),newSwitchData.class);
            if (switchData != null) {
                // An empty uuid in the reply is replaced by a random one so this round's reports
                // share an id; a null uuid is kept as is.
                if ("".equals(switchData.getUuid())) {
                    uuid = java.util.UUID.randomUUID().toString().replaceAll("-","");
                }else {
                    uuid = switchData.getUuid();
                }
                if ("200".equals(switchData.getCode())){
                    // Code "200" loads the primary platform with an empty oldSub, so its SDK gets
                    // initialised; the spare key rides along as isStopSpareAD.
                    loadPlatform(switchData.getSource(),"",switchData.getSpareType(),switchData.getAppID(),switchData.getCodeZoneId(),noCount);
                }else{
                    // Any other code fails the app listener at once, using defaults for missing
                    // fields, then reports through adStateListener, whose error path still loads
                    // the platform named by spareType.
                    String msg = switchData.getMsg() != null ? switchData.getMsg() : "未知错误";
                    String code = switchData.getCode() != null ? switchData.getCode() : "0";
                    String isspare = switchData.getSpareType() != null ? switchData.getSpareType() : "";
                    adListener.onFailed(msg);
                    adStateListener.error("switch",msg,isspare,"",code,noCount);
                }
            }

        }
    }

    public void showAd(){
        // Shows the ad held for the current platform key; a missing loader, an empty key or an
        // unmatched key does nothing.
        switch (platform){
            case "bd":
                if (baiduAd != null){
                    baiduAd.show();
                }
                break;
            case "tx":
                if (gdtAd != null){
                    gdtAd.show();
                }
                break;
            case "tt":
                if (csjAd != null){
                    csjAd.show();
                }
                break;
            case "kj":
                if (kjAd != null){
                    kjAd.show();
                }
                break;
            case "ks":
                if (ksAd != null){
                    ksAd.show();
                }
                break;
        }
    }
    private void checkAndLoad(){
        // Enforces an ad-free period after the stored "lastVideoShowTime"; a stored noAdTime of 0
        // is treated as 30.
        long showTime = SpUtils.getLong(activity,"lastVideoShowTime");
        int noAdTime = SpUtils.getInt(activity,"noAdTime") == 0 ? 30 : SpUtils.getInt(activity,"noAdTime");
        // When DateUtils reports the interval has passed, the attempt count restarts at 1 and a
        // "switch" request with type "inScreen" is posted for the zone; otherwise the app listener
        // fails with a message that states noAdTime in minutes.
        if (DateUtils.isIntervalPassed(showTime,System.currentTimeMillis(),noAdTime)){
            noCount = 1;
            HttpRequests.postApi1(activity,CodecUtils.encode(AdUrlBuilder.buildSwitchParams(activity,"switch",adZoneId,"inScreen")),KjNativeInterstitialAd.this);
            requestSwitchTime = System.currentTimeMillis();
        }else {
            adListener.onFailed("您已获得" + noAdTime + "分钟免广告权益");
        }

    }

    /**
     * Posts an encoded event report whose zone is taken from mct and whose id is this round's
     * uuid.
     */
    private void reportEvent(String type ,String platform, String mct,int adCount,String originId,String codeId,String codeZoneId){
        HttpRequests.postApi4(activity,CodecUtils.encode(AdUrlBuilder.buildEventParams(activity,type,mct,adCount,uuid,platform,"",codeId,codeZoneId,"")),KjNativeInterstitialAd.this);
    }
    /**
     * Same as reportEvent with the bid price and ad price added to the report.
     */
    private void reportEventWithPrice(String type ,String platform, String adZoneId,int adCount,String originId,String codeId,String codeZoneId,int price,String adPrice){
        HttpRequests.postApi4(activity,CodecUtils.encode(AdUrlBuilder.buildBidEventParams(activity,type,adZoneId,adCount,uuid,platform,"",codeId,codeZoneId,"",price,adPrice)),KjNativeInterstitialAd.this);
    }
    /**
     * Records the platform key, then builds that platform's loader; a null key clears the key and
     * stops. When the SDK class is missing, the failure goes through the matching listener, which
     * may start the spare, and the app listener fails only when isStopSpareAD is empty, meaning no
     * spare is left.
     */
    private void loadPlatform(String sub, String oldSub,String isStopSpareAD, String adId,String adZoneId,int adCount){
        this.platform = sub == null ? "" : sub;
        if (sub == null) {
            return;
        }
        switch (sub){
            case "bd":
                if (ClassUtils.hasClass("com.baidu.mobads.sdk.api.InterstitialAd")){
                    // Initialisation is skipped only when the previous attempt in this round used
                    // the same platform; oldSub is empty for the primary load.
                    if (!"bd".equals(oldSub)) {
                        AdUtils.initBdSdk(activity, adId);
                    }
                    baiduAd = null;
                    baiduAd = new BaiduInterstitialFeedAd(activity,adListener,adStateListener,adZoneId,isStopSpareAD,adCount);
                }else{
                    Log.e("AdSDK","BD sdk not import , will do nothing");
                    if ("".equals(isStopSpareAD)) {
                        adListener.onFailed("BD sdk not import , will do nothing");
                    }
                    adStateListener.error("bd","BD sdk not import , will do nothing",isStopSpareAD,adZoneId,"",adCount);
                }
                break;
            case "tx":
                if (ClassUtils.hasClass("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")){
                    if (!oldSub.equals("tx") ) {
                        AdUtils.initGdtSdk(activity, adId);
                    }
                    gdtAd = null;
                    // The bid floor from the switch reply goes to the "tx" loader, whose events go
                    // through bidPriceListener.
                    gdtAd = new GdtInterstitialAd(activity,adListener,bidPriceListener,adZoneId,isStopSpareAD,adCount,switchData.getBidFloor());
                }else{
                    Log.e("AdSDK","GDT sdk not import , will do nothing");
                    if ("".equals(isStopSpareAD)) {
                        adListener.onFailed("GDT sdk not import , will do nothing");
                    }
                    bidPriceListener.error("tx","GDT sdk not import , will do nothing",isStopSpareAD,adZoneId,"",adCount,-1,"-1");
                }
                break;
            case "tt":
                if (ClassUtils.hasClass( "com.bytedance.sdk.openadsdk.TTAdNative")) {
                    if (!oldSub.equals("tt")) {
                        // Initialisation is asynchronous: the loader is built only in onSuccess,
                        // so until then csjAd stays null and showAd does nothing. An init error
                        // takes the same fail-and-fallback path as a missing SDK.
                        AdUtils.initCsjSdk(activity, adId, new AdLoadCallback() {
                            @Override
                            public void onSuccess() {
                                csjAd = null;
                                // confirmAgain from the switch reply is handed to the loader.
                                csjAd = new InterstitialFeedLoader(activity, adZoneId,adListener,adStateListener,isStopSpareAD,adCount,switchData.getConfirmAgain());
                            }

                            @Override
                            public void onError(int code, String message) {
                                if("".equals(isStopSpareAD)) {
                                    adListener.onFailed(code + ":" + message);
                                }
                                adStateListener.error("tt",code + ":" + message,isStopSpareAD,adZoneId,"",adCount);
                            }
                        });

                    } else {
                        csjAd = null;
                        csjAd = new InterstitialFeedLoader(activity, adZoneId,adListener,adStateListener,isStopSpareAD,adCount,switchData.getConfirmAgain());
                    }
                }else{
                    Log.e("AdSDK","CSJ sdk not import , will do nothing");
                    if("".equals(isStopSpareAD)){
                        adListener.onFailed("CSJ sdk not import , will do nothing");
                    }
                    adStateListener.error("tt","CSJ sdk not import , will do nothing",isStopSpareAD,adZoneId,"",adCount);
                }
                break;
            case "kj":
                break;
            case "ks":
                if (ClassUtils.hasClass("com.kwad.sdk.api.KsAdSDK")){
                    // Unlike the other platforms, this initialises every time, whatever oldSub is.
                    AdUtils.initKsSdk(activity,adId);
                    ksAd = new KsNativeLoader(activity,adListener,adStateListener,adZoneId,isStopSpareAD,adCount);
                }else{
                    Log.e("AdSDK","KS sdk not import , will do nothing");
                    if ("".equals(isStopSpareAD)) {
                        adListener.onFailed("KS sdk not import , will do nothing");
                    }
                    // This reports "0" as codeZoneId where the other platforms report "".
                    adStateListener.error("ks","KS sdk not import , will do nothing",isStopSpareAD,adZoneId,"0",adCount);

                }
                break;
        }
    }
}
