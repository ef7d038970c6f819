/*
 * Builds a splash advert served by the SDK's own backend. On construction it posts an encrypted
 * request URL; the response is decoded and parsed, and for a fill showAd builds a container with a
 * full-width image plus either a tap hotspot or a shake prompt, then loads the picture with Glide.
 * When the picture is ready it reports the load and, unless GlobalConstants.IS_LOADSHOW_SPLIT is
 * set, attaches the container to the parent at once; otherwise the caller must call showSplash. A
 * tap or shake opens a download or an in-app page for the first advert. Failures at any stage set
 * an exception type on the bean and go through reportError.
 */
package com.bravonor.adsdk.loader2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.ShakeSensor;
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdData;
import com.bravonor.adsdk.bean.AdResponse;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

public class SplashAdLoader implements ReqCallBack, RequestListener,View.OnClickListener{

    private Activity activity;
    private ViewGroup parentView;
    private roundView splashView;
    private AdData adData;
    private RelativeLayout container;
    private ImageView adImage;
    private KjSplashAdListener listener;
    private BaseAgainAssignAdsListener againListener;
    private LocalChooseBean chooseBean;

    private String adZoneId;
    /**
     * Each of these flags is compared with 1. With regionClick on, a hotspot is drawn. Otherwise,
     * with isShake on, a shake prompt and sensor are used. With onlyRegionClick on, only the
     * hotspot or the shake button takes clicks, not the whole parent view.
     */
    private int regionClick;
    private int confirmAgain;
    private int onlyRegionClick;
    private int isShake;
    private ShakeSensor shakeSensor;
    /**
     * This one-shot flag lets a shake trigger the click handling only once.
     */
    private boolean isShake1 = true;


    //热区尺寸(dp)
    private int hotspotBottomMargin = 85;
    /**
     * These values are converted from dp to pixels in showAd. The hotspot width is
     * GlobalConstants.Width minus both side margins. For example, at density 3 on a 1080-pixel
     * width, 30+30 dp is 180 px, giving a 900 px wide, 180 px tall bar placed 255 px above the
     * bottom.
     */
    private int hotspotLeftMargin = 30;
    private int hotspotRightMargin = 30;
    private int hotspotHeight = 60;
    private TextView tv_hotspot;


    public SplashAdLoader(Activity mActivity, ViewGroup container, roundView splashView, KjSplashAdListener splashAdListener, BaseAgainAssignAdsListener baseAgainAssignAdsListener, LocalChooseBean localChooseBean1) {

        // All six arguments are needed; if any is null, nothing is requested.
        if (mActivity != null && container != null && splashView != null && splashAdListener != null && baseAgainAssignAdsListener != null&& localChooseBean1 != null) {
            this.activity  = mActivity;
            this.parentView = container;
            this.splashView = splashView;
            this.listener = splashAdListener;
            this.againListener = baseAgainAssignAdsListener;
            this.chooseBean = localChooseBean1;

            // The request uses the bean's ad zone id, not its union zone id.
            adZoneId = chooseBean.getAdZoneId();
            regionClick = chooseBean.getRegionClick();
            confirmAgain = chooseBean.getConfirmAgain();
            onlyRegionClick = chooseBean.getOnlyRegionClick();
            isShake = chooseBean.getIsShake();
            loadSplashResource();
        }

    }

    private void loadSplashResource() {
        // The URL for the "splash" type and this zone is built, then encrypted, then posted. The
        // result comes back to onReqSuccess or onReqFailed on this object.
        HttpRequests.postApi0(activity, CodecUtils.encrypt(AdUrlBuilder.build(activity.getApplicationContext(), "splash", adZoneId)), this);
    }

