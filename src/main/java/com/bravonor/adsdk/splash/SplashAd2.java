/*
 * Fetches one splash ad, renders it as a full-width image with a skip view and a logo badge, and
 * handles clicks, impression notices and failures. The constructor starts a request whose reply
 * arrives in onReqSuccess or onReqFailed. A reply with request code 7 is parsed by handleResponse,
 * which fills adResponse and calls renderSplash, which in turn calls bindImage to load the picture
 * through Glide. Glide's callbacks then either report a failure or announce the load and call
 * show. Every failure path ends in reportError, which passes the failure to AdFailureReporter
 * together with both listeners.
 */
package com.bravonor.adsdk.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.ActivityUtils2;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.SpUtils;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdJhBaseDataBean;
import com.bravonor.adsdk.bean.AdJhDataBean;
import com.bravonor.adsdk.bean.AdJhErrorBean;
import com.bravonor.adsdk.bean.AdResponse;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.AdLogo;
import com.bravonor.adsdk.view.AdTag;
import com.bravonor.adsdk.view.roundView;

public class SplashAd2 implements ReqCallBack, RequestListener {
    private Activity activity;
    private KjSplashAdListener listener;
    private BaseAgainAssignAdsListener againListener;
    private roundView skipView;
    private ViewGroup container;
    private RelativeLayout splashContainer;


