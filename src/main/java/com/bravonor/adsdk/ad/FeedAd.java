/*
 * Splash variant that requests a native express ad instead of a network splash view and reuses
 * SplashAd2's display path. The parent constructor calls the overridden loadAd, which renders the
 * ad. onRenderSuccess keeps the view and reports the load. showAd, called immediately or later in
 * split mode, passes the view to present for the skip countdown. Clicks, exposures and errors go
 * through the inherited clicked, exposed and reportError.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.view.roundView;

import java.util.List;

/** CSJ ("tt") express feed ad shown live as a splash, with the library's skip countdown. */
public class FeedAd extends SplashAd2 {
    /**
     * Set only after a successful render. It has no initialiser, so the assignment made from the
     * super constructor's loadAd is not overwritten when this class's fields initialise.
     */
    private View adView;

    public FeedAd(Activity activity, ViewGroup container, roundView skipView, KjSplashAdListener listener,
                  BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        super(activity, container, skipView, listener, againAssignListener, chooseBean);
    }

    @Override
    protected void loadAd() {
        // loadAd runs inside the super constructor, so only fields inherited from SplashAd2 are
        // set at this point.
        TTAdManager manager = TTAdSdk.getAdManager();
        if (manager == null) {
            reportError(0, "TTAdManager IS NULL!");
            return;
        }
        // Width is the screen width in dp, and the height passed is 0. Only one ad is requested,
        // so at most one is delivered.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(chooseBean.getUnionZoneId()).setSupportDeepLink(true)
                .setExpressViewAcceptedSize((int) DisplayUtils.getScreenWidthDp(activity), 0).setAdCount(1).build();
        manager.createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportError(code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list is reported through the same failure path as a network
                // error.
                if (ads == null || ads.isEmpty()) {
                    reportError(0, "ad is null!");
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        clicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        exposed();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        reportError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The view is stored before onADLoaded so that a showAd call made from
                        // that callback can already present it.
                        adView = view;
                        listener.onADLoaded();
                        // In split mode the caller is expected to call showAd itself, after
                        // onADLoaded.
                        if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                            showAd();
                        }
                    }
                });
                // Nothing is shown until render is called; the render callbacks then decide
                // success or failure.
                ad.render();
            }
        });
    }

    @Override
    public void showAd() {
        // Before a successful render, or once the activity is finishing, showAd does nothing.
        if (adView != null && !activity.isFinishing()) {
            present(adView);
        }
    }
}
