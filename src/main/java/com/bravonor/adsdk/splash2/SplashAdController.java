/*
 * Loads one splash ad from the ad API, shows it in the host container, and turns a tap or a shake
 * into click handling. The constructor checks its arguments, copies the interaction settings from
 * the LocalChooseBean and calls loadAd. loadAd posts an encoded request with this object as the
 * callback, and onReqSuccess decodes and parses the reply before handing it to apiListener.
 * apiListener keeps the first ad item; its show step loads the picture with Glide, stacks the
 * image, logos, interaction view and skip view in adLayout, and reports show and exposure. Errors
 * from loading, parsing, request failure or a failed image load go through showError, which clears
 * the container and passes the details to AdFailureReporter.
 */
package com.bravonor.adsdk.splash2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjApiListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.FileUtils;
import com.bravonor.adsdk.Utils.IdUtils;
import com.bravonor.adsdk.Utils.NoticeUtils;
import com.bravonor.adsdk.Utils.ShakeDetector;
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdKjApiData;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

/**
 * Acts as the request callback for its own API call; only request id 13 is handled in both
 * callback methods.
 */
public class SplashAdController implements ReqCallBack<String> {

    Activity activity;
    ViewGroup adContainer;

    roundView skipView;
    KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener againAssignListener;
    LocalChooseBean chooseBean;

    String adZoneId;
    private String unionZoneId;
    /**
     * Holds the whole parsed reply from the last successful load; its id seeds the download file
     * id in onAdClickApi.
     */
    AdKjApiData adData;
    /**
     * The first ad of the reply. It is null until onAdLoadSucessApi runs, and it is set before the
     * show step builds any clickable view.
     */
    AdKjApiData.AdKjApiItemData adItem;
    // 互动区域
    int regionClickMode;
    /**
     * Passed unchanged to download.down when a click starts an app download.
     */
    int confirmAgain;
    /**
     * When 1, only the hotspot or shake area gets the click listener; otherwise the whole
     * adContainer does.
     */
    int onlyRegionClick;
    /**
     * When 1, the shake view and detector are used, but only if regionClickMode is not 1.
     */
    int shakeMode;
    /**
     * Rebuilt by loadAd and again by onAdShowApi; the show step's instance is the one attached to
     * adContainer.
     */
    RelativeLayout adLayout;
    /**
     * Filled from the reply's seat before onAdLoadSucessApi runs. Until then it is empty, so early
     * errors carry the type "i_" with nothing after it.
     */
    String seat = "";
    // 互动默认值
    int hotspotBottomMargin = 85;
    /**
     * These hotspot sizes are in dp and are converted with the screen density. At density 3 the
     * bar is GlobalConstants.Width minus 180px wide (1080 gives 900). It is 180px tall and sits
     * 255px above the bottom.
     */
    int hotspotLeftMargin = 30;
    int hotspotRightMargin = 30;
    int hotspotHeight = 60;
    /**
     * Created fresh on each show in shake mode; it stays null in other modes, which stopShake and
     * the trigger step check.
     */
    ShakeDetector shakeDetector;
    /**
     * Latch that lets only the first shake fire a click; the shake listener flips it to false.
     */
    boolean shakeArmed = true;

    public SplashAdController(Activity activity, ViewGroup adContainer, roundView skipView, KjSplashAdListener splashListener,
                              BaseAgainAssignAdsListener againAssignListener, LocalChooseBean bean) {
        // If any argument is null, the constructor returns with every field unset. No request is
        // made and nothing is reported, because showError needs chooseBean.
        if (activity == null || adContainer == null || skipView == null || splashListener == null || againAssignListener == null || bean == null) {
            return;
        }
        this.activity = activity;
        this.adContainer = adContainer;
        this.skipView = skipView;
        this.splashListener = splashListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = bean;
        adZoneId = chooseBean.getAdZoneId();
        unionZoneId = chooseBean.getUnionZoneId();
        regionClickMode = chooseBean.getRegionClick();
        confirmAgain = chooseBean.getConfirmAgain();
        onlyRegionClick = chooseBean.getOnlyRegionClick();
        shakeMode = chooseBean.getIsShake();
        // Construction starts the network request at once; no separate load call is needed.
        loadAd();
    }

