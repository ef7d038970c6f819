/*
 * Sends ad load failures and ad lifecycle events from the loaders into the reporting pipeline.
 * reportSwitch and reportFailure share one path: the message is built from code and text, passed
 * to the app listener that matches the ad form unless a spare type is set, and written back into
 * the bean. The bean is then reported through AdEventReporter.reportException and usually handed
 * to againAssignAds. recordAction writes the action into the bean, keeps shared-preference
 * timestamps for reward video and splash, and forwards the bean to AdEventReporter.reportAdEvent.
 * Every method changes the passed LocalChooseBean in place, so callers see the rewritten fields
 * afterwards.
 */
package com.bravonor.adsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.BaseAppListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.DateUtils;
import com.bravonor.adsdk.Utils.DeviceInfo;
import com.bravonor.adsdk.Utils.SpUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report2.AdEventReporter;

import java.util.Date;

public class AdFailureReporter {
    /**
     * Marks the failure as a source switch. Clearing the spare type lets reportFailure notify the
     * app when adForm is set. The "switch" exception type survives because reportFailure only
     * fills excpType when it is empty. A null argument makes this a no-op.
     */
    public static void reportSwitch(Context context, LocalChooseBean bean, BaseAppListener appListener, BaseAgainAssignAdsListener againAssignListener) {
        if (context == null || appListener == null || againAssignListener == null || bean == null) {
            return;
        }
        bean.setSpareType("");
        bean.setExcpType("switch");
        reportFailure(context.getApplicationContext(), bean, appListener, againAssignListener);
    }

    /**
     * The app listener gets the message before the index prefix is added, so the app and the
     * report see different strings.
     */
    public static void reportFailure(Context context, LocalChooseBean bean, BaseAppListener appListener, BaseAgainAssignAdsListener againAssignListener) {
        if (context == null || appListener == null || againAssignListener == null || bean == null) {
            return;
        }
        String excpMsg = bean.getExcpMsg();
        String excpCode = bean.getExcpCode();
        String adForm = bean.getAdForm();
        int excpIndex = bean.getExcpIndex();
        String spareType = bean.getSpareType();
        // An empty code leaves the message unchanged, so no leading colon appears.
        if (!TextUtils.isEmpty(excpCode)) {
            excpMsg = excpCode + ":" + excpMsg;
        }
        // A non-empty spare type keeps the failure from the app, since a spare source follows.
        // Only the listener interface for the ad form is called, and a listener of another type is
        // skipped without notice.
        if (TextUtils.isEmpty(spareType) && !TextUtils.isEmpty(adForm)) {
            switch (adForm) {
                case "banner":
                    if (appListener instanceof BannerAdListener) {
                        ((BannerAdListener) appListener).onFailed(excpMsg);
                    }
                    break;
                case "fullScreen":
                case "halfScreen":
                    if (appListener instanceof KjInterstitialFullScreenVideoADListener) {
                        ((KjInterstitialFullScreenVideoADListener) appListener).onFailed(excpMsg);
                    }
                    break;
                case "splash":
                    if (appListener instanceof KjSplashAdListener) {
                        ((KjSplashAdListener) appListener).onFailed(excpMsg);
                    }
                    break;
                case "rewardVideo":
                    if (appListener instanceof RewardVideoADListener) {
                        ((RewardVideoADListener) appListener).videoAdFailed(excpMsg);
                    }
                    break;
                // Native (xxl) failures reach the app only when the bean allows it. A listener
                // that implements both interfaces is told twice.
                case "xxl":
                    if (appListener instanceof NativeAdListener2 && bean.isReturnExcpMsgToApp()) {
                        ((NativeAdListener2) appListener).reqError(excpMsg);
                    }
                    if (appListener instanceof NativeModelListener && bean.isReturnExcpMsgToApp()) {
                        ((NativeModelListener) appListener).reqError(excpMsg);
                    }
                    break;
            }
        }
        bean.setAction(AdEventType.ACTION_ERROR);
        // Example: code "40020", message "no fill" and index 2 give the app "40020:no fill" and
        // the report "2:40020:no fill". For the one source value tested here, ":" and the bid
        // floor are added as a third field.
        bean.setExcpMsg("".equals(bean.getSource()) ? excpIndex + ":" + excpMsg + ":" + bean.getBidFloor() : excpIndex + ":" + excpMsg);
        // An explicit type such as "switch" from reportSwitch is kept; otherwise the source name
        // becomes the exception type.
        if (TextUtils.isEmpty(bean.getExcpType())) {
            bean.setExcpType(bean.getSource());
        }
        // Reporting comes before againAssignAds is called with the same bean instance.
        AdEventReporter.reportException(context.getApplicationContext(), bean);
        // Re-assignment uses the spare type read at the start, before any rewriting. In the other
        // adForm case it also needs isReturnExcpMsgToApp to be true.
        if (!"".equals(adForm)) {
            againAssignListener.againAssignAds(spareType, bean);
        } else {
            if (bean.isReturnExcpMsgToApp()) {
                againAssignListener.againAssignAds(spareType, bean);
            }
        }
    }

    /**
     * Copies the source into adType and stores the action, so every reported event carries both. A
     * null context or bean makes this a no-op.
     */
    public static void recordAction(Context context, LocalChooseBean bean, String action) {
        if (context == null || bean == null) {
            return;
        }
        Context mContext = context.getApplicationContext();
        bean.setAction(action);
        bean.setAdType(bean.getSource());
        // Only a shown reward video updates lastVideoShowTime, in epoch milliseconds.
        if ("rewardVideo".equals(bean.getAdForm()) && AdEventType.ACTION_SHOW.equals(action)) {
            SpUtils.putLong(mContext, "lastVideoShowTime", System.currentTimeMillis()); // the ad-free period KjNativeInterstitialAd keeps
        }
        if ("splash".equals(bean.getAdForm())) {
            if (AdEventType.ACTION_SHOW.equals(action)) {
                // A shown splash sets the "jump" preference to "0".
                SpUtils.putString(mContext, "jump", "0");
            }
            // For splash the event is reported before the daily click check and its network post.
            AdEventReporter.reportAdEvent(mContext.getApplicationContext(), bean);
            if (AdEventType.ACTION_CLICK.equals(action)) {
                // Posts userApp at most once per day as judged by DateUtils.isSameDay against the
                // stored CurrentDay timestamp. The post happens only when the userApp flag is "1",
                // and CurrentDay is written only after the post is issued. With the flag unset,
                // clicks never post and never touch CurrentDay.
                String todayStr = String.valueOf(new Date().getTime());
                if (!DateUtils.isSameDay(todayStr, SpUtils.getString(mContext, "CurrentDay"))) {
                    String userApp = SpUtils.getString(mContext, "userApp");
                    if (!"".equals(userApp) && "1".equals(userApp)) {

                        // The URL is built from collected device info and encoded by CodecUtils
                        // before posting.
                        String apiUrl = AdUrlBuilder.build(mContext, "userApp", DeviceInfo.collect(mContext));
                        HttpRequests.postApi5(mContext, CodecUtils.encode(apiUrl), null);
                        SpUtils.putString(mContext, "CurrentDay", String.valueOf(new Date().getTime()));

                    }
                }
            }
        } else {
            AdEventReporter.reportAdEvent(mContext.getApplicationContext(), bean);
        }

    }

}