    /**
     * 停止摇一摇监听
     */
    private void stopShake() {
        // The sensor only exists when there is no hotspot and shake is on, the same condition
        // under which showSplash starts it.
        if (regionClick != 1) {
            if (isShake == 1) {
                if (shakeSensor != null) {
                    shakeSensor.stop();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // 图片加载失败
        if(parentView!=null){
            // The parent is cleared so that no half-built splash stays on screen.
            parentView.removeAllViews();
        }
        String errMsg = "开屏素材加载失败";

        // Glide's own message, when there is one, replaces the default.
        if (e != null) errMsg = e.getMessage();
        // The failure type is set to the bean's source rather than "getAD", which marks request
        // failures.
        chooseBean.setExcpType(chooseBean.getSource());
        reportError(errMsg, "");
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false;
    }

    @Override
    public void onReqFailed(int errCode, String failedMsg) {
        // Only failures for request code 0 are reported; other codes are ignored.
        if (errCode == 0) {
            chooseBean.setExcpType("getAD");
            reportError(failedMsg, "");
        }
    }

    @Override
    public void onReqSuccess(int reqCode, Object data) {
        if (reqCode == 0) {
            if(isActivityInvalid()){
                return;
            }
            // The body is decoded before parsing. Only code "200" with an advert counts as a
            // fill. Anything else is reported, with "0" and a generic message standing in for
            // missing fields. A null parse result is dropped silently.
            adData = new Gson().fromJson(CodecUtils.decode(data.toString()), AdData.class);
            if (adData != null) {
                if ("200".equals(adData.getCode()) && adData.getBeanList() != null && !adData.getBeanList().isEmpty()) {
                    chooseBean.setAdId(adData.getBeanList().get(0).getAdId()); // the show reports name the advert shown
                    // showAd only builds the views and starts the image load; nothing becomes
                    // visible until onResourceReady.
                    showAd();
                } else {
                    String errMsg = "未知错误";
                    if (adData.getMsg() != null)
                        errMsg = adData.getMsg();
                    String errCode = "0";
                    if (adData.getCode() != null)
                        errCode = adData.getCode();
                    chooseBean.setExcpType("getAD");
                    reportError(errMsg, errCode);
                }
            }
        }
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {


        // 图片加载成功
        if(isActivityInvalid()){
            // Returning false lets Glide set the picture into the ImageView as usual.
            return false;
        }
        if (listener != null) {
            listener.onADLoaded();
        }
        // With the split flag set, display waits for the caller to call showSplash.
        if(!GlobalConstants.IS_LOADSHOW_SPLIT){
            showSplash();

        }

        return false;
    }

    private void handleClick() {
        // The shake sensor is stopped first, so a shake cannot start click handling again while
        // this click runs.
        stopShake();

        if(isActivityInvalid()){
            return;
        }
        if (adData == null) {
            return;
        }

        // The first click while AdViewUtils is unlocked is reported and takes the lock. Later
        // clicks skip the report but still dismiss and open the target.
        if (!AdViewUtils.isLocked()) {
            AdViewUtils.lock();
            listener.onAdClick();

            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
        }
        // Dismiss is sent on every click, before the target opens.
        listener.onAdDismiss();

        AdResponse adResponse = adData.getBeanList().get(0);
        chooseBean.setAdId(adData.getBeanList().get(0).getAdId());
        // Adverts whose isDownApp is "1" start a download only if they name a target package;
        // without one the click only dismisses.
        if ("1".equals(adResponse.isDownApp())) {
            if (!TextUtils.isEmpty(adResponse.getTargetPack())) {
                FileInfo fileInfo = new FileInfo(adResponse.getAdId(), adResponse.getClickUrl(), adResponse.getAppName(), 0, 0L, adResponse.getTargetPack(), adResponse.getBrandName(), adResponse.getIconUrl(),
                        adResponse.getAppVersionName(), adResponse.getPermissions(), adResponse.getPrivacy());
                fileInfo.setMsg(adZoneId, "kj", "splash");
                // confirmAgain is passed to the download helper as it is.
                download.down(activity, fileInfo, confirmAgain);
            }
        } else {
            Intent intent = new Intent(activity, AppActivity.class);
            intent.putExtra("bravonor_adUrl", adResponse.getClickUrl());
            intent.putExtra("bravonor_adTitle", adResponse.getTitle());
            // NEW_TASK is set on the intent that opens AppActivity with the advert's URL and
            // title.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    private boolean isActivityInvalid() {
        // The lock is also taken when the activity is gone, which suppresses click reports from
        // this point.
        if(activity==null|| activity.isDestroyed() || activity.isFinishing()){
            AdViewUtils.lock();
            return true;
        }
        return false;
    }

    public void showAd() {
        // This is public, so a call before the response has been parsed is reported as a failure
        // to fill.
        if (adData == null) {
            chooseBean.setExcpType("getAD");
            reportError("未匹配到合适广告,请稍后重试", "");
            return;
        }
        if(isActivityInvalid()){
            return;
        }
        container = new RelativeLayout(activity);
        container.setLayoutParams(new RelativeLayout.LayoutParams(GlobalConstants.Width,
                ViewGroup.LayoutParams.MATCH_PARENT));


        adImage = new ImageView(activity);
        // The image height is the parent's measured height, so the parent must already be measured
        // or the image gets zero height.
        adImage.setLayoutParams(new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), parentView.getMeasuredHeight()));
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(adImage);

        //判断是否需要热区
        if (regionClick == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotLeftMargin + hotspotRightMargin, activity.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotHeight, activity.getResources().getDisplayMetrics()));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotBottomMargin, activity.getResources().getDisplayMetrics()));
            final View inflate = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_hotspot, null);
            tv_hotspot = inflate.findViewById(R.id.tv_hotspot);
            tv_hotspot.setLayoutParams(layoutParams);
            // A view that already has a parent cannot be added to another one, so the hotspot is
            // freed by clearing its inflated parent.
            if (tv_hotspot.getParent() != null) {
                ((ViewGroup) tv_hotspot.getParent()).removeAllViews();
            }
            container.addView(tv_hotspot);
            if (onlyRegionClick == 1) {
                // In this case only the hotspot takes taps; in the else branch, taps anywhere on
                // the parent count.
                tv_hotspot.setOnClickListener(this);
            } else {
                parentView.setOnClickListener(this);
            }
        } else {
            if(isActivityInvalid()){
                return;
            }

            if (isShake == 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                final View inflate22 = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_shaketx, null);
                RelativeLayout rl_shake = inflate22.findViewById(R.id.rl_shake);
                RelativeLayout rl_shakeClick = inflate22.findViewById(R.id.rl_shakeClick);

                ImageView iv_shake = inflate22.findViewById(R.id.iv_shake);
                Glide.with(activity)
                        .asGif()
                        .load(R.drawable.yaoyiyao)
                        .into(iv_shake);
                if (rl_shake.getParent() != null) {
                    ((ViewGroup) rl_shake.getParent()).removeAllViews();
                }
                container.addView(rl_shake);
                // 监听震动
                shakeSensor = new ShakeSensor(activity);
                // 注册摇一摇
                AdViewUtils.registerShakeSensor(shakeSensor);
                shakeSensor.setOnShakeListener(new ShakeSensor.OnShakeListener() {
                    @Override
                    public void onShake() {
                        // 震动响应
                        stopShake();
                        if (isShake1) {
                            if(isActivityInvalid()){
                                return;
                            }
                            // The flag is flipped before handleClick, so later shakes fall
                            // through.
                            isShake1 = !isShake1;
                            handleClick();
                        }
                    }
                });
                if (onlyRegionClick == 1) {
                    rl_shakeClick.setOnClickListener(this);
                } else {
                    parentView.setOnClickListener(this);
                }
            } else {
                parentView.setOnClickListener(this);
            }
        }

        if (splashView.getParent() != null) {
            ViewGroup p = (ViewGroup) splashView.getParent();
            // splashView is freed from any previous parent by clearing all of that parent's
            // children.
            p.removeAllViews();
        }
        // splashView is added last, so it sits above the image and the hotspot or shake prompt.
        container.addView(splashView);

        // The image load comes last, so onResourceReady always finds the container complete.
        loadImage(adImage);

    }

    private void loadImage(ImageView adImage) {
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if(isActivityInvalid()){
            return;
        }
        Glide.with(activity)
                .load(adData.getBeanList().get(0).getPicUrl())
                .listener(this)
                .apply(requestOptions)
                .into(adImage);


    }
    public void showSplash(){
        if(isActivityInvalid()){
            return;
        }

        // container is detached from any earlier parent before it is attached to parentView.
        if (container.getParent() != null) {
            ViewGroup rl = (ViewGroup) container.getParent();
            rl.removeAllViews();
        }
        parentView.removeAllViews();
        parentView.addView(container);
        listener.onAdShow();
        listener.onADExposure();

        // Both an exposure and a show are recorded for the same display.
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
        AdFailureReporter.recordAction(activity, chooseBean,AdEventType.SHOW);
        // The countdown is handed to AdViewUtils along with the listener and splashView.
        AdViewUtils.startTimer(5, listener, activity, splashView);
        // The sensor starts only once the splash is visible, so shakes before display are not
        // counted.
        if (regionClick != 1) {
            if (isShake == 1) {
                if (shakeSensor != null) {
                    shakeSensor.start();
                }
            }

        }
    }

    //上报错误
    private void reportError(String error, String errorCode){
        //判空处理
        if(chooseBean!=null){
            // Every failure path in this class ends here, with the type already set on the bean.
            chooseBean.setExcpMsg(error);
            chooseBean.setExcpCode(errorCode);
            AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
        }
    }
}
