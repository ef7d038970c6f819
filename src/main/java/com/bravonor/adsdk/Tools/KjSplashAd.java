/*
 * Handles the splash request and also hosts the switch helpers that Banner reuses. requestSwitch
 * posts the encoded switch request, parseSwitch decodes and checks the reply, switchFailed turns a
 * failure into a report, and chooseBean builds the LocalChooseBean for the primary or the spare
 * network. For a splash, a good reply creates a roundView skip view and a SplashDispatcher with
 * the primary bean. A failure reported back with a spare type loads the spare through that same
 * dispatcher. switchData is set by onReqSuccess before any network can fail.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.BaseAppListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.ActivityUtils2;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.newSwitchData;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.report.SplashDispatcher;
import com.bravonor.adsdk.view.roundView;

import java.util.UUID;

/**
 * Splash entry: asks the switch endpoint (tag 1) which network serves the zone, loads it through
 * SplashDispatcher and, on failure, the spare network once.
 */
public class KjSplashAd implements ReqCallBack<String>, BaseAgainAssignAdsListener {
    private final Activity activity;
    private final DrawSlot drawSlot;
    private final ViewGroup container;
    private final KjSplashAdListener listener;
    /**
     * The switch reply, kept because the spare bean is built from it after the first network
     * fails.
     */
    private newSwitchData switchData;
    /**
     * Dispatcher created for the primary network; the spare is also loaded through it.
     */
    private SplashDispatcher dispatcher;
    /**
     * One skip view per successful reply, shared by the primary and spare loads.
     */
    private roundView skipView;

    public KjSplashAd(Activity activity, DrawSlot drawSlot, ViewGroup container, KjSplashAdListener listener) {
        this.activity = activity;
        this.drawSlot = drawSlot;
        this.container = container;
        this.listener = listener;
    }

    public void loadAndShowAd() {
        // The flag is a static shared by all instances, so it is cleared before each request.
        GlobalConstants.IS_LOADSHOW_SPLIT = false;
        requestSwitch(activity, drawSlot, "splash", this);
    }

    static void requestSwitch(Activity activity, DrawSlot drawSlot, String adForm, ReqCallBack<String> callBack) {
        // Refreshes the global screen size first, because every body built by AdUrlBuilder
        // includes screenWidth and screenHeight.
        ActivityUtils2.init(activity);
        // The body is the base JSON with action "switch", the zone id and the ad form, passed
        // through CodecUtils.encode; callers treat tag 1 as this reply.
        HttpRequests.postApi1(activity, CodecUtils.encode(AdUrlBuilder.buildSwitchParams(activity, "switch", drawSlot.getAdZoneId(), adForm)), callBack);
    }

    /** The switch reply, or null when it is not a "200" reply (the failure is then reported). */
    static newSwitchData parseSwitch(Activity activity, String result, DrawSlot drawSlot, String adForm, BaseAppListener listener,
                                     BaseAgainAssignAdsListener againListener) {
        // The reply is decoded with CodecUtils before Gson maps it; a null result is reported as
        // an empty reply.
        newSwitchData data = new Gson().fromJson(CodecUtils.decode(result), newSwitchData.class);
        // Only code "200" counts as success; any other code is reported with the reply's own msg
        // and code.
        if (data != null && "200".equals(data.getCode())) {
            return data;
        }
        switchFailed(activity, data == null ? "switch reply is empty" : data.getMsg(), data == null ? "" : data.getCode(), drawSlot, adForm, listener, againListener);
        return null;
    }

    static void switchFailed(Activity activity, String msg, String code, DrawSlot drawSlot, String adForm, BaseAppListener listener,
                             BaseAgainAssignAdsListener againListener) {
        // No network has been chosen yet, so the bean carries only the zone, the error, and a
        // fresh uuid: 36 characters minus 4 dashes, giving 32.
        LocalChooseBean bean = new LocalChooseBean(drawSlot.getAdZoneId(), UUID.randomUUID().toString().replaceAll("-", ""), msg, code);
        bean.setAdForm(adForm);
        AdFailureReporter.reportSwitch(activity, bean, listener, againListener);
    }

