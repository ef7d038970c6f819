/*
 * Routes a splash ad request to a loader chosen by a switch on the bean's source name. Some cases
 * build their loader directly. Others first check that the SDK class is present and initialise the
 * SDK depending on the bean's init flag. The "tx" and "tt" cases then choose among several loaders
 * by the bean's code zone type. The "cue" and "api" cases also attach a touch listener that copies
 * touch positions and times into GlobalConstants, and "cue" also stores the container size and
 * union app id there. Failures go through AdFailureReporter.reportFailure, and loadWithView reruns
 * dispatch with a new splash view.
 */
package com.bravonor.adsdk.report;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.ActivityUtils2;
import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.ClassUtils;
import com.bravonor.adsdk.ad.AdLoadCallback;
import com.bravonor.adsdk.ad.FeedAd;
import com.bravonor.adsdk.ad.SplashAd2;
import com.bravonor.adsdk.ad.TtSplashLoaderThree;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.splash3.GdtSplashLoaderOne;
import com.bravonor.adsdk.splash3.NativeSplashAd;
import com.bravonor.adsdk.ksloader.KsSplashLoader;
import com.bravonor.adsdk.provider.BaiduSplashAd;
import com.bravonor.adsdk.loader2.SplashAdLoader;
import com.bravonor.adsdk.jd.JdSplashAd;
import com.bravonor.adsdk.jy.JySplashView;
import com.bravonor.adsdk.ad2.MintegralSplashLoader;
import com.bravonor.adsdk.view.roundView;

public class SplashDispatcher {

    private Activity activity;
    private KjSplashAdListener splashListener; //app层的事件监听
    private ViewGroup container; //广告的父容器
    /**
     * loadWithView replaces this before redispatch. Some loaders receive it and others get only
     * the container.
     */
    private roundView splashView;
    private String codeZoneType; //代码位类型
    private String source;
    private String sourceInitYet;
    private String unionAppId;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    /**
     * These are public loader handles. A dispatch assigns only the field for the chosen source and
     * never clears earlier ones.
     */
    public SplashAdLoader kjSplash;
    public com.bravonor.adsdk.splash.SplashAd2 cueSplash;
    //--------KS
    public KsSplashLoader ksSplash;
    //------ TT
    public SplashAd2 ttSplash;

    public TtSplashLoaderThree ttSplashOne;

    public FeedAd ttSplashTwo;
    //------ GDT
    public NativeSplashAd gdtSplash;

    public GdtSplashLoaderOne tmSplash;
    public com.bravonor.adsdk.splash3.SplashAdController gdtSplashAlt;
    public com.bravonor.adsdk.splash2.SplashAdController apiSplash;

    public MintegralSplashLoader mbSplash;
    public BaiduSplashAd baiduSplash;
    public JdSplashAd jdSplash;
    public com.bravonor.adsdk.loader.SplashAdLoader iflySplash;
    public JySplashView jtSplash;

    /**
     * A null activity, bean or listener leaves the dispatcher inert. container is not checked
     * here, but the "cue" and "api" cases call methods on it, so it must be non-null for them.
     */
    public SplashDispatcher(Activity activity,
                            ViewGroup container, roundView splashView, LocalChooseBean chooseBean,
                            KjSplashAdListener splashListener,
                            BaseAgainAssignAdsListener againAssignListener) {
        if (activity == null || chooseBean == null || splashListener == null || againAssignListener == null)
            return;
        this.activity = activity;
        this.splashListener = splashListener;
        this.container = container;
        this.splashView = splashView;
        this.againAssignListener = againAssignListener;
        dispatchBean(chooseBean);
    }

    /**
     * The first code zone comparison picks NativeSplashAd. That loader also needs the Glide OkHttp
     * integration detected by AdUrlBuilder.hasGlideOkHttp; without it, a failure naming the
     * dependency is reported. Otherwise a second comparison picks the splash3 SplashAdController,
     * with GdtSplashLoaderOne as the fallback.
     */
    private void loadGdtSplash() {
        if (codeZoneType.equals("")) {
            if (AdUrlBuilder.hasGlideOkHttp()) {
                gdtSplash = new NativeSplashAd(activity, container, splashView, splashListener, againAssignListener, chooseBean);
            } else {
                reportError("import com.github.bumptech.glide:okhttp3-integration:x.x.x@aar, will do nothing","");
            }
        } else {
            if (codeZoneType.equals("")) {
                gdtSplashAlt = new com.bravonor.adsdk.splash3.SplashAdController(activity, container, splashView, splashListener, againAssignListener, chooseBean);
            } else {
                tmSplash = new GdtSplashLoaderOne(activity, container, splashListener, againAssignListener, chooseBean);
            }
        }
    }