    /**
     * Internal pipeline for load, show, error, timeout and click; both the request callbacks and
     * the view listeners feed into it.
     */
    public KjApiListener apiListener = new KjApiListener() {

        @Override
        public void onAdErrorApi(String errorCode, String msg) {
            showError(errorCode, msg);
        }

        @Override
        public void onAdLoadSucessApi(AdKjApiData adData) {
            if (isActivityInvalid()) return;
            SplashAdController.this.adData = adData;
            // Only the first ad is used. A null list, an empty list or a null first element goes
            // to showError with an empty code.
            if (SplashAdController.this.adData.getAdms() != null && SplashAdController.this.adData.getAdms().size() > 0 && SplashAdController.this.adData.getAdms().get(0) != null) {
                adItem = SplashAdController.this.adData.getAdms().get(0);
                // seat is already set by onReqSuccess, so the ad type becomes "i_" plus the
                // reply's seat.
                chooseBean.setAdId(IdUtils.toAdId(adItem.getAdId()));
                chooseBean.setAdType("i_" + seat);
                if (splashListener != null) {
                    splashListener.onADLoaded();
                }
                // When IS_LOADSHOW_SPLIT is false, the ad is shown straight after loading.
                // Otherwise showing waits for a separate call to onAdShowApi.
                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                    // The show step ignores both arguments, so nulls are passed.
                    apiListener.onAdShowApi(null, null);
                }
            } else {
                showError("", "暂无广告数据");
            }
        }

        @Override
        public void onAdShowApi(ViewGroup widgetLayout, Object obj) {
            if (isActivityInvalid()) return;
            // Clears any earlier ad views before a new layout is added, so showing twice does not
            // stack two layouts.
            adContainer.removeAllViews();
            adLayout = new RelativeLayout(activity);
            // The width comes from GlobalConstants.Width, and -1 is MATCH_PARENT for the height.
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, -1);
            adLayout.setLayoutParams(adLayoutParams);
            if (adLayout.getParent() != null) {
                ((ViewGroup) adLayout.getParent()).removeAllViews();
            }
            adContainer.addView(adLayout);

