/*
 * Loads and displays an MBridge SDK banner for the placement described by a LocalChooseBean, and
 * relays the SDK's callbacks to the host's BannerAdListener. Building the object starts the work:
 * the constructor checks its arguments, then creates, hands over, sizes and loads the view. Load
 * success, impressions, clicks and closes are forwarded to the host, and clicks and impressions
 * are also recorded through AdFailureReporter. A load failure releases the view, then reports
 * through AdFailureReporter with both listeners.
 */
package com.bravonor.adsdk.ad2;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class BannerAdLoader {

    private Activity activity;
    private BannerAdListener adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    private String[] zoneIds;

    private MBBannerView bannerView;
    private BannerSize bannerSize;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * If any argument is null, the constructor returns before storing anything, so no view is
     * created, nothing loads and no callback ever fires.
     */
    public BannerAdLoader(Activity activity,
                          BannerAdListener adListener,
                          BaseAgainAssignAdsListener againAssignListener,
                          LocalChooseBean chooseBean) {
        if (activity == null || adListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.adListener = adListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        initBanner();
    }

    private void initBanner() {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The union zone id holds two ids separated by ';'
        zoneIds = unionZoneId.split(";");
        // split drops trailing empty parts, so "a;b" loads while "a" or "a;" gives one part and
        // setup stops with no callback; a third part is ignored.
        if (zoneIds.length < 2) {
            return;
        }
        // The bean is rewritten to hold only the first id, so later reports see that id; the same
        // bean given to a new loader would split to one part and load nothing.
        chooseBean.setUnionZoneId(zoneIds[0]);
        bannerView = new MBBannerView(activity);
        bannerSize = new BannerSize(4, 0, 0);
        bannerView.init(bannerSize, zoneIds[0], zoneIds[1]);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(30);
        // The host gets the view before its params are set, so a host that attaches it here
        // decides which params applyLayoutParams keeps.
        adListener.AdView(bannerView);
        applyLayoutParams();
        bannerView.setBannerAdListener(new com.mbridge.msdk.out.BannerAdListener() {
            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                adListener.onAdClose();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                adListener.onAdClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
                // The request id is evaluated as an argument before notifyLoadFailed releases and
                // nulls bannerView, so it still comes from the live view.
                notifyLoadFailed(errorMsg, bannerView == null ? "" : bannerView.getRequestId());
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                adListener.onAdReady();
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                adListener.onAdShow();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.IMPRESSION);
            }
        });
        bannerView.load();
    }

    private void applyLayoutParams() {
        if (bannerView != null) {
            // The height is the banner size's height converted from dp to pixels. The width stays
            // MATCH_PARENT.
            // Keeps the params of the host layout the view is already in (RelativeLayout params crash a LinearLayout host).
            android.view.ViewGroup.LayoutParams lp = bannerView.getLayoutParams() != null ? bannerView.getLayoutParams() : layoutParams;
            lp.height = DisplayUtils.dpToPx(activity, bannerSize.getHeight());
            bannerView.setLayoutParams(lp);
        }
    }

    /**
     * Releases the SDK view and drops the reference; a second call, or a call after setup stopped
     * early, does nothing.
     */
    public void destroy() {
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
    }

    /**
     * The view is released first, then the SDK message becomes the exception message and the
     * request id the exception code; an empty code means the view was already gone.
     */
    private void notifyLoadFailed(String error, String requestId) {
        destroy();
        if (chooseBean != null) {
            chooseBean.setExcpMsg(error);
            chooseBean.setExcpCode(requestId);
        }
        AdFailureReporter.reportFailure(activity, chooseBean, adListener, againAssignListener);
    }
}