    /**
     * Swaps the view first, because dispatchBean passes the view field to the loaders it creates.
     */
    public void loadWithView(LocalChooseBean chooseBean, roundView roundView) {
        this.splashView = roundView;
        dispatchBean(chooseBean);
    }

    /**
     * The bean fields are refreshed before the null guard. source must be non-null, since a switch
     * on a null String throws NullPointerException. codeZoneType and sourceInitYet must also be
     * non-null in the paths that call equals on them.
     */
    private void dispatchBean(LocalChooseBean bean) {
        if (bean == null) return;
        this.chooseBean = bean;
        source = this.chooseBean.getSource();
        sourceInitYet = this.chooseBean.getSourceInitYet();
        unionAppId = this.chooseBean.getUnionAppId();
        codeZoneType = this.chooseBean.getCodeZoneType();
        if (activity == null || this.chooseBean == null || splashListener == null || againAssignListener == null)
            return;

        // A source matching no case loads nothing and reports nothing.
        switch (source) {
            // No class probe or SDK init here; this loader, like the jt one, is created
            // unconditionally.
            case "kj":
                kjSplash = new SplashAdLoader(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                break;
            case "ks":
                if (ClassUtils.hasClass("com.kwad.sdk.api.KsAdSDK")) {
                    if (!"".equals(sourceInitYet)) {
                        AdUtils.initKs(activity, unionAppId);
                    }
                    ksSplash = new KsSplashLoader(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                } else {
                    reportError("KS sdk not import , will do nothing","");
                }
                break;
            case "jd":
                if (ClassUtils.hasClass("")) {
                    if (!"".equals(sourceInitYet)) {
                        AdUtils.initJd(activity, unionAppId);
                    }
                    jdSplash = new JdSplashAd(activity, container, splashListener, againAssignListener, chooseBean);
                } else {
                    reportError("JZT sdk not import , will do nothing","");
                }
                break;
            case "ifly":
                if (ClassUtils.hasClass("")) {
                    // Init is skipped only when the bean's init flag is "ifly".
                    if (!"ifly".equals(sourceInitYet)) {
                        AdUtils.initIfly(activity, unionAppId);
                    }
                    iflySplash = new com.bravonor.adsdk.loader.SplashAdLoader(activity, container, splashListener, againAssignListener, chooseBean);
                } else {
                    reportError("IFLY sdk not import , will do nothing","");
                }
                break;
            case "jt":
                jtSplash = new JySplashView(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                break;
            case "cue":
                // post defers the size read to the UI thread queue. A container that has not been
                // measured reports 0 width and height, so reading later gives the laid-out size.
                // The values are stored as strings.
                ActivityUtils2.init(activity);
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalConstants.JH_SW = (container.getWidth()) + "";
                        GlobalConstants.JH_SH = (container.getHeight()) + "";
                    }
                });
                // Returning false leaves the event unconsumed, so the container's own onTouchEvent
                // still runs after recordTouch records it.
                container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        recordTouch(view, motionEvent);
                        return false;
                    }
                });
                GlobalConstants.JH_APPID = unionAppId;
                cueSplash = new com.bravonor.adsdk.splash.SplashAd2(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                break;
            case "tt":
                // Loader choice and any asynchronous init happen in loadTtSplash.
                if (ClassUtils.hasClass("com.bytedance.sdk.openadsdk.CSJSplashAd")) {
                    loadTtSplash();
                } else {
                    reportError("CSJ sdk not import , will do nothing","");
                }
                break;
            case "mb":
                if (ClassUtils.hasClass("com.mbridge.msdk.out.MBSplashHandler")) {
                    if (!"".equals(sourceInitYet)) {
                        AdUtils.initMb(activity, unionAppId);
                    }
                    mbSplash = new MintegralSplashLoader(activity, container, splashListener, againAssignListener, chooseBean);
                } else {
                    reportError("Mintegral sdk not import , will do nothing","");
                }
                break;
            case "tx":
                if (ClassUtils.hasClass("")) {
                    if (!"".equals(sourceInitYet)) {
                        AdUtils.initTx(activity, unionAppId);
                    }
                    loadGdtSplash();
                } else {
                    reportError("GDT sdk not import , will do nothing","");
                }
                break;
            case "bd":
                if (ClassUtils.hasClass("com.baidu.mobads.sdk.api.SplashAd")) {
                    // A compareVersion result of 1 reports the failure and returns out of
                    // dispatch, skipping init and loader creation.
                    if (ClassUtils.compareVersion("", AdSettings.getSDKVersion()) == 1) {
                        reportError("版本不得低于Baidu_MobAds_SDK-release_v9.16","");
                        return;
                    }
                    if (!"".equals(sourceInitYet)) {
                        AdUtils.initBd(activity, unionAppId);
                    }
                    baiduSplash = new BaiduSplashAd(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                } else {
                    reportError("BD sdk not import , will do nothing","");
                }
                break;
            case "api":
                // Records touches like the cue case but does not set the app id or container size.
                container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        recordTouch(view, motionEvent);
                        return false;
                    }
                });
                apiSplash = new com.bravonor.adsdk.splash2.SplashAdController(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                break;
        }
    }


    /**
     * 上报/错误信息处理
     *
     * @param msg       错误信息
     * @param excpCode  错误码
     */
    private void reportError(String msg, String excpCode) {
        // Writes into the shared bean, so the failure report and any re-assigned load see this
        // message and code. For one source the union zone id is cut to its first ';'-separated
        // entry, for example "a;b" becomes "a". An id of ";" splits to an empty array and is left
        // as it is.
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(excpCode);
        if ("".equals(chooseBean.getSource())) {
            String[] s = chooseBean.getUnionZoneId().split(";");
            if (s.length >= 1) {
                chooseBean.setUnionZoneId(s[0]);
            }
        }
        AdFailureReporter.reportFailure(activity, chooseBean, splashListener, againAssignListener);

    }

    /**
     * Both branches make the same loader choice. It runs at once when the init flag is "tt", and
     * otherwise only in onSuccess after initTt. An init error is reported with the int code turned
     * into a string. The callbacks read codeZoneType, chooseBean, splashView and the listeners
     * when they fire, so a loadWithView during init changes which bean and view they use.
     */
    private void loadTtSplash() {
        if (activity == null) return;
        if (!sourceInitYet.equals("tt")) {
            AdUtils.initTt(activity, unionAppId, new AdLoadCallback() {
                @Override
                public void onSuccess() {
                    // The first comparison selects TtSplashLoaderThree. Otherwise a second
                    // comparison picks FeedAd, with SplashAd2 as the default.
                    if ("".equals(codeZoneType)) {
                        ttSplashOne = new TtSplashLoaderThree(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                    } else {
                        if ("".equals(codeZoneType)) {
                            ttSplashTwo = new FeedAd(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                        } else {
                            ttSplash = new SplashAd2(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    reportError(message, code + "");
                }
            });
        } else {
            if ("".equals(codeZoneType)) {
                ttSplashOne = new TtSplashLoaderThree(activity, container, splashView, splashListener, againAssignListener, chooseBean);
            } else {
                if ("".equals(codeZoneType)) {
                    ttSplashTwo = new FeedAd(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                } else {
                    ttSplash = new SplashAd2(activity, container, splashView, splashListener, againAssignListener, chooseBean);
                }
            }
        }
    }

    /**
     * 点击数据记录
     */
    private void recordTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN and ACTION_UP are recorded; moves and cancels are ignored, so after a
        // cancelled gesture the up fields still hold an earlier touch. Values are stored as
        // strings. View-relative coordinates are cut to int and each goes into two fields, raw
        // screen coordinates go into one, and epoch-millisecond timestamps go into two. Example: a
        // down at x 120.7 stores "120" in both JH_DX and JH_ADX.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                GlobalConstants.JH_STS = GlobalConstants.JH_DTS = System.currentTimeMillis() + "";
                GlobalConstants.JH_DX = GlobalConstants.JH_ADX = (int) motionEvent.getX() + "";
                GlobalConstants.JH_DY = GlobalConstants.JH_ADY = (int) motionEvent.getY() + "";
                GlobalConstants.JH_SDX = (int) motionEvent.getRawX() + "";
                GlobalConstants.JH_SDY = (int) motionEvent.getRawY() + "";
                break;
            case MotionEvent.ACTION_UP:
                GlobalConstants.JH_ETS = GlobalConstants.JH_UTS = System.currentTimeMillis() + "";
                GlobalConstants.JH_UX = GlobalConstants.JH_AUX = (int) motionEvent.getX() + "";
                GlobalConstants.JH_UY = GlobalConstants.JH_AUY = (int) motionEvent.getY() + "";
                GlobalConstants.JH_SUX = (int) motionEvent.getRawX() + "";
                GlobalConstants.JH_SUY = (int) motionEvent.getRawY() + "";
                break;
        }
    }


}
