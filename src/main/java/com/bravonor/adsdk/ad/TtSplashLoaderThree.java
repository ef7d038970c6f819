/*
 * Loads one express splash ad through the ad SDK and shows it in the host container, inside a
 * white, full-width stack of layers. The constructor starts the load. The load callback builds the
 * root and touch layers, binds the listeners and calls render. The render-success callback
 * measures the ad, sizes a bottom hotspot strip, and then hands over either the live view or,
 * after a delay, a bitmap snapshot of it. showAd stacks the layers and runs at once, or is left to
 * the caller when GlobalConstants.IS_LOADSHOW_SPLIT is set; every failure goes through
 * reportError.
 */
package com.bravonor.adsdk.ad;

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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

import java.util.List;

/**
 * Each instance serves one ad load. The SDK callbacks write adView, snapshotView, hotspotView, the
 * two layouts, displayType and bottomOffset, and showAd reads them, so showAd must not run before
 * onRenderSuccess has finished.
 */
public class TtSplashLoaderThree {
    private Activity activity;
    private KjSplashAdListener splashListener;
    private ViewGroup container;
    private TextView hotspotView;
    private roundView skipView;
    private TTAdNative adNative;
    private String unionZoneId;
    private LocalChooseBean chooseBean;
    private BaseAgainAssignAdsListener assignListener;
    /**
     * Flags copied from chooseBean. Only the value 1 enables the hotspot strip; with both flags
     * set, the touch filtering in showAd is also turned on.
     */
    private int regionClick;
    private int onlyRegionClick;
    private RelativeLayout rootLayout, touchLayout;
    private View adView;
    private ImageView snapshotView;

    /**
     * All four are dp values, converted with the screen density where they are used. bottomOffset
     * is overwritten in onRenderSuccess when the ad leaves more room below it.
     */
    private int bottomOffset = 85, sideMarginLeft = 30, sideMarginRight = 30, hotspotHeight = 60; //底部间距，两边间距,点睛高度
    /**
     * Height in px used by the render checks: the container's measured height, or
     * GlobalConstants.Height when that is still 0.
     */
    private int screenHeight = 0;
    private int displayType; //展示样式：1 渲染后的view截图 2 直接展示渲染后的view