    private AdResponse adResponse;
    private String unionAppId;
    private String unionZoneId;
    private String spareType;
    private int confirmAgain;
    private LocalChooseBean chooseBean;
    private String[] callbackUrls;
    private String[] clickUrls;
    private ImageView splashImage;
    private long startTime;
    private AdJhDataBean adJhDataBean;
    /**
     * If any argument is null, the constructor returns before storing anything. No request is made
     * and every field, including chooseBean, stays null.
     */
    public SplashAd2(Activity activity, ViewGroup container, roundView skipView, KjSplashAdListener listener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        if(activity==null || container==null || skipView==null || listener==null||againListener==null||chooseBean==null) return;

        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        unionAppId = chooseBean.getUnionAppId();
        unionZoneId = this.chooseBean.getUnionZoneId();
        spareType = this.chooseBean.getSpareType();
        confirmAgain = this.chooseBean.getConfirmAgain();


        // Must run after the chooseBean values are copied, because requestAd sends unionZoneId and
        // unionAppId.
        requestAd();
    }


    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Skips reporting once the activity is finishing. Returning false lets Glide apply its
        // normal failure handling to the target.
        if(activity.isFinishing())return false;
        if(e!=null){
            reportError(e.getMessage(),"");
        }else {
            reportError("bravonor_AD_ERROR","");
        }
        return false;
    }

    @Override
    public void onReqFailed(int resultCode, String result) {
        // Only request code 7 failures are reported; failures for any other code are ignored.
        if(resultCode==7){
            reportError(result,"");
        }

    }

    @Override
    public void onReqSuccess(int requestCode, Object object) {

        // The raw reply is forwarded through postApiData before parsing, so it is sent on even
        // when handleResponse later rejects it. Null or empty replies and other request codes are
        // ignored.
        if(requestCode==7 && object!=null && !TextUtils.isEmpty(object.toString())){
            postApiData(unionAppId, GlobalConstants.JH_REQUEST_URL, object.toString());
            handleResponse(object,requestCode);
        }

    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

        // Once the activity is destroyed, the load is neither announced nor shown. Returning false
        // lets Glide place the image into splashImage itself.
        if(activity.isDestroyed())return false;

            listener.onADLoaded();
            // When IS_LOADSHOW_SPLIT is true, show is not called here, so it must be called
            // separately after onADLoaded.
            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                show();
            }

        return false;
    }

    /**
     * Requires requestAd to have run, so that splashContainer exists.
     */
    public void show() {
        // A view that already has a parent cannot be added again, so splashContainer is detached
        // first. This removes every child of that earlier parent, not only splashContainer.
        if (splashContainer.getParent() != null) {
            ((ViewGroup) splashContainer.getParent()).removeAllViews();
        }
        container.removeAllViews();
        container.addView(splashContainer);//显示开屏广告
        listener.onAdShow();//开屏广告展示
        listener.onADExposure();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);

        AdViewUtils.startCountdown(5, listener, activity, skipView);
    }


    private void requestAd() {

        // Created before the network call, so renderSplash and show always have a layout to fill
        // once a reply arrives.
        splashContainer = new RelativeLayout(activity);

        // Start point for the elapsed-milliseconds log in renderSplash.
        startTime = System.currentTimeMillis();
        HttpRequests.requestJhGet(unionZoneId, unionAppId, activity, this);


    }


    private void postApiData(String appID, String Url, String jhresult) {
        // Builds the apiData parameters from the app id, zone id, endpoint URL and raw reply,
        // encodes them with CodecUtils, and posts them with this object as the callback.
        HttpRequests.postApi9(activity, CodecUtils.encode(ActivityUtils2.buildParams(activity, "apiData", appID, unionZoneId, Url, jhresult)), this);
    }
    private void sendNoticeUrls(String type, String[] urls) {
        // A click sets the stored "jump" value to "0" before the notices go out; both show and
        // click also clear GlobalConstants.JH_VD.
        if("click".equals(type)){
            SpUtils.putString(activity,"jump","0");
        }
        GlobalConstants.JH_VD = "";
        HttpRequests.requestTimestamped(activity,urls, GlobalConstants.JH_APPID,this);

    }
    private void renderSplash(int requestCode) {
        Log.i("interface_time", "Splash_getAD_KJ：" + (System.currentTimeMillis() - startTime));

        splashImage = new ImageView(activity);
        // Width is the full display width and height is the container's last measured height, with
        // FIT_XY stretching the picture to fill that box.
        splashImage.setLayoutParams(new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), container.getMeasuredHeight()));
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        splashContainer.addView(splashImage);

        // skipView comes from outside and may already sit in another layout, so it is detached
        // before being re-added.
        if (skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        // handleResponse always sets adJump to "0", so on this path the skip view is always added.
        if("0".equals(adResponse.getAdJump())){
            splashContainer.addView(skipView);
        }
        bindImage(splashImage, requestCode);
    }
    private void bindImage(ImageView splashImage, final int requestCode) {

        RequestOptions options = new RequestOptions().fitCenter();
        options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The load is skipped for a destroyed activity; then no Glide callback fires, so the ad
        // neither loads nor reports a failure.
        if(!activity.isDestroyed()){
            Glide.with(activity)
                    .load(adResponse.getPicUrl())
                    .listener(this)
                    .apply(options)
                    .into(splashImage);

        }

        if (requestCode == 7) {

            // Show notices go out as soon as binding starts, before the picture has finished
            // loading.
            sendNoticeUrls("show", callbackUrls);
            AdTag adMark = new AdTag(activity);

            AdLogo adLogo = new AdLogo(activity);
            AdLogo adText = new AdLogo(activity);

            RequestOptions options1 = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // The logo uses centerCrop, while the text image reuses the fitCenter options of the
            // main picture.
            RequestOptions myOptions = options1.centerCrop();


            Glide.with(activity)
                    .load(adResponse.getKjAdLogo())
                    .apply(myOptions)
                    .into(adLogo);
            Glide.with(activity)
                    .load(adResponse.getKjAdText())
                    .apply(options)
                    .into(adText);

            if (adLogo.getParent() != null) {
                ((ViewGroup) adLogo.getParent()).removeView(adLogo);
            }
            if (adText.getParent() != null) {
                ((ViewGroup) adText.getParent()).removeView(adText);
            }
            if (adMark.getParent() != null) {
                ((ViewGroup) adMark.getParent()).removeView(adMark);
            }
            // The logo and text images are grouped inside the AdTag, which is then laid over the
            // splash picture.
            adMark.addView(adLogo);
            adMark.addView(adText);


            splashContainer.addView(adMark);
        }
        // The listener is set on container, so a tap anywhere in the host container counts, not
        // only a tap on the image.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestCode == 7) {
                    if (adResponse == null) {
                        return;
                    }
                    // The fast-click guard limits only the click callback, the click notices and
                    // the click record; the dismiss and navigation below run on every tap.
                    if (!AdViewUtils.isFastClick()) {
                        AdViewUtils.markClicked();
                            listener.onAdClick();
                            sendNoticeUrls("click", clickUrls);
                        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
                    }


                    listener.onAdDismiss();

                    // A deep link is tried first. If it is empty, or startActivity throws (for
                    // example when no app handles the URI), canOpenUrl stays false and the click
                    // URL is used instead.
                    boolean canOpenUrl = false;
                    try {

                            String deepLink = adResponse.getDeepLink();
                            if (!TextUtils.isEmpty(deepLink)) {
                                Uri uri = Uri.parse(deepLink);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                                canOpenUrl = true;
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ((!canOpenUrl) && (!TextUtils.isEmpty(adResponse.getClickUrl()))) {

                        // "2" comes from interaction 2 in handleResponse. Such ads go to
                        // download.down with confirmAgain, while any other value opens the click
                        // URL and title in AppActivity.
                        if ("2".equals(adResponse.isDownApp())) {
                            FileInfo fileInfo = new FileInfo(
                                    adResponse.getAdId(), adResponse.getClickUrl(),  adResponse.getAppName(), 0L, 0L, adResponse.getTargetPack(), adResponse.getBrandName(), adResponse.getIconUrl(), adResponse.getAppVersionName(), adResponse.getPermissions(), adResponse.getPrivacy());
                            fileInfo.setAdJhDataBean(adJhDataBean);
                            fileInfo.setMsg(unionZoneId,"cue","splash");

                            download.down(activity, fileInfo, confirmAgain);
                        } else {

                            Intent intent = new Intent(activity, AppActivity.class);
                            intent.putExtra("bravonor_adUrl", adResponse.getClickUrl());
                            intent.putExtra("bravonor_adTitle", adResponse.getTitle());
                            activity.startActivity(intent);
                        }
                    }

                }
            }
        });
    }

    private void handleResponse(Object object, int requestCode) {

            // A reply with a full section is treated as an ad; one without it is parsed again as
            // an error.
            AdJhBaseDataBean adJhBaseDataBean = new Gson().fromJson(object.toString(), AdJhBaseDataBean.class);
            if (adJhBaseDataBean != null) {
                AdJhDataBean full = adJhBaseDataBean.getFull();
                if (full != null) {
                    this.adJhDataBean = full;
                    adResponse = new AdResponse();
                    int interaction = full.getInteraction();
                    System.out.println("interaction=。。。。"+interaction);
                    // Interaction 3 is rejected with code "3" before adResponse is filled, so
                    // nothing is rendered.
                    if(interaction==3){
                        reportError("interaction 3 not supported", "3");
                        return;
                    }
                    if(interaction==2){
                        // For interaction 2, the package name is also kept in a global visible to
                        // other code in the process.
                        GlobalConstants.JH_INSTALL_PACKAGENAME = full.getPkgname();
                    }
                    adResponse.setClickUrl(full.getClcUrl());
                    adResponse.setAppName(full.getAppName());
                    adResponse.setTargetPack(full.getPkgname());
                    chooseBean.setAdId(full.getAdid());
                    adResponse.setDownApp(interaction+"");


                    callbackUrls = full.getCallbackNoticeUrls();
                    clickUrls = full.getClickNoticeUrls();

                    // Ad width and height are stored as text in globals; for example, 1080 becomes
                    // "1080".
                    GlobalConstants.JH_RW = full.getAdw()+"";
                    GlobalConstants.JH_RH = full.getAdh()+"";

                    adResponse.setPicUrl(full.getImgSrc());
                    adResponse.setDeepLink(full.getDeepLink());
                    adResponse.setAdIdJh(full.getAdid());
                    String adLogo = full.getAdLogo();
                    // A missing logo or text URL is stored as "" rather than null.
                    if (adLogo == null || adLogo.length() == 0) {
                        adLogo = "";

                    }
                    adResponse.setKjAdLogo(adLogo);
                    String adText = full.getAdText();
                    if (adText == null || adText.length() == 0) {
                        adText = "";

                    }
                    adResponse.setKjAdText(adText);
                    adResponse.setAdJump("0");

                    renderSplash(requestCode);
                } else {
                    AdJhErrorBean adJhErrorBean = new Gson().fromJson(object.toString(), AdJhErrorBean.class);
                    if (adJhErrorBean != null) {

                        String errorMsg = adJhErrorBean.getErrorMsg();
                        // Splits the error text on ':' into code and message. For example, "E1:no
                        // fill" reports message "no fill" with code "E1", while "timeout" reports
                        // "timeout" with an empty code; anything after a second ':' is dropped.
                        String[] msg = (errorMsg == null ? "" : errorMsg).split(":");

                        if (msg.length > 1) {
                            reportError(msg[1],msg[0]);
                        } else {
                            reportError(msg[0],"");
                        }
                    }
                }
            }


    }
    private void reportError(String e,String code) {
        // Records the message and code on chooseBean, then passes both listeners to
        // AdFailureReporter. Nothing happens when the constructor returned early and chooseBean is
        // null.
        if(chooseBean!=null){
            chooseBean.setExcpMsg(e);
            chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
        }
    }
}