    /** The first network of a switch reply, or with failed != null its spare after that bean failed. */
    static LocalChooseBean chooseBean(newSwitchData d, DrawSlot drawSlot, String adForm, LocalChooseBean failed) {
        // The primary bean takes the reply's source, spare type, app id and code zone, with index
        // 1. The spare bean takes the spare type, the failed bean's source, the spare app id and
        // code zone, an empty string where the primary has the spare type, and the failed
        // excpIndex plus one.
        LocalChooseBean bean = failed == null
                ? new LocalChooseBean(d.getSource(), "", d.getSpareType(), d.getAppID(), d.getCodeZoneId(), 1)
                : new LocalChooseBean(d.getSpareType(), failed.getSource(), "", d.getSpareAppID(), d.getSpareCodeZoneId(), failed.getExcpIndex() + 1);
        // The zone type follows the same primary or spare choice; null becomes empty.
        String codeZoneType = failed == null ? d.getCodeZoneType() : d.getSpareCodeZoneType();
        bean.setCodeZoneType(codeZoneType == null ? "" : codeZoneType);
        bean.setAdZoneId(drawSlot.getAdZoneId());
        // If the reply has no uuid, a new dashless one is made on each call, so the primary and
        // spare beans then get different uuids.
        bean.setUuid(TextUtils.isEmpty(d.getUuid()) ? UUID.randomUUID().toString().replaceAll("-", "") : d.getUuid());
        bean.setAdForm(adForm);
        bean.setRegionClick(d.getRegionClick());
        bean.setOnlyRegionClick(d.getOnlyRegionClick());
        bean.setIsShake(d.getIsShake());
        bean.setConfirmAgain(d.getConfirmAgain());
        bean.setBidFloor(d.getBidFloor());
        // View size and ad count come from the caller's slot, not from the reply.
        bean.setExpressViewWidth(drawSlot.getExpressViewWidth());
        bean.setExpressViewHeight(drawSlot.getExpressViewHeight());
        bean.setAdNum(drawSlot.getAdNum());
        // For example, codeScale "640:100" gives width 640 and height 100. Any other number of
        // parts, such as "640" or "1:2:3", leaves the size unset. A non-numeric part throws
        // NumberFormatException.
        String[] scale = d.getCodeScale() == null ? new String[0] : d.getCodeScale().split(":");
        if (scale.length == 2) { // the zone's size "width:height"
            bean.setWidth(Integer.parseInt(scale[0].trim()));
            bean.setHeight(Integer.parseInt(scale[1].trim()));
        }
        return bean;
    }

    @Override
    public void onReqSuccess(int tag, String result) {
        if (tag != 1) {
            return;
        }
        switchData = parseSwitch(activity, result, drawSlot, "splash", listener, this);
        if (switchData != null) {
            // A new skip view is created for each successful reply, before the dispatcher that
            // receives it.
            skipView = new roundView(activity);
            // This object is passed as the again-listener, so a failure inside the dispatcher can
            // come back here for the spare.
            dispatcher = new SplashDispatcher(activity, container, skipView, chooseBean(switchData, drawSlot, "splash", null), listener, this);
        }
    }

    @Override
    public void onReqFailed(int tag, String msg) {
        if (tag == 1) {
            switchFailed(activity, msg, "", drawSlot, "splash", listener, this);
        }
    }

    @Override
    public void againAssignAds(String spareType, LocalChooseBean bean) {
        // An empty spare type ends the flow. There is no once-only flag here, so every report that
        // carries a spare type triggers another load.
        if (TextUtils.isEmpty(spareType)) {
            return;
        }
        // Built from switchData, which onReqSuccess set before creating the first dispatcher.
        LocalChooseBean spare = chooseBean(switchData, drawSlot, "splash", bean);
        // A network can fail inside the first dispatcher's constructor, before it is assigned.
        if (dispatcher != null) {
            // The existing dispatcher loads the spare with the same skip view.
            dispatcher.loadWithView(spare, skipView);
        } else {
            dispatcher = new SplashDispatcher(activity, container, skipView, spare, listener, this);
        }
    }
}
