/*
 * Picks the reward-video loader for a LocalChooseBean's source and starts it. dispatchBean reads
 * the source, init flag and union app id from the bean, then checks that the matching SDK class is
 * on the classpath and, for some sources, that a version check passes. It initialises the SDK when
 * the init flag calls for it and builds the loader, which receives the listeners. A missing class,
 * failed version check or failed init becomes a failure report through
 * AdFailureReporter.reportFailure. reloadBean reruns the same dispatch with a new bean and leaves
 * loaders from earlier runs in their public fields.
 */
package com.bravonor.adsdk.report;

import android.app.Activity;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.ClassUtils;
import com.bravonor.adsdk.ad.AdLoadCallback;
import com.bravonor.adsdk.ad.RewardVideoLoader;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.provider.BaiduRewardVideoAd;
import com.bravonor.adsdk.splash3.GdtRewardVideoLoader;
import com.bravonor.adsdk.ksloader.KsRewardVideoLoader;
import com.bravonor.adsdk.ad2.MintegralRewardVideoLoader;
import com.kwad.sdk.api.KsAdSDK;

public class RewardVideoDispatcher {

    private Activity activity;
    private RewardVideoADListener videoListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    //-----KS
    public KsRewardVideoLoader ksRewardVideo;
    /**
     * These are public loader handles. A dispatch assigns only the field for the chosen source and
     * never clears the others.
     */
    public MintegralRewardVideoLoader mintegralRewardVideo;
    public BaiduRewardVideoAd baiduRewardVideo;
    public RewardVideoLoader ttRewardVideo;
    public GdtRewardVideoLoader gdtRewardVideo;

    /**
     * These are refreshed from the bean on each dispatch. The tt init callbacks read fields when
     * they fire, not when they are created.
     */
    private String source;
    private String sourceInitYet;
    private String unionAppId;



    /**
     * A null argument makes the constructor return early with every field null. Later reloadBean
     * calls then store the bean but stop at the guard in dispatchBean.
     */
    public RewardVideoDispatcher(Activity activity,
                                 LocalChooseBean chooseBean,
                                 RewardVideoADListener videoListener,
                                 BaseAgainAssignAdsListener againAssignListener) {
        if (activity == null || chooseBean == null || videoListener == null || againAssignListener == null)
            return;
        this.activity = activity;
        this.videoListener = videoListener;
        this.againAssignListener = againAssignListener;
        dispatchBean(chooseBean);
    }

    public void reloadBean(LocalChooseBean bean) {
        dispatchBean(bean);
    }

    /**
     * The bean fields are cached before the guard. source and sourceInitYet must be non-null,
     * because hashCode and equals are called on them.
     */
    private void dispatchBean(LocalChooseBean chooseBean) {
        if (chooseBean == null) return;
        this.chooseBean = chooseBean;
        source = chooseBean.getSource();
        sourceInitYet = this.chooseBean.getSourceInitYet();
        unionAppId = this.chooseBean.getUnionAppId();

        if (activity == null || this.chooseBean == null || videoListener == null || againAssignListener == null)
            return;

        // 来源需同时匹配哈希值与名称
        int hash = source.hashCode();
        // A branch runs only when both the hash and the equals check pass. A source that matches
        // no branch falls through with no loader and no report.
        if (hash == 3716 && source.equals("")) {
            // Class presence is probed by name before any SDK type is touched. If the class is
            // absent, the failure is reported and no loader is created.
            if (ClassUtils.hasClass("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
                // Init runs unless the bean's init flag equals the compared marker. The loader is
                // built in either case.
                if (!sourceInitYet.equals("")) {
                    AdUtils.initTx(activity, unionAppId);
                }
                gdtRewardVideo = new GdtRewardVideoLoader(activity, videoListener, againAssignListener, this.chooseBean);
            } else {
                reportError("GDT sdk not import , will do nothing","");
            }
        } else if (hash == 3712 && source.equals("tt")) {
            if (ClassUtils.hasClass("com.bytedance.sdk.openadsdk.TTRewardVideoAd")) {
                loadTtReward();
            } else {
                reportError("CSJ sdk not import , will do nothing","");
            }
        } else if (hash == 3432 && source.equals("")) {
            if (ClassUtils.hasClass("com.kwad.sdk.api.KsRewardVideoAd")) {
                // A compareVersion result of 1 reports the failure and ends dispatch before init
                // and loader creation.
                if (ClassUtils.compareVersion("", KsAdSDK.getSDKVersion()) == 1) {
                    reportError("快手SDK版本需大于等于3.3.26","");
                    return;
                }
                if (!sourceInitYet.equals("")) {
                    AdUtils.initKs(activity, unionAppId);
                }
                ksRewardVideo = new KsRewardVideoLoader(activity, videoListener, againAssignListener, this.chooseBean);
            } else {
                reportError("KS sdk not import , will do nothing","");
            }
        } else if (hash == 3138 && source.equals("")) {
            if (ClassUtils.hasClass("com.baidu.mobads.sdk.api.RewardVideoAd")) {
                if (ClassUtils.compareVersion("", AdSettings.getSDKVersion()) == 1) {
                    reportError("版本不得低于Baidu_MobAds_SDK-release_v9.13","");
                    return;
                }
                if (!"".equals(sourceInitYet)) {
                    AdUtils.initBd(activity, unionAppId);
                }
                baiduRewardVideo = new BaiduRewardVideoAd(activity, videoListener, againAssignListener, this.chooseBean);
            } else {
                reportError("BD sdk not import , will do nothing","");
            }
        } else if (hash == 3477 && source.equals("")) {
            if (ClassUtils.hasClass("com.mbridge.msdk.out.MBRewardVideoHandler")) {
                if (!"".equals(sourceInitYet)) {
                    AdUtils.initMb(activity, unionAppId);
                }
                mintegralRewardVideo = new MintegralRewardVideoLoader(activity, videoListener, againAssignListener, this.chooseBean);
            } else {
                reportError("Mintegral sdk not import , will do nothing","");
            }
        }
    }

    /**
     * Writes the message and code into the shared bean and routes it through
     * AdFailureReporter.reportFailure with this dispatcher's listeners. For one source the union
     * zone id is cut to its first ';'-separated entry, for example "a;b" becomes "a". The length
     * check matters for ids such as ";", where split returns an empty array and the id is left
     * unchanged.
     */
    private void reportError(String msg, String excpCode) {
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(excpCode);
        if ("".equals(chooseBean.getSource())) {
            String[] s = chooseBean.getUnionZoneId().split(";");
            if (s.length >= 1) {
                chooseBean.setUnionZoneId(s[0]);
            }
        }
        AdFailureReporter.reportFailure(activity, chooseBean, videoListener, againAssignListener);
    }

    /**
     * If the bean's init flag is not "tt", initTt runs and the loader is only created in
     * onSuccess. On an init error, the int code becomes the string code of the failure report. If
     * the flag is "tt", the loader is built at once.
     */
    private void loadTtReward() {
        if (activity == null) return;
        if (!sourceInitYet.equals("tt")) {
            // The callbacks read activity, the listeners and chooseBean from fields when they
            // fire. A reloadBean before init finishes makes them use the newer bean.
            AdUtils.initTt(activity, unionAppId, new AdLoadCallback() {
                @Override
                public void onSuccess() {
                    ttRewardVideo = new RewardVideoLoader(activity, videoListener, againAssignListener, chooseBean);
                }

                @Override
                public void onError(int code, String message) {
                    reportError(message, code + "");
                }
            });
        } else {
            ttRewardVideo = new RewardVideoLoader(activity, videoListener, againAssignListener, chooseBean);
        }
    }


}
