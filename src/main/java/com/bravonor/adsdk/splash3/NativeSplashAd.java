/*
 * Loads a native ad through the platform SDK, picks one creative by eCPM and checks it against the
 * bid floor. The constructor starts loading; onADLoaded then calls showAd directly, or leaves it
 * to the caller when load and show are split. showAd loads the image or video cover with Glide.
 * setupAdView then stacks a touch layer, the close button and either a hotspot bar or a shake
 * badge over it, binds the ad and fires the show callbacks. Failure paths end in onAdFailed, which
 * reports the eCPM outcome and the failure through localChooseBean.
 */
package com.bravonor.adsdk.splash3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.Utils.LayoutUtils;
import com.bravonor.adsdk.Utils.ShakeDetector;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance handles one request. adData, mediaView and the two containers created in
 * onADLoaded are reused later by showAd and setupAdView.
 */
public class NativeSplashAd {
    private Activity activity;
    private LocalChooseBean localChooseBean;
    private NativeUnifiedADData adData;
    private MediaView mediaView;
    private RelativeLayout adContainerLayout;//广告父组件

    private NativeAdContainer nativeAdContainer;//广告渲染

    private roundView closeButton;        //关闭按钮
    private KjSplashAdListener splashListener;    //广告数据回调
    private ShakeDetector shakeDetector;  //注册传感器监听器
    /**
     * Cleared by the first shake, so at most one shake moves the ad layout.
     */
    private boolean shakeActive = true;    //判断摇一摇是否活着
    private BaseAgainAssignAdsListener againAssignListener;

    private ImageView imageView; // 图片容器
    /**
     * Package-private so GlobalLayoutListener and ClickAreaTouchListener can read its measured
     * height.
     */
    ViewGroup container; //广告容器

    private String unionZoneId;
    private int regionClick;  //点击区域控制，为1时控制热区，否则在开启摇一摇时显示摇一摇
    private int onlyRegionClick;//为1时只有热区可点击
    private int isShake; //是否显示摇一摇
    private int bidFloor;

    /**
     * Number of ads asked for in a single load.
     */
    private int adNum;

    // 热区配置参数
    private final int hotspotBottomMargin = 85;
    /**
     * These hotspot values are in dp and are converted to pixels where used. They describe a bar
     * 60dp tall, inset 30dp on each side, whose bottom sits 85dp above the layout bottom.
     */
    private final int hotspotLeftInset = 30;
    private final int hotspotRightInset = 30;
    private final int hotspotHeight = 60;

    /**
     * 开屏广告，传入各种参数
     ***/
    public NativeSplashAd(
            Activity activity,
            ViewGroup viewGroup,
            roundView viewCount,
            KjSplashAdListener splashListener,
            BaseAgainAssignAdsListener againAssignAdsListener,
            LocalChooseBean localChooseBean
    ) {

        // If any argument is null, the object stays unconfigured, no request is made and nothing
        // is reported to a listener.
        if (activity == null || viewGroup == null || viewCount == null || splashListener == null || againAssignAdsListener == null || localChooseBean == null) {

            return;
        }

        this.activity = activity;
        this.container = viewGroup;
        this.closeButton = viewCount;
        this.splashListener = splashListener;
        this.againAssignListener = againAssignAdsListener;
        this.localChooseBean = localChooseBean;

        // 初始化配置
        unionZoneId = localChooseBean.getUnionZoneId();
        regionClick = localChooseBean.getRegionClick();
        onlyRegionClick = localChooseBean.getOnlyRegionClick();
        isShake = localChooseBean.getIsShake();
        bidFloor = localChooseBean.getBidFloor();

        // A zero or negative configured count falls back to requesting a single ad.
        if (localChooseBean.getAdNum() > 0) {
            adNum = localChooseBean.getAdNum();
        } else {
            adNum = 1;
        }

        // 加载广告
        loadAd();

    }

