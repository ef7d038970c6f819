/*
 * Loads native express ads from the ad SDK for a splash screen, keeps one by eCPM and bid floor,
 * renders it, and stacks the live ad, a bitmap snapshot of it, a touch overlay, the countdown and
 * an optional hotspot label into one container. The constructor starts loadAd at once, and the SDK
 * callbacks then fill the shared fields in order: onADLoaded sets currentAdView, containerHeight,
 * adContainer and clickOverlay, and onRenderSuccess sets adView, hotspotText, snapshotView and may
 * change bottomMarginDp. show() needs all of those, so it may run only after the delayed snapshot
 * task in onRenderSuccess; that task calls it itself unless GlobalConstants.IS_LOADSHOW_SPLIT is
 * true. Failures at any step go through reportFailure, and show, exposure and click events go
 * through reportEvent, both of which write eCPM data into chooseBean.
 */
package com.bravonor.adsdk.splash3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.view.roundView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 开屏广告加载+展示。
 */
public class SplashAdController {
    private Activity activity;
    private ViewGroup viewGroup;
    private roundView countdownView;
    private KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener assignListener;
    private LocalChooseBean chooseBean;
    private NativeExpressAD nativeAd;
    private NativeExpressADView currentAdView;
    private String unionZoneId;
    private int bidFloor;
    /**
     * Set to 1, this adds the hotspot label in show(); onlyRegionClick set to 1 as well makes the
     * overlay block touches outside that label.
     */
    private int regionClick;
    private int onlyRegionClick;
    /**
     * Number of ads requested from loadAD; it stays 1 unless chooseBean.getAdNum() is positive.
     */
    private int adCount = 1;

    /**
     * Hotspot geometry in dp, used both to place the label and to hit-test touches; bottomMarginDp
     * can be raised in onRenderSuccess to match the blank space under the ad.
     */
    private int bottomMarginDp = 85;
    private int leftMarginDp = 30;
    private int rightMarginDp = 30;
    private int hotspotHeightDp = 60;
    /**
     * Pixel height of viewGroup taken in onADLoaded, or GlobalConstants.Height when it measures 0;
     * it sizes the snapshot and drives the blank-space checks.
     */
    private int containerHeight = 0;

    private RelativeLayout adContainer;
    /**
     * ImageView holding a bitmap of the rendered ad; it is added after adView, so it draws on top
     * of the live ad.
     */
    private ImageView snapshotView;
    private TextView hotspotText;
    /**
     * Full-size top layer; while clickable it consumes touches, and while not clickable touches
     * fall through to the views below.
     */
    private RelativeLayout clickOverlay;
    private View adView;