    /**
     * Stores the collaborators, reads the union zone id and click flags from chooseBean, and
     * starts loading right away.
     */
    public TtSplashLoaderThree(Activity activity, ViewGroup container, roundView skipView,
                               KjSplashAdListener splashListener, BaseAgainAssignAdsListener assignListener, LocalChooseBean chooseBean) {
        // Any null argument leaves the instance unloaded and unreported, because loading starts
        // only below this check.
        if (activity == null || container == null || skipView == null || splashListener == null || assignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.splashListener = splashListener;
        this.assignListener = assignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        regionClick = this.chooseBean.getRegionClick();
        onlyRegionClick = this.chooseBean.getOnlyRegionClick();
        loadAd();
    }

    /**
     * Builds the final view stack in drawing order: live ad, optional snapshot, touch layer, skip
     * view and optional hotspot. It then puts the root layer into the cleared container and
     * reports the show.
     */
    public void showAd() {
        if (isActivityGone()) {
            return;
        }
        if (container == null) {
            reportError(0, "广告容器为空");
            return;
        }
        // Clearing the container also drops the invisible live view that snapshot mode attached to
        // it during rendering.
        if (container != null) {
            container.removeAllViews();
        }
        adView.setVisibility(View.VISIBLE);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        rootLayout.addView(adView);
        // Added after the live view, the snapshot bitmap is drawn on top of it and hides it.
        if (displayType == 1) {
            if (snapshotView.getParent() != null) {
                ((ViewGroup) snapshotView.getParent()).removeAllViews();
            }
            rootLayout.addView(snapshotView);
        }

        if (touchLayout.getParent() != null) {
            ((ViewGroup) touchLayout.getParent()).removeAllViews();
        }
        rootLayout.addView(touchLayout);
        // The touch layer starts non-clickable, so touches reach the ad unless the hotspot filter
        // below changes that.
        touchLayout.setClickable(false);

        if (skipView != null) {
            if (skipView.getParent() != null) {
                ((ViewGroup) skipView.getParent()).removeView(skipView);
            }
            rootLayout.addView(skipView);
            // Starts a 5-unit countdown on the skip view, with splashListener as the receiver.
            AdViewUtils.startSkipCountdown(5, splashListener, activity, skipView);
        }
        if (regionClick == 1) {
            if (hotspotView.getParent() != null) {
                ((ViewGroup) hotspotView.getParent()).removeAllViews();
            }
            rootLayout.addView(hotspotView);
            if (onlyRegionClick == 1) {
                //响应点屏点击事件
                touchLayout.setClickable(true);
                // Example at density 3 with a 1080x2000 px touch layer and the default offsets: a
                // press counts as inside only if X is between 90 and 990 and Y is between
                // 2000-435=1565 and 2000-255=1745. A larger bottomOffset set by onRenderSuccess
                // moves this band up.
                touchLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            float X = (int) event.getX();
                            float Y = (int) event.getY();
                            if (X >= dpToPx(activity, sideMarginLeft)
                                    && X <= touchLayout.getWidth()-dpToPx(activity,sideMarginRight)
                                    && (Y >= touchLayout.getHeight()-dpToPx(activity,bottomOffset+hotspotHeight)
                                    && Y <= touchLayout.getHeight()-dpToPx(activity,bottomOffset))) {
                                //关闭点屏事件
                                touchLayout.setClickable(false);
                            } else {
                                touchLayout.setClickable(true);
                            }
                        }
                        // Returning false lets the layer's own touch handling run afterwards, so
                        // the flag just set decides this same press. A clickable layer absorbs it;
                        // a non-clickable layer lets it reach the ad below.
                        return false;
                    }
                });
            }
        }
        if (rootLayout.getParent() != null) {
            ((ViewGroup) rootLayout.getParent()).removeAllViews();
        }
        container.addView(rootLayout);
        splashListener.onAdShow();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
    }

    /**
     * Requests one express ad sized to the screen width in dp. The outcome arrives only through
     * the listener callbacks, never as a return value.
     */
    private void loadAd() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (ttAdManager == null) {
            reportError(0, "TTAdManager IS NULL!");
            return;
        }
        adNative = ttAdManager.createAdNative(activity);

        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(unionZoneId);

        AdSlot adSlot = builder.setSupportDeepLink(true)
                .setExpressViewAcceptedSize((int) DisplayUtils.getScreenWidthDp(activity), 0)
                .setAdCount(1)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                reportError(code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                if (ad == null || ad.isEmpty() || ad.size() == 0) {
                    reportError(0, "ad is null!");
                    return;
                }
                if (isActivityGone()) {
                    return;
                }
                // Read at load time; a container that has not been measured yet reports 0, hence
                // the fallback.
                screenHeight = container.getMeasuredHeight();
                if (screenHeight == 0) {
                    screenHeight = GlobalConstants.Height;
                }
                rootLayout = new RelativeLayout(activity);
                // Both layers use GlobalConstants.Width and full height, so the touch layer spans
                // the whole ad area.
                RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(GlobalConstants.Width, ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.setLayoutParams(relparams);
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                touchLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams relparams2 = new RelativeLayout.LayoutParams(GlobalConstants.Width, ViewGroup.LayoutParams.MATCH_PARENT);
                touchLayout.setLayoutParams(relparams2);
                // Only the first ad of the list is used. Its listeners are attached before
                // render() so that the render callbacks reach bindAd's listener.
                bindAd(ad.get(0));
                bindCallbacks(ad.get(0));
                ad.get(0).render();
            }
        });
    }

    /**
     * Picks displayType from the ad's image mode, then attaches the interaction listener that
     * finishes the layout. A mode outside both listed groups is reported and gets no listener, so
     * the ad is never shown.
     */
    private void bindAd(TTNativeExpressAd ad) {
        int mode = ad.getImageMode();
        if (mode == 2
                || mode == 3
                || mode == 4
                || mode == 16
        ) {
            displayType = 1;
        } else if (mode == 5
                || mode == 15
                || mode == 166
        ) {
            displayType = 2;
        } else {
            reportError(mode, "图片展示样式错误");
            return;
        }
        if (ad == null) {
            reportError(0, "ad is null!");
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The countdown is stopped before the click and the dismissal are reported back to
                // back.
                AdViewUtils.stopSkipCountdown();
                splashListener.onAdClick();
                splashListener.onAdDismiss();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdShow(View view, int type) {
                if (splashListener != null) {
                    splashListener.onADExposure();
                }
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                reportError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isActivityGone()) {
                    return;
                }
                // The view is measured unconstrained to get its natural size in px; the width and
                // height passed to this callback are not used.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int adWidth = view.getMeasuredWidth();
                final int adHeight = view.getMeasuredHeight();
                if (adWidth == 0 || adHeight == 0) {
                    reportError(0, "渲染异常");
                    return;
                }
                // Example with screenHeight 2000: the limit is 2000/5*2 = 800 px. An ad 1400 px
                // high leaves 600 and passes; an ad 1100 px high leaves 900 and is reported.
                if ((screenHeight - adHeight) > (screenHeight / 5 * 2)) {
                    reportError(0, "开屏容器不可见");
                    return;
                }
                //广告高度加底部间距小于容器高度时，底部间距取剩余高度
                if ((screenHeight - adHeight) > dpToPx(activity, bottomOffset)) {
                    bottomOffset = pxToDp(activity, screenHeight - adHeight);
                }
                //热文本
                RelativeLayout.LayoutParams relparams3 = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (sideMarginLeft + sideMarginRight), activity.getResources().getDisplayMetrics()))
                        , (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotHeight, activity.getResources().getDisplayMetrics())));
                relparams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relparams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relparams3.setMargins(0, 0, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomOffset, activity.getResources().getDisplayMetrics())));
                View view3 = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_hotspot, null);
                hotspotView = view3.findViewById(R.id.tv_hotspot);
                hotspotView.setLayoutParams(relparams3);
                adView = view;
                if (displayType == 1) {
                    snapshotView = new ImageView(activity);
                    ViewGroup.LayoutParams lpSkip = new ViewGroup.LayoutParams(GlobalConstants.Width, ViewGroup.LayoutParams.MATCH_PARENT);
                    snapshotView.setLayoutParams(lpSkip);
                    // In snapshot mode the live view is attached, invisible, to the container so
                    // it gets laid out before the bitmap is taken.
                    view.setVisibility(View.INVISIBLE);
                    if (view != null && view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    if (container == null) {
                        return;
                    }
                    container.addView(view);
                    // The shared delay is reset to its base value, then raised by 100 on API 23
                    // and by 200 on API 22 and lower.
                    GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND_VALUE;
                    if (Build.VERSION.SDK_INT == 23) {
                        GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND + 100;
                    } else if (Build.VERSION.SDK_INT <= 22) {
                        GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND + 200;
                    }
                    // 延时后把渲染好的view截图展示
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            // The bitmap has the measured size, and FIT_XY stretches it over the
                            // snapshot view's full-width, full-height bounds.
                            Bitmap bitmap = Bitmap.createBitmap(adWidth, adHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas(bitmap);
                            view.draw(canvas2);
                            snapshotView.setImageBitmap(bitmap);
                            snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (splashListener != null) {
                                splashListener.onADLoaded();
                            }
                            // Without the split flag the ad is shown as soon as it is ready; with
                            // the flag set, the caller has to call showAd.
                            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                                showAd();
                            }
                        }
                    }, GlobalConstants.TIME_SECOND);
                } else if (displayType == 2) {
                    if (splashListener != null) {
                        splashListener.onADLoaded();
                    }
                    if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                        showAd();
                    }
                }
            }
        });
    }

    /**
     * The dislike callbacks do nothing. The only video event handled is a pause, which can end the
     * splash.
     */
    private void bindCallbacks(final TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
            }

            @Override
            public void onCancel() {
            }
        });
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {

            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoAdPaused() {
                // Whether the skip view is clickable is read before the countdown stops. The
                // splash is dismissed here only when the skip view was not clickable.
                boolean flag = AdViewUtils.isSkipClickable();
                AdViewUtils.stopSkipCountdown();
                if (flag == false) {
                    splashListener.onAdDismiss();
                }
                return;
            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onClickRetry() {

            }
        });
    }

    /**
     * Turns the numeric code into a string for the exception fields.
     */
    private void reportError(int code, String msg) {
        reportException(msg, "" + code);
    }

    private int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 30 dp at density 2.75 gives 82.5 + 0.5 = 83 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Checking the activity also stops the skip countdown, so every early return through this
     * check also stops the timer.
     */
    private boolean isActivityGone() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            AdViewUtils.stopSkipCountdown();
            return true;
        }
        return false;
    }

    private int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp. Example: 600 px at density 3 gives 200 + 0.5, truncated to
        // 200.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Stores the message and code on chooseBean when it is present. AdFailureReporter then
     * receives both listeners to handle the failure.
     */
    private void reportException(String msg, String code) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
        }
        AdFailureReporter.reportFailure(activity, chooseBean, splashListener, assignListener);
    }
}