    /**
     * Checked before each step that builds views, including inside Glide and SDK callbacks that
     * can arrive after the activity has ended. Each true result also calls
     * AdViewUtils.handleDestroyed.
     */
    private boolean isActivityInvalid() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            AdViewUtils.handleDestroyed();
            return true;
        }
        return false;
    }

    /**
     * Sends a single request for adNum ads. On an empty result or onNoAD, the host container is
     * cleared before onAdFailed reports the failure.
     */
    private void loadAd() {

        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(
                activity,
                unionZoneId,
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (isActivityInvalid()) return;

                        if (list == null || list.isEmpty() || list.size() == 0) {
                            if (container != null) {
                                container.removeAllViews();
                            }
                            onAdFailed(0, "ad is null!");
                            return;
                        }
                        //初始化视频容器
                        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, WindowManager.LayoutParams.MATCH_PARENT);


                        // Both containers are sized to the screen width and full height. The inner
                        // RelativeLayout is the one that later holds the creative and every
                        // overlay.
                        nativeAdContainer = new NativeAdContainer(activity);
                        nativeAdContainer.setLayoutParams(mLayoutParams);

                        //父类容器
                        adContainerLayout = new RelativeLayout(activity);
                        adContainerLayout.setLayoutParams(mLayoutParams);

                        //设置视频控制器
                        mediaView = new MediaView(activity);

                        if (list.get(0).getECPM() == -1) {
                            //返回-1时默认选取第一条
                            adData = list.get(0);
                        } else {
                            // Keeps the first item with the strictly largest positive eCPM. For
                            // eCPMs 30, 50, 50 it takes index 1, because the later 50 is not
                            // greater.
                            int max_Pin = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getECPM() > max_Pin) {
                                    max_Pin = list.get(i).getECPM();
                                    adData = list.get(i);//选取ecpm最高的那一条
                                }
                            }
                            if (adData == null) {
                                //如果所有广告的ecpm都不大于0，默认选取第一条
                                adData = list.get(0);
                            }
                        }
                        // Example with bidFloor 40: eCPM 30 fails as LOW_ECPM. eCPM 50 is reported
                        // to EcpmReporter with code 0 and then counts as loaded. eCPM -1 skips the
                        // floor check and, with a non-negative bidFloor, loads without the
                        // EcpmReporter call.
                        if (adData.getECPM() != -1 && adData.getECPM() < bidFloor) {
                            // 上报低价failure
                            onAdFailed(0, AdErrorMessages.LOW_ECPM);
                        } else {
                            // 上报低价成功，即广告收益大于设置的目标收益
                            if (adData.getECPM() >= bidFloor) {
                                EcpmReporter.report(adData, 0, adData.getECPM());

                            }
                            if (splashListener != null) {
                                splashListener.onADLoaded();
                            }
                            // When load and show are split, the host must call showAd itself after
                            // onADLoaded.
                            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                                //加载与展示不分离时，直接展示
                                showAd();
                            }
                        }


                    }

                    @Override
                    public void onNoAD(AdError error) {
                        if (container != null) {
                            container.removeAllViews();
                        }
                        // 上报错误信息
                        onAdFailed(error.getErrorCode(), error.getErrorMsg());
                    }
                });
        nativeUnifiedAD.setDownAPPConfirmPolicy(
                DownAPPConfirmPolicy.Default);
        nativeUnifiedAD.loadData(adNum);
    }

    /**
     * Acts only in the mode where setupAdView creates a detector (hotspot off, shake on). It is
     * called on the first shake and on ad click.
     */
    private void resetShake() {
        if (regionClick != 1 && isShake == 1) {
            // 停止摇一摇检测
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }
    }

    //显示广告
    public void showAd() {
        // 检查 Activity 是否有效
        if (isActivityInvalid()) return;
        // 检查容器和广告数据
        if (container == null || adData == null) {
            // Also reached when showAd is called before onADLoaded has selected an ad.
            onAdFailed(0, "广告容器为空");
            return;
        }
        if (container != null) {
            container.removeAllViews();
        }
        int adPatternType = adData.getAdPatternType();
        // Pattern types 1 and 4 are drawn as a still or GIF image, and 2 as video with an optional
        // cover image. Any other type fails, with the pattern type passed as the error code.
        if (adPatternType == 1 || adPatternType == 4) {
            // 处理图片或 GIF
            if (TextUtils.isEmpty(adData.getImgUrl())) {
                onAdFailed(0, "图片地址为空");
                return;
            } else {
                if (isActivityInvalid()) return;
                // 设置背景图片
                Glide.with(activity)
                        .asBitmap()
                        .load(adData.getImgUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                onAdFailed(0, "图片加载失败");
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap arrives asynchronously, so the activity is checked
                                // again before views are built.
                                if (isActivityInvalid()) return;
                                // 图片加载完成后添加到广告布局
                                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, WindowManager.LayoutParams.MATCH_PARENT);
                                ImageView imageView = new ImageView(activity);
                                imageView.setLayoutParams(mLayoutParams);

                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(resource); // 设置图片
                                if (imageView.getParent() != null) {
                                    ((ViewGroup) imageView.getParent()).removeAllViews();
                                }
                                // The image is added first, so everything setupAdView adds
                                // afterwards is drawn above it.
                                adContainerLayout.addView(imageView);

                                // 设置广告视图
                                setupAdView();
                            }
                        });
                return;
            }
        } else if (adPatternType == 2) {
            // 处理视频广告
            if (!TextUtils.isEmpty(adData.getImgUrl())) {

                 // 加载网络图片并添加到 MediaView
                if (isActivityInvalid()) return;
                // The cover loads first; the MediaView is attached and bound only once the cover
                // is ready. A failed cover load fails the whole ad.
                Glide.with(activity)
                        .asBitmap()
                        .load(adData.getImgUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                onAdFailed(0, "图片加载失败");
                            }
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (mediaView == null) {
                                    onAdFailed(0, "视频容器为空");
                                    return;
                                }
                                // 创建 ImageView 来显示图片
                                imageView = new ImageView(activity);
                                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, WindowManager.LayoutParams.MATCH_PARENT);

                                imageView.setLayoutParams(mLayoutParams);

                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(resource); // 设置图片
                                if (imageView.getParent() != null) {
                                    ((ViewGroup) imageView.getParent()).removeAllViews();
                                }
                                // 创建容器布局
                                adContainerLayout.addView(imageView);

                                if (mediaView.getParent() != null) {
                                    ((ViewGroup) mediaView.getParent()).removeAllViews();
                                }
                                // Added after the cover image, so the video surface sits above it.
                                adContainerLayout.addView(mediaView);

                                // setupAdView binds the ad to the container before bindMediaView
                                // attaches the video to mediaView.
                                setupAdView();
                                // 绑定广告到 MediaView
                                bindMediaView(adData);
                            }
                        });
            } else {
                // Without a cover URL, the MediaView is attached and bound straight away on the
                // current thread.
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeAllViews();
                }
                adContainerLayout.addView(mediaView);
                // 设置广告视图并绑定广告到 MediaView
                setupAdView();
                bindMediaView(adData);
            }
        } else {
            // 其他类型的广告不支持
            onAdFailed(adPatternType, "开屏广告不支持该类型");
        }
    }

    /**
     * 配置视频参数
     *
     * @return 视频选项
     */

    public VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder()
                // 设置自动播放策略
                .setAutoPlayPolicy(0)
                // 设置自动播放静音
                .setAutoPlayMuted(true)
                // 设置详情页音量是否为默认
                .setDetailPageMuted(false)
                // 设置是否显示封面图片
                .setNeedCoverImage(true)
                // 设置进度条显示开关
                .setNeedProgressBar(false)
                // 设置/关闭详情页播放
                .setEnableDetailPage(false)
                // 设置/关闭用户控制
                .setEnableUserControl(false);

        // 返回构建的视频选项
        return builder.build();
    }

    /**
     * Sends an eCPM outcome first, but only for a loaded ad whose eCPM is not -1. It then sends
     * the general failure through reportResult.
     */
    private void onAdFailed(int code, String message) {
        if (adData != null && adData.getECPM() != -1) {

            // Chosen by message text: LOW_ECPM sends code 1 with bidFloor, and any other message
            // sends code 10001 with -1.
            if (message.equals(AdErrorMessages.LOW_ECPM)) {

                // 上报低价failure
                EcpmReporter.report(adData, 1, bidFloor);
            } else {
                // 上报其他错误信息，-1说明没有返回ecpm
                EcpmReporter.report(adData, 10001, -1);
            }
        }

        // 上报错误信息 reportFailure
        int ecpm = -1;
        // With no ad, eCPM -1 and level "-1" are reported. The numeric code is turned into a
        // string, so 0 becomes "0".
        if (adData != null) {
            ecpm = adData.getECPM();
        }
        String ecpmLevel = "-1";
        if (adData != null) {
            ecpmLevel = adData.getECPMLevel();
        }
        reportResult(message, code + "", ecpm, ecpmLevel);

    }

    /**
     * Adds overlays to adContainerLayout in this order: touch layer, close button, then either the
     * hotspot bar (regionClick 1) or, with isShake 1, the shake badge. Children added later are
     * drawn on top and are offered touches first.
     */
    private void setupAdView() {

        // 初始化 toucharea
        if (isActivityInvalid()) return;
        RelativeLayout toucharea = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, WindowManager.LayoutParams.MATCH_PARENT);
        toucharea.setLayoutParams(mLayoutParams);
        if (toucharea.getParent() != null) {
            ((ViewGroup) toucharea.getParent()).removeAllViews();
        }
        adContainerLayout.addView(toucharea);
        // The touch layer covers the whole ad and starts non-clickable, so touches fall through to
        // the ad until an only-hotspot mode switches it on.
        toucharea.setClickable(false);

        // 添加关闭按钮
        if (closeButton != null) {
            // The close button comes from the host, so it is detached from any earlier parent
            // before being added here.
            if (closeButton.getParent() != null) {
                ((ViewGroup) closeButton.getParent()).removeView(closeButton);
            }
            adContainerLayout.addView(closeButton);
            AdViewUtils.bindCountdown(5, splashListener, activity, closeButton);
        }

        // 配置控件
        if (regionClick == 1) {
            // 动态生成热区按钮
            RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotLeftInset + hotspotRightInset, activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotHeight, activity.getResources().getDisplayMetrics()));
            // The bar is the screen width minus 60dp of insets and 60dp tall, centred and lifted
            // 85dp above the bottom. At density 3 on a 1080-wide screen that is 900 by 180 px,
            // with a 255 px bottom margin.
            mLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayoutParams2.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotBottomMargin, activity.getResources().getDisplayMetrics())); // 设置边距
            // 加载布局文件
            View view = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_hotspot, null);
            // Only the TextView is taken from the inflated layout. It is detached from its
            // inflated parent before being added here.
            TextView hotspotButton = (TextView) view.findViewById(R.id.tv_hotspot);
            hotspotButton.setLayoutParams(mLayoutParams2);
            if (hotspotButton.getParent() != null) {
                ((ViewGroup) hotspotButton.getParent()).removeAllViews();
            }

            adContainerLayout.addView(hotspotButton); // 将按钮添加到父布局中

            if (onlyRegionClick == 1) {
                // 设置热区
                toucharea.setClickable(true);
                // On each finger-down, the bar's bounds are recomputed from the touch layer's
                // current size. The clickable flag is set before the view's own handling runs, so
                // the same gesture is absorbed outside the bar and passes through inside it.
                toucharea.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();

                            // 热区的边界
                            int leftBound = dpToPx(activity, hotspotLeftInset);
                            int rightBound = toucharea.getWidth() - dpToPx(activity, hotspotRightInset);
                            // Example at density 3 with a 1080 by 2340 layer: x runs 90..990 and y
                            // runs from 2340-435=1905 to 2340-255=2085.
                            int topBound = toucharea.getHeight() - dpToPx(activity, hotspotBottomMargin + hotspotHeight);
                            int bottomBound = toucharea.getHeight() - dpToPx(activity, hotspotBottomMargin);

                            // 判断是否在热区内
                            if (x >= leftBound && x <= rightBound && y >= topBound && y <= bottomBound) {
                                // 在热区内，不拦截点击，交给广告处理
                                toucharea.setClickable(false);

                                return false;
                            } else {
                                // 在热区外，拦截点击事件
                                toucharea.setClickable(true);
                            }
                            return false;
                        }
                        // Always returning false leaves the outcome to the clickable flag. Moves
                        // and ups keep whatever flag the finger-down set.
                        return false;
                    }
                });

            }

        } else {

            // Shake mode is used only when the hotspot bar is off.
            if (isShake == 1) {
                // 判断是否存活
                if (isActivityInvalid()) return;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // 把按钮放置到底部中间
                View view = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_shaketx, null);
                RelativeLayout rlShake = (RelativeLayout) view.findViewById(R.id.rl_shake);
                // 摇一摇热区的宽和高
                int newWidth = dpToPx(activity, 100);
                int newHeight = dpToPx(activity, 100);

                ImageView ivShake = (ImageView) view.findViewById(R.id.iv_shake);
                // The shake hint animation is loaded as a GIF from a bundled drawable.
                Glide.with(activity).asGif().load(Integer.valueOf(R.drawable.yaoyiyao)).into(ivShake);
                // 显示位置
                if (rlShake.getParent() != null) {
                    ((ViewGroup) rlShake.getParent()).removeAllViews();
                }
                adContainerLayout.addView(rlShake);

                // 注册传感器监听器
                shakeDetector = new ShakeDetector(activity);
                AdViewUtils.startShakeDetector(shakeDetector);
                shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @Override
                    public void onShake() {
                        // Stops detection before acting, so later shakes are not handled.
                        resetShake();
                        if (shakeActive) {
                            if (isActivityInvalid()) return;
                            // Moves adContainerLayout once to a random point. x is between 20dp
                            // and the screen width minus 20dp. y is between 70dp and three
                            // quarters of the screen height, so a height of 2340 gives 585*3=1755.
                            shakeActive = !shakeActive; // 更新状态
                            LayoutUtils.moveView(
                                    adContainerLayout,
                                    LayoutUtils.randomBetween(dpToPx(activity, 20), GlobalConstants.Width - dpToPx(activity, 20)),
                                    LayoutUtils.randomBetween(dpToPx(activity, 70), GlobalConstants.Height / 4 * 3)
                            );
                        }
                    }
                });
                if (onlyRegionClick == 1) {
                    // 仅热区有效
                    // 设置热区
                    toucharea.setClickable(true);

                    // The tap rectangle needs the badge's laid-out height, so the touch listener
                    // is installed by GlobalLayoutListener after the next layout pass. Until then,
                    // the clickable layer absorbs every touch.
                    rlShake.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, rlShake, toucharea, newWidth, newHeight));
                }
            }

        }

        // 最后添加广告部分，保证显示在最上层
        if (isActivityInvalid()) return;
        if (adContainerLayout.getParent() != null) {
            ((ViewGroup) adContainerLayout.getParent()).removeAllViews();
        }
        nativeAdContainer.addView(adContainerLayout);
        // 设置广告视图容器
        List<View> list = new ArrayList<>();
        // Only adContainerLayout is registered with the SDK as a clickable view.
        list.add(adContainerLayout);
        // 绑定广告到容器view
        adData.bindAdToView(activity, nativeAdContainer, null, list);
        if (nativeAdContainer.getParent() != null) {
            ((ViewGroup) nativeAdContainer.getParent()).removeAllViews();
        }
        container.addView(nativeAdContainer);
        // onAdShow and the SHOW event fire as soon as the views are attached, before the SDK
        // reports exposure below.
        splashListener.onAdShow();
        //展示上报
        reportEvent(AdEventType.SHOW);

        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

                splashListener.onADExposure();
                reportEvent(AdEventType.EXPOSURE);
            }

            @Override
            public void onADError(AdError adError) {
                // Render errors clear the host container and go through the same failure reporting
                // as load errors.
                if (container != null) {
                    container.removeAllViews();
                }
                // 上报错误信息
                onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADClicked() {
                if (!AdViewUtils.isClickHandled()) {
                    AdViewUtils.handleDestroyed();
                }
                // 广告被点击的回调
                resetShake();
                // A click stops shake detection, then sends onAdClick followed by onAdDismiss,
                // then records CLICK.
                splashListener.onAdClick();
                splashListener.onAdDismiss();
                //点击上报
                reportEvent(AdEventType.CLICK);


            }

            @Override
            public void onADStatusChanged() {


            }


        });
        // Detection starts only after the ad is bound and shown, and only in the same mode that
        // created the detector.
        if (regionClick != 1 && isShake == 1) {
            // 开始摇一摇检测
            if (shakeDetector != null) {
                shakeDetector.start();
            }
        }
    }

    /**
     * Attaches the video to mediaView with a fresh VideoOption: muted autoplay, cover image shown,
     * and no progress bar, detail page or user control. Every media callback is empty, so playback
     * events, including video errors, trigger no callbacks or reports here.
     */
    private void bindMediaView(NativeUnifiedADData adData) {
        // 配置视频选项
        VideoOption videoOption = buildVideoOption();
        adData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoLoading() {
                // 视频加载中
            }

            @Override
            public void onVideoReady() {
                // 视频加载完成
            }

            @Override
            public void onVideoStart() {
                // 视频开始
            }

            @Override
            public void onVideoPause() {
                // 视频暂停
            }

            @Override
            public void onVideoResume() {
                // 视频继续播放
            }

            @Override
            public void onVideoCompleted() {
                // 视频播放结束
            }

            @Override
            public void onVideoError(AdError error) {
                // 视频播放失败
            }

            @Override
            public void onVideoStop() {
                // 视频停止
            }

            @Override
            public void onVideoClicked() {
                // 视频被点击时触发
            }

            @Override
            public void onVideoInit() {
                // 视频初始化
            }

            @Override
            public void onVideoLoaded(int i) {
                // 视频加载成功
            }
        });
    }

    // 工具方法：dp 转 px
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 30dp at density 2.75 is
        // 82.5, giving 83 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 失败上报
     * ***/
    private void reportResult(String excpMsg, String excpCode, int ecpm, String ecpmLevel) {
        // Failure details are written into the shared localChooseBean, which is then passed with
        // both listeners to AdFailureReporter.reportFailure. Nothing is reported if the bean is
        // null.
        if (localChooseBean != null) {
            localChooseBean.setExcpMsg(excpMsg);
            localChooseBean.setExcpCode(excpCode);
            localChooseBean.setEcpm(ecpm);
            localChooseBean.setEcpmLevel(ecpmLevel);
            AdFailureReporter.reportFailure(activity, localChooseBean, splashListener, againAssignListener);
        }
    }

    /**
     * 事件上报
     */

    private void reportEvent(String event) {

        // The bean's eCPM fields are refreshed from the selected ad before each action is
        // recorded, so SHOW, EXPOSURE and CLICK carry that ad's price.
        if (adData != null) {
            localChooseBean.setEcpm(adData.getECPM());
            localChooseBean.setEcpmLevel(adData.getECPMLevel());
        }
        AdFailureReporter.recordAction(activity, localChooseBean, event);
    }


}
