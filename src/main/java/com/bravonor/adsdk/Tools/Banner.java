/*
 * Drives one banner request end to end. loadAd posts the switch request, onReqSuccess parses the
 * reply and picks the primary network, and load starts that network's loader after checking that
 * the network's SDK classes are present. Every failure goes through AdFailureReporter with this
 * object as the again-listener: a failed switch request, a missing SDK, an unknown source, or a
 * CSJ set-up error. When againAssignAds receives a spare type, the spare network is tried at most
 * once per loadAd, and it is built from switchData. Loaders are kept in fields so destroy can
 * release them.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.text.TextUtils;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.ClassUtils;
import com.bravonor.adsdk.ad.AdLoadCallback;
import com.bravonor.adsdk.ad.BannerLoader;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.newSwitchData;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.jd.JdBannerAd;
import com.bravonor.adsdk.provider.BaiduBannerAd;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * Banner entry: asks the switch endpoint (tag 1) which network serves the zone, starts that
 * network's banner loader and, on failure, the spare network's once.
 */
public class Banner implements ReqCallBack<String>, BaseAgainAssignAdsListener {
    private final Activity activity;
    private final DrawSlot drawSlot;
    private final BannerAdListener listener;
    /**
     * Reply of the last successful switch request. chooseBean reads both the primary and the spare
     * fields from it, so a spare load needs it to be non-null.
     */
    private newSwitchData switchData;
    /**
     * Set when the spare load starts and cleared by loadAd, so repeated failure reports within one
     * cycle start at most one spare.
     */
    private boolean spareLoaded;
    /**
     * One reference per network loader, kept for destroy; the kj loader has no field.
     */
    private BannerLoader ttBanner;
    private com.bravonor.adsdk.ad2.BannerAdLoader mbBanner;
    private BaiduBannerAd bdBanner;
    private JdBannerAd jdBanner;
    private com.bravonor.adsdk.splash3.BannerAdLoader txBanner;
    private com.bravonor.adsdk.loader.BannerAdLoader iflyBanner;

    public Banner(Activity activity, DrawSlot drawSlot, BannerAdListener listener) {
        this.activity = activity;
        this.drawSlot = drawSlot;
        this.listener = listener;
    }

    /** Screen width minus the banner width, in dp (used by the CSJ banner). */
    public void setTtLeftAndRightSpaceW(int dp) {
        // Writes a static global, so the value applies to every CSJ banner created after this
        // call, not only to this instance.
        GlobalConstants.LEFT_AND_RIGHT_SPASE_DP = dp;
    }

    public void loadAd() {
        // Reset before the request so that a new cycle can fall back to the spare network once
        // again.
        spareLoaded = false;
        // The reply comes back through onReqSuccess or onReqFailed with tag 1.
        KjSplashAd.requestSwitch(activity, drawSlot, "banner", this);
    }

    /** The "kj" banner has no destroy: its refresh timer stops with the activity. */
    public void destroy() {
        // Each loader is released only if this instance created it; calling destroy before any
        // load does nothing.
        if (ttBanner != null) {
            ttBanner.destroyAd();
        }
        if (mbBanner != null) {
            mbBanner.destroy();
        }
        if (bdBanner != null) {
            bdBanner.destroy();
        }
        if (jdBanner != null) {
            jdBanner.destroy();
        }
        if (txBanner != null) {
            txBanner.destroy();
        }
        if (iflyBanner != null) {
            iflyBanner.destroy();
        }
    }

    @Override
    public void onReqSuccess(int tag, String result) {
        // Only the switch request uses tag 1; other tags are ignored here.
        if (tag != 1) {
            return;
        }
        // When parseSwitch returns null it has already reported the failure, so nothing more
        // happens here.
        switchData = KjSplashAd.parseSwitch(activity, result, drawSlot, "banner", listener, this);
        if (switchData != null) {
            // A null failed bean selects the primary network, starting with excpIndex 1.
            load(KjSplashAd.chooseBean(switchData, drawSlot, "banner", null));
        }
    }

    @Override
    public void onReqFailed(int tag, String msg) {
        if (tag == 1) {
            KjSplashAd.switchFailed(activity, msg, "", drawSlot, "banner", listener, this);
        }
    }