    /**
     * If any argument is null the constructor returns before setting fields, so loadAd never runs
     * and no listener is ever called.
     */
    public SplashAdController(Activity activity, ViewGroup viewGroup, roundView countdownView,
                              KjSplashAdListener splashListener, BaseAgainAssignAdsListener assignListener,
                              LocalChooseBean chooseBean) {
        if (activity == null || viewGroup == null || countdownView == null
                || splashListener == null || assignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.countdownView = countdownView;
        this.splashListener = splashListener;
        this.assignListener = assignListener;
        this.chooseBean = chooseBean;
        this.adCount = 1;
        this.unionZoneId = chooseBean.getUnionZoneId();
        this.regionClick = chooseBean.getRegionClick();
        this.onlyRegionClick = chooseBean.getOnlyRegionClick();
        this.bidFloor = chooseBean.getBidFloor();

        if (chooseBean.getAdNum() > 0) {
            this.adCount = chooseBean.getAdNum();
        }

        // Loading starts here, and every later step happens in the asynchronous SDK callbacks.
        loadAd();
    }

    public void show() {
        if (isActivityGone()) return;
        if (viewGroup == null) {
            reportFailure(0, "\u5f00\u5c4f\u5e7f\u544a\u5bb9\u5668viewGroup\u4e3a\u7a7a");
            return;
        }

        if (viewGroup != null) {
            // Clearing viewGroup also drops the invisible ad view that onRenderSuccess attached
            // there for layout.
            viewGroup.removeAllViews();
        }
        // The ad view was left invisible while the snapshot was taken and is shown again now,
        // under the snapshot.
        adView.setVisibility(View.VISIBLE);

        // removeAllViews on the old parent also detaches any siblings there, not just this view.
        // The same holds for the other re-parentings below, except the countdown view.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        adContainer.addView(adView);

        if (snapshotView.getParent() != null) {
            ((ViewGroup) snapshotView.getParent()).removeAllViews();
        }
        adContainer.addView(snapshotView);

        if (clickOverlay.getParent() != null) {
            ((ViewGroup) clickOverlay.getParent()).removeAllViews();
        }
        adContainer.addView(clickOverlay);
        // The overlay starts non-clickable so touches reach the ad unless the region rule below
        // turns it on.
        clickOverlay.setClickable(false);

        if (countdownView != null) {
            if (countdownView.getParent() != null) {
                ((ViewGroup) countdownView.getParent()).removeView(countdownView);
            }
            adContainer.addView(countdownView);
            // Starts the countdown with 5 as its count and hands it the splash listener, activity
            // and countdown view.
            AdViewUtils.startCountdown(5, splashListener, activity, countdownView);
        }

        if (regionClick == 1) {
            if (hotspotText.getParent() != null) {
                ((ViewGroup) hotspotText.getParent()).removeAllViews();
            }
            adContainer.addView(hotspotText);

            if (onlyRegionClick == 1) {
                clickOverlay.setClickable(true);
                // The overlay swallows touches everywhere except over the hotspot area
                clickOverlay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Each ACTION_DOWN re-decides clickability before the overlay's own touch
                        // handling runs; returning false leaves that handling in place, so the
                        // touch is consumed only when the overlay stays clickable. With density 2
                        // and a 1080x1920 overlay at default margins, the pass-through box is x 60
                        // to 1020 and y 1630 to 1750.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            if (x >= dpToPx(activity, leftMarginDp)
                                    && x <= clickOverlay.getWidth() - dpToPx(activity, rightMarginDp)
                                    && y >= clickOverlay.getHeight() - dpToPx(activity, bottomMarginDp + hotspotHeightDp)
                                    && y <= clickOverlay.getHeight() - dpToPx(activity, bottomMarginDp)) {
                                clickOverlay.setClickable(false);
                            } else {
                                clickOverlay.setClickable(true);
                            }
                        }
                        return false;
                    }
                });
            }
        }

        // Detaches the container from any parent it kept from an earlier show before adding it to
        // viewGroup.
        if (adContainer.getParent() != null) {
            ((ViewGroup) adContainer.getParent()).removeAllViews();
        }
        viewGroup.addView(adContainer);
        // Records SHOW with the chosen ad's eCPM and level, or -1 and "-1" when no ad was chosen.
        splashListener.onAdShow();
        reportEvent(AdEventType.SHOW, currentAdView == null ? -1 : currentAdView.getECPM(),
                currentAdView == null ? "-1" : currentAdView.getECPMLevel());
    }

    private void loadAd() {
        if (viewGroup == null) {
            reportFailure(0, "\u5f00\u5c4f\u5e7f\u544a\u5bb9\u5668viewGroup\u4e3a\u7a7a");
            return;
        }

        // Cleared until a new render creates a fresh snapshot.
        snapshotView = null;
        // Full width with automatic height; the real pixel size is read only after rendering in
        // onRenderSuccess.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeAd = new NativeExpressAD(activity, adSize, unionZoneId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                // Passes the SDK's own error code and message through reportFailure.
                reportFailure(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (isActivityGone()) return;
                if (list == null || list.isEmpty() || list.size() == 0) {
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    reportFailure(0, "ad is null!");
                    return;
                }

                // An eCPM of -1 on the first ad means no price, so that ad is used without a floor
                // check. Otherwise the highest eCPM strictly above 0 wins, and ties keep the
                // earlier ad: eCPMs 30, 50, 50 choose the second ad. If none is above 0 and
                // currentAdView is still null, the first ad is used.
                if (list.get(0).getECPM() == -1) {
                    currentAdView = list.get(0);
                } else {
                    int maxEcpm = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getECPM() > maxEcpm) {
                            maxEcpm = list.get(i).getECPM();
                            currentAdView = list.get(i);
                        }
                    }
                    if (currentAdView == null) {
                        currentAdView = list.get(0);
                    }
                    // For example, a chosen eCPM of 50 with a floor of 60 fails here, and
                    // reportFailure then sends a loss report carrying the floor.
                    if (currentAdView.getECPM() < bidFloor) {
                        reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR);
                        return;
                    }
                }

                // Ads whose pattern type is 2 are rejected with failure type 2 instead of being
                // rendered.
                if (currentAdView.getBoundData().getAdPatternType() == 2) {
                    reportFailure(2, "\u5e7f\u544a\u6837\u5f0f\u51fa\u9519");
                } else {
                    containerHeight = viewGroup.getMeasuredHeight();
                    if (containerHeight == 0) {
                        containerHeight = GlobalConstants.Height;
                    }

                    // Container and overlay are built before render() so that onRenderSuccess and
                    // show() find them in place.
                    adContainer = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            GlobalConstants.Width, RelativeLayout.LayoutParams.MATCH_PARENT);
                    adContainer.setLayoutParams(params);
                    adContainer.setBackgroundColor(Color.parseColor("#ffffff"));

                    clickOverlay = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams clickParams = new RelativeLayout.LayoutParams(
                            GlobalConstants.Width, RelativeLayout.LayoutParams.MATCH_PARENT);
                    clickOverlay.setLayoutParams(clickParams);

                    // The result arrives in onRenderFail or onRenderSuccess.
                    currentAdView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                reportFailure(0, "\u5e7f\u544a\u6837\u5f0f\u6e32\u67d3\u5931\u8d25");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (isActivityGone()) return;
                // Goes on for unpriced ads (-1) or ads at or above the floor, and only priced ads
                // get a win report carrying their own eCPM.
                if (nativeExpressADView.getECPM() == -1 || nativeExpressADView.getECPM() >= bidFloor) {
                    if (nativeExpressADView.getECPM() >= bidFloor) {
                        EcpmReporter.reportBidResult(nativeExpressADView, 0, nativeExpressADView.getECPM());
                    }

                    // UNSPECIFIED specs give the ad's natural size, and a zero width or height
                    // aborts the load.
                    nativeExpressADView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int width = nativeExpressADView.getMeasuredWidth();
                    final int height = nativeExpressADView.getMeasuredHeight();

                    if (width == 0 || height == 0) {
                        reportFailure(0, "\u6e32\u67d3\u5f02\u5e38");
                        return;
                    }

                    // Rejects the ad when the blank space under it is over two fifths of the
                    // container: with containerHeight 1920 the limit is 384*2 = 768, so an ad 1100
                    // high (gap 820) fails and one 1400 high (gap 520) passes.
                    if (containerHeight - height > (containerHeight / 5) * 2) {
                        reportFailure(0, "\u5f00\u5c4f\u5bb9\u5668\u4e0d\u53ef\u89c1");
                        return;
                    }

                    // A gap wider than the bottom margin moves the margin up to the gap, so the
                    // hotspot sits at the bottom edge of the ad: a 520 px gap at density 2 sets
                    // bottomMarginDp to 260. The field keeps this value for the touch test.
                    if (containerHeight - height > dpToPx(activity, bottomMarginDp)) {
                        bottomMarginDp = pxToDp(activity, containerHeight - height);
                    }

                    // Label width is GlobalConstants.Width minus both side margins, height is
                    // hotspotHeightDp, and it is centered at the bottom above bottomMarginDp.
                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                            GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginDp + rightMarginDp, activity.getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotHeightDp, activity.getResources().getDisplayMetrics()));
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMarginDp, activity.getResources().getDisplayMetrics()));

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Inflated without a parent; only the tv_hotspot view is kept and given the
                    // new layout params.
                    View hotspotView = inflater.inflate(R.layout.bravonor_adsdk_hotspot, null);
                    hotspotText = hotspotView.findViewById(R.id.tv_hotspot);
                    hotspotText.setLayoutParams(textParams);

                    adView = nativeExpressADView;
                    snapshotView = new ImageView(activity);
                    // The snapshot spans the full width and containerHeight, and FIT_XY later
                    // stretches the bitmap to that size.
                    ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(GlobalConstants.Width, containerHeight);
                    snapshotView.setLayoutParams(imageParams);

                    // The ad is attached invisible so it gets laid out in the hierarchy and can
                    // draw into the bitmap without showing yet.
                    nativeExpressADView.setVisibility(View.INVISIBLE);
                    if (nativeExpressADView != null && nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeAllViews();
                    }
                    if (viewGroup == null) {
                        return;
                    }
                    viewGroup.addView(nativeExpressADView);

                    // The delay is a shared static: it resets to TIME_SECOND_VALUE, then gets 100
                    // ms more on API 23 and 200 ms more on API 22 and below.
                    GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND_VALUE;
                    if (Build.VERSION.SDK_INT == 23) {
                        GlobalConstants.TIME_SECOND += 100;
                    } else if (Build.VERSION.SDK_INT <= 22) {
                        GlobalConstants.TIME_SECOND += 200;
                    }

                    // Draw the rendered ad into a bitmap once it has had time to lay out
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityGone()) return;
                            // The bitmap uses the measured size from above, and the ad is drawn
                            // into it before the listener hears onADLoaded.
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            nativeExpressADView.draw(canvas);
                            snapshotView.setImageBitmap(bitmap);
                            snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (splashListener != null) {
                                splashListener.onADLoaded();
                            }
                            // When load and show are split, the caller must call show() after
                            // onADLoaded.
                            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                                show();
                            }
                        }
                    }, GlobalConstants.TIME_SECOND);
                } else {
                    reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // The listener is told of exposure even when the SDK passes a null view, and only
                // the event record needs the view.
                splashListener.onADExposure();
                if (nativeExpressADView == null) return;
                reportEvent(AdEventType.EXPOSURE, nativeExpressADView.getECPM(), nativeExpressADView.getECPMLevel());
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // A click counts as both click and dismiss for the splash listener.
                splashListener.onAdClick();
                splashListener.onAdDismiss();
                if (nativeExpressADView == null) return;
                reportEvent(AdEventType.CLICK, nativeExpressADView.getECPM(), nativeExpressADView.getECPMLevel());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });

        // Video ads start muted under auto-play policy 1.
        nativeAd.setVideoOption(new VideoOption
                .Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build());
        nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAd.loadAD(adCount);
    }

    /**
     * For priced ads, sends a bid-loss report first: code 1 with the floor when the message is
     * BELOW_BID_FLOOR, otherwise code 10001 with -1. The failure type becomes the string error
     * code.
     */
    private void reportFailure(int type, String message) {
        if (currentAdView != null && currentAdView.getECPM() != -1) {
            if (message.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                EcpmReporter.reportBidResult(currentAdView, 1, bidFloor);
            } else {
                EcpmReporter.reportBidResult(currentAdView, 10001, -1);
            }
        }
        reportError(message, "" + type,
                currentAdView == null ? -1 : currentAdView.getECPM(),
                currentAdView == null ? "-1" : currentAdView.getECPMLevel());
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up: 85 dp at density 2.75 gives 233.75 + 0.5, which becomes 234 px.
        return (int) (dp * scale + 0.5f);
    }

    private int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 520 px at density 2 gives 260 + 0.5, which becomes 260 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * Also cancels the countdown, so each callback that checks it stops the timer once the
     * activity is finishing or destroyed.
     */
    private boolean isActivityGone() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            AdViewUtils.cancelCountdown();
            return true;
        }
        return false;
    }

    /**
     * Does nothing without chooseBean; otherwise it stores the error details and eCPM on the bean
     * and hands it to the failure reporter along with both listeners.
     */
    private void reportError(String message, String errorCode, int ecpm, String ecpmLevel) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(message);
            chooseBean.setExcpCode(errorCode);
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);
            com.bravonor.adsdk.report.AdFailureReporter.reportFailure(activity, chooseBean, splashListener, assignListener);
        }
    }

    private void reportEvent(String eventType, int ecpm, String ecpmLevel) {
        if (chooseBean != null) {
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);
        }
        // The action is recorded even when chooseBean is null; only the eCPM update is skipped.
        com.bravonor.adsdk.report.AdFailureReporter.recordAction(activity, chooseBean, eventType);
    }
}