            // Covers show being called before a successful load, as well as an ad without a
            // picture address.
            if (adItem == null || TextUtils.isEmpty(adItem.getPicUrl())) {
                showError("0", "图片地址为空");
                return;
            }
            String imageUrl = adItem.getPicUrl();
            if (isActivityInvalid()) return;
            // The Glide request is tied to the activity, and its callbacks arrive later, so
            // validity is checked again inside them.
            Glide.with((Activity) activity)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed picture load is reported like any other error, so the
                            // container is cleared and the failure is passed on.
                            showError("0", "图片加载失败");
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The activity may have finished while the bitmap was loading.
                            if (isActivityInvalid()) return;
                            // A null or zero-width bitmap builds nothing and reports nothing; the
                            // container keeps only the empty adLayout.
                            if (resource != null && resource.getWidth() != 0) {
                                ImageView adImage = new ImageView(activity);
                                adImage.setLayoutParams(new RelativeLayout.LayoutParams(GlobalConstants.Width, -1));
                                // FIT_XY stretches the picture to fill the full width and height,
                                // ignoring its aspect ratio.
                                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                adImage.setImageBitmap(resource);
                                if (adImage.getParent() != null) {
                                    ((ViewGroup) adImage.getParent()).removeAllViews();
                                }
                                adLayout.addView(adImage);
                                // 展示联盟logo
                                if (!TextUtils.isEmpty(adItem.getAlliedLogo())) {
                                    // The partner logo is a 10dp square in the bottom-right corner
                                    // with 12dp margins. At density 2.75 it is 27px square,
                                    // because 27.5 is truncated by the int cast, and the margins
                                    // are 33px.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 10,
                                            activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 10,
                                            activity.getResources().getDisplayMetrics()));

                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    params.setMargins(0, 0, (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 12f,
                                            activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 12f,
                                            activity.getResources().getDisplayMetrics()));
                                    ImageView logoImage = new ImageView(activity);
                                    // The logo loads asynchronously into a view that is added
                                    // straight away, so it appears once Glide finishes.
                                    Glide.with((Activity) activity)//加载url
                                            .load(adItem.getAlliedLogo())
                                            .into(logoImage);
                                    logoImage.setLayoutParams(params);
                                    if (logoImage.getParent() != null) {
                                        ((ViewGroup) logoImage.getParent()).removeAllViews();
                                    }
                                    adLayout.addView(logoImage);
                                }
                                // 展示SDK logo
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 10,
                                        activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 10,
                                        activity.getResources().getDisplayMetrics()));
                                // The SDK's own logo uses the same 10dp size, in the bottom-left
                                // corner with 12dp left and bottom margins; it is added whether or
                                // not a partner logo exists.
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                params.setMargins((int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 12f,
                                        activity.getResources().getDisplayMetrics()), 0, 0, (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 12f,
                                        activity.getResources().getDisplayMetrics()));
                                ImageView openImage = new ImageView(activity);
                                openImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.bravonor_sdk_logo));
                                openImage.setLayoutParams(params);
                                if (openImage.getParent() != null) {
                                    ((ViewGroup) openImage.getParent()).removeAllViews();
                                }
                                adLayout.addView(openImage);
                                // A regionClickMode of 1 takes precedence, so shakeMode is not
                                // consulted on this path.
                                if (regionClickMode == 1) {
                                    // The bar is the layout width minus the left and right dp
                                    // margins together, centred at the bottom.
                                    RelativeLayout.LayoutParams hotSpotParams = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, hotspotLeftMargin + hotspotRightMargin,
                                            activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, hotspotHeight,
                                            activity.getResources().getDisplayMetrics()));
                                    hotSpotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    hotSpotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    hotSpotParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, hotspotBottomMargin,
                                            activity.getResources().getDisplayMetrics()));
                                    // Inflated with no root, so tv_hotspot is still a child of the
                                    // inflated layout until it is detached below.
                                    View hotSpot = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_hotspot, null);
                                    TextView tv_hotspot = hotSpot.findViewById(R.id.tv_hotspot);
                                    tv_hotspot.setLayoutParams(hotSpotParams);
                                    // A view can have only one parent; emptying the inflated
                                    // parent lets the TextView be added to adLayout.
                                    if (tv_hotspot.getParent() != null) {
                                        ((ViewGroup) tv_hotspot.getParent()).removeAllViews();
                                    }
                                    adLayout.addView(tv_hotspot);
                                    if (onlyRegionClick == 1) {
                                        bindClick(tv_hotspot);
                                    } else {
                                        bindClick(adContainer);
                                    }
                                } else {
                                    if (isActivityInvalid()) return;
                                    // Shake mode shows a GIF prompt and arms a ShakeDetector; the
                                    // detector is only started later by trigger.
                                    if (shakeMode == 1) {
                                        RelativeLayout.LayoutParams hotSpotParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        hotSpotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        hotSpotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        View shake = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_shaketx, null);
                                        RelativeLayout rl_shake = shake.findViewById(R.id.rl_shake);
                                        RelativeLayout rl_shakeClick = shake.findViewById(R.id.rl_shakeClick);
                                        ImageView iv_shake = shake.findViewById(R.id.iv_shake);
                                        Glide.with((Activity) activity)
                                                .asGif()
                                                .load(R.drawable.yaoyiyao)
                                                .into(iv_shake);
                                        // rl_shake is detached from its inflated parent for the
                                        // same reason as the hotspot bar.
                                        if (rl_shake.getParent() != null) {
                                            ((ViewGroup) rl_shake.getParent()).removeAllViews();
                                        }
                                        adLayout.addView(rl_shake);
                                        // 初始化摇一摇监听器
                                        shakeDetector = new ShakeDetector(activity);
                                        AdViewUtils.bindShake(shakeDetector);
                                        // The detector is stopped on the first shake. The armed
                                        // flag is then flipped so a later callback cannot fire a
                                        // second click, and an invalid activity skips the click.
                                        shakeDetector.setOnShakeListener(() -> {
                                            stopShake();
                                            if (shakeArmed) {
                                                if (isActivityInvalid()) return;
                                                shakeArmed = !shakeArmed;
                                                apiListener.onAdClickApi(null);
                                            }
                                        });
                                        // The click target for shake mode is the separate
                                        // rl_shakeClick view, not the GIF container.
                                        if (onlyRegionClick == 1) {
                                            bindClick(rl_shakeClick);
                                        } else {
                                            bindClick(adContainer);
                                        }
                                    } else {
                                        // With neither hotspot nor shake mode, a tap anywhere in
                                        // the container counts as a click.
                                        bindClick(adContainer);
                                    }
                                }
                                if (isActivityInvalid()) return;
                                if (skipView != null) {
                                    // The skip view is detached from any previous parent so it can
                                    // be added here without an exception; that former parent's
                                    // other children stay.
                                    if (skipView.getParent() != null) {
                                        ((ViewGroup) skipView.getParent()).removeView(skipView);
                                    }
                                    adLayout.addView(skipView);
                                    // Hands the skip view and the splash listener to AdViewUtils
                                    // with the value 5; the skip behaviour itself lives there.
                                    AdViewUtils.showSkip(5, splashListener, activity, skipView);
                                }
                                // This layout listener removes itself first, so the container's
                                // measured size is written to the global fields only once, after
                                // the next layout pass.
                                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                GlobalConstants.KJ_API_WIDTH = adContainer.getMeasuredWidth();
                                                GlobalConstants.KJ_API_HEIGHT = adContainer.getMeasuredHeight();
                                            }
                                        });
                                // Show is reported before exposure, both to the listener and to
                                // AdFailureReporter, each time the image is placed.
                                splashListener.onAdShow();
                                splashListener.onADExposure();
                                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
                                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
                                // 统计展示
                                if (adItem.getCallbackNoticeUrls() != null) {
                                    // Impression notices go out through NoticeUtils with the same
                                    // arguments that the click notices use.
                                    NoticeUtils.send(activity, adItem.getCallbackNoticeUrls(), 14, adItem.getMethod());
                                }
                                // Uses the same condition as stopShake, so detection starts only
                                // when the shake view was actually built, and only after
                                // everything else is in place.
                                if (regionClickMode != 1 && shakeMode == 1 && shakeDetector != null) {
                                    shakeDetector.trigger();
                                }
                            }
                        }


                    });
        }

        @Override
        public void onAdTimeoutApi(String msg) {
            // A failed request is reported through showError with the fixed code "500" and the
            // failure message.
            showError("500", msg);
        }

        @Override
        public void onAdClickApi(Object obj) {
            // If AdViewUtils reports the activity invalid, the splash is released, but the click
            // handling below still runs.
            if (!AdViewUtils.isActivityValid()) {
                AdViewUtils.releaseSplash();
            }
            // 点击统计
            if (adItem.getClickNoticeUrls() != null && adItem.getClickNoticeUrls().length > 0) {
                // When getIsClickDefine() is "1", each click URL is rewritten by
                // AdUrlBuilder.buildUrl before sending. Otherwise, or when it is missing, the URLs
                // are sent unchanged.
                if ("1".equals(adItem.getIsClickDefine())) {
                    // Builds a same-length array; for example, two click URLs give two rebuilt
                    // URLs in the same order.
                    String[] sendStr = new String[adItem.getClickNoticeUrls().length];
                    for (int i = 0; i < adItem.getClickNoticeUrls().length; i++) {
                        sendStr[i] = AdUrlBuilder.buildUrl(adItem.getClickNoticeUrls()[i]);
                    }
                    NoticeUtils.send(activity, sendStr, 14, adItem.getMethod());
                } else {
                    NoticeUtils.send(activity, adItem.getClickNoticeUrls(), 14, adItem.getMethod());
                }

            }
            // Only "1" selects the download path. With "1" but an empty package nothing opens, yet
            // the click and dismiss are still reported below.
            if ("1".equals(adItem.getIsDownApp())) {
                if (!TextUtils.isEmpty(adItem.getTargetPack())) {
                    // The app name falls back to the package name when the reply gives no name.
                    String name = (TextUtils.isEmpty(adItem.getAppName())) ? adItem.getTargetPack() : adItem.getAppName();
                    // The file id is generated from the reply id, and the two zeros are passed as
                    // the initial numeric fields.
                    FileInfo file = new FileInfo(FileUtils.generateId(adData.getId()), adItem.getClickUrl()
                            , name
                            , 0, 0, adItem.getTargetPack(), adItem.getBrandName(),
                            adItem.getIconUrl(), adItem.getAppVersionName(), adItem.getPermissions(), adItem.getPrivacy());
                    file.setAdKjApiItemData(adItem);
                    file.setMsg(adZoneId, "i_" + seat, "splash");
                    download.down(activity, file, confirmAgain);
                }
            } else {
                // Non-download ads open the click URL in AppActivity. NEW_TASK is added as a flag
                // to the start intent.
                Intent intent = new Intent(activity, AppActivity.class);
                intent.putExtra("bravonor_adUrl", adItem.getClickUrl());
                intent.putExtra("bravonor_adTitle", adItem.getAdName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            // Both paths end by reporting a click and then a dismiss, so the host should treat a
            // click as the end of the splash.
            splashListener.onAdClick();
            splashListener.onAdDismiss();
            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
        }
    };


    private void loadAd() {
        if (isActivityInvalid()) return;
        // The TextView only receives layout params here; it is never attached.
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics()));
        textView.setLayoutParams(params);
        // A full-size placeholder layout; onAdShowApi replaces it with its own instance.
        adLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        adLayout.setLayoutParams(adLayoutParams);
        // The request URL is built, then encoded by CodecUtils, then posted; postApi13 answers
        // with request id 13, which both callbacks filter on.
        String implUrl = AdUrlBuilder.buildApiUrl(activity, "apiAd", adZoneId, unionZoneId);
        String encryptUrl = CodecUtils.encode(implUrl);
        HttpRequests.postApi13(activity, encryptUrl, this);
    }

    @Override
    public void onReqSuccess(int rid, String json) {
        // Any other request id is ignored.
        if (rid == 13) {
            if (isActivityInvalid()) return;
            // The reply is decoded before Gson parsing. A null result from Gson, or text that is
            // not JSON, is reported as an error with code "0".
            String api = CodecUtils.decode(json);
            // Malformed JSON is caught and treated like a null parse, so both cases become the
            // same "0" error.
            Gson gson = new Gson();
            AdKjApiData adKjApiData;
            try {
                adKjApiData = gson.fromJson(api, AdKjApiData.class);
            } catch (JsonSyntaxException e) {
                adKjApiData = null;
            }
            if (adKjApiData == null) {
                apiListener.onAdErrorApi("0", "返回的数据Gson解析不出");
            } else if ("200".equals(adKjApiData.getCode())) {
                // seat must be stored before onAdLoadSucessApi, which builds the ad type from it.
                seat = adKjApiData.getSeat();
                apiListener.onAdLoadSucessApi(adKjApiData);
            } else {
                // A reply whose code is not "200" falls back to code "0" and a default message
                // when either field is missing.
                String code = "0";
                if (adKjApiData.getCode() != null) {
                    code = adKjApiData.getCode();
                }
                String msg = "未知错误";
                if (adKjApiData.getMsg() != null) {
                    msg = adKjApiData.getMsg();
                }
                apiListener.onAdErrorApi(code, msg);
            }
        }
    }

    /**
     * Not a pure check: when the activity is null, destroyed or finishing, it also releases the
     * splash through AdViewUtils before returning true.
     */
    final boolean isActivityInvalid() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            return false;
        } else {
            AdViewUtils.releaseSplash();
            return true;
        }
    }

    /**
     * Each tap stops the shake detector and fires a click. Unlike the shake path there is no
     * latch, so repeated taps fire repeated clicks.
     */
    final void bindClick(View view) {
        view.setOnClickListener(v -> {
            stopShake();
            if (apiListener != null) {
                apiListener.onAdClickApi(null);
            }
        });
    }

    /**
     * Only the hotspot-off shake mode ever creates a detector, so other modes are skipped.
     */
    final void stopShake() {
        if (regionClickMode != 1 && shakeMode == 1) {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }
    }

    /**
     * Clears the container and fills the exception fields of chooseBean before reporting. A null
     * code becomes the text "null" through the string concatenation.
     */
    final void showError(String code, String msg) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (chooseBean != null) {
            chooseBean.setExcpType("i_" + seat);
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code + "");
            AdFailureReporter.reportFailure(activity, chooseBean, splashListener, againAssignListener);
        }
    }

    @Override
    public void onReqFailed(int rid, String msg) {
        if (rid == 13) {
            if (apiListener != null) {
                apiListener.onAdTimeoutApi(msg);
            }
        }
    }
}