    @Override
    public void againAssignAds(String spareType, LocalChooseBean bean) {
        // An empty spare type means there is no network to fall back to; otherwise the spare is
        // tried only the first time in this cycle.
        if (!TextUtils.isEmpty(spareType) && !spareLoaded) {
            spareLoaded = true;
            // chooseBean builds the spare bean from switchData's spare fields, with the failed
            // bean's source and its excpIndex plus one, so 1 becomes 2.
            load(KjSplashAd.chooseBean(switchData, drawSlot, "banner", bean));
        }
    }

    /**
     * Dispatches on the bean's source code. Each third-party branch first checks for a class of
     * that SDK, so a build without the SDK reports a failure and constructs no loader. It then
     * records the app id through AdUtils and constructs the loader, passing this object along.
     */
    private void load(final LocalChooseBean bean) {
        // A null source becomes empty. The switch then falls to default and reports an unknown
        // source, instead of throwing NullPointerException on a null switch string.
        String source = bean.getSource() == null ? "" : bean.getSource();
        String appId = bean.getUnionAppId();
        switch (source) {
            case "kj":
                // The kj loader is not stored, so destroy never reaches it.
                new com.bravonor.adsdk.loader2.BannerAdLoader(activity, listener, this, bean);
                break;
            case "tt":
                if (ClassUtils.hasClass("com.bytedance.sdk.openadsdk.TTAdNative")) {
                    // The CSJ loader is created only inside the callback, after AdUtils confirms
                    // the ad manager exists. An error becomes a failure report with the code as
                    // text, so -1 is sent as "-1".
                    AdUtils.initTt(activity, appId, new AdLoadCallback() {
                        @Override
                        public void onSuccess() {
                            ttBanner = new BannerLoader(activity, listener, Banner.this, bean);
                        }

                        @Override
                        public void onError(int code, String message) {
                            fail(bean, message, code + "");
                        }
                    });
                } else {
                    fail(bean, "CSJ sdk not import , will do nothing", "");
                }
                break;
            case "mb":
                // The remaining networks follow one pattern: class check, then record the app id,
                // then create the loader synchronously.
                if (ClassUtils.hasClass("com.mbridge.msdk.out.MBBannerView")) {
                    AdUtils.initMb(activity, appId);
                    mbBanner = new com.bravonor.adsdk.ad2.BannerAdLoader(activity, listener, this, bean);
                } else {
                    fail(bean, "Mintegral sdk not import , will do nothing", "");
                }
                break;
            case "bd":
                if (ClassUtils.hasClass("com.baidu.mobads.sdk.api.AdView")) {
                    AdUtils.initBd(activity, appId);
                    bdBanner = new BaiduBannerAd(activity, listener, this, bean);
                } else {
                    fail(bean, "BD sdk not import , will do nothing", "");
                }
                break;
            case "jd":
                if (ClassUtils.hasClass("com.jd.ad.sdk.imp.banner.JadBanner")) {
                    AdUtils.initJd(activity, appId);
                    jdBanner = new JdBannerAd(activity, listener, this, bean);
                } else {
                    fail(bean, "JZT sdk not import , will do nothing", "");
                }
                break;
            case "tx":
                if (ClassUtils.hasClass("com.qq.e.ads.banner2.UnifiedBannerView")) {
                    AdUtils.initTx(activity, appId);
                    txBanner = new com.bravonor.adsdk.splash3.BannerAdLoader(activity, listener, this, bean);
                } else {
                    fail(bean, "GDT sdk not import , will do nothing", "");
                }
                break;
            case "ifly":
                if (ClassUtils.hasClass("com.shu.priory.IFLYBannerAd")) {
                    AdUtils.initIfly(activity, appId);
                    iflyBanner = new com.bravonor.adsdk.loader.BannerAdLoader(activity, listener, this, bean);
                } else {
                    fail(bean, "IFLY sdk not import , will do nothing", "");
                }
                break;
            default:
                // Empty and unrecognised sources are reported the same way as a missing SDK, so
                // the spare path still applies.
                fail(bean, "unknown ad source " + source, "");
        }
    }

    /**
     * Writes the message and code onto the bean itself before reporting, so the report carries
     * which network failed and why. The code is empty for failures that did not come from an SDK
     * callback.
     */
    private void fail(LocalChooseBean bean, String msg, String code) {
        bean.setExcpMsg(msg);
        bean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity, bean, listener, this);
    }
}
