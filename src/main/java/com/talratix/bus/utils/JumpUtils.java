/*
 * Routes configured click actions to web pages, the device browser, WeChat mini programs, WeChat
 * customer-service chats or screens inside the app, and logs each routed jump as an analytics
 * event. dealJump checks an ActionEntity and branches on its scheme type; the in-app branch calls
 * startActivityInApp, which switches on a target key and reads extra values from a JSON params
 * object. Targets that need an account check TokenUtils, then either refresh the token or start
 * jumpToLogin, which tries one-click verification, exchanges its tokens with the server in
 * doMiaoYanLogin and then loads the user profile. When login falls back to LoginNewActivity, the
 * caller's callback waits in a static field until onPhoneLogin runs it. Screens are started from
 * ActivityUtils' top activity, which the login-gated paths cast to JDActivity.
 */
package com.talratix.bus.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.talratix.bus.BusApplication;
import com.talratix.bus.Haiwei365WebActivity;
import com.talratix.bus.JDActivity;
import com.talratix.bus.LoginNewActivity;
import com.talratix.bus.NearbyMap2Activity;
import com.talratix.bus.NewWebActivity;
import com.talratix.bus.NoticeDetailActivity;
import com.talratix.bus.NoticeListActivity;
import com.talratix.bus.ToolsWebActivity;
import com.talratix.bus.TransferActivity;
import com.talratix.bus.UnionPaymentH5Activity;
import com.talratix.bus.WXOpenCustomerActivity;
import com.talratix.bus.entity.LoginEvent;
import com.talratix.bus.entity.UserInfoEvent;
import com.talratix.bus.newentity.ActionEntity;
import com.talratix.bus.newentity.ToActivityEntity;
import com.talratix.bus.newentity.ToWxEntity;
import com.talratix.bus.shop.entity.ShopUserEntity;
import com.talratix.bus.shop.entity.TokenEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.ui.goodsdetail.GoodsDetailActivity;
import com.talratix.bus.shop.ui.main.ShopMainActivity;
import com.talratix.bus.shop.ui.sale.SaleGoodsListActivity;
import com.talratix.bus.shop.utils.UserUtils;
import com.talratix.bus.widget.MyAlertDialog;
import com.mob.MobSDK;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.tools.utils.DeviceHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, and the only state is the pending phone-login callback, which every
 * caller shares.
 */
public class JumpUtils {

    //处理点击动作的跳转
    public static void dealJump(String from, String title, ActionEntity actionEntity) {
        // A null action, an eventType other than "click", or a schemeType outside the four handled
        // values ends the method silently, with no toast and no analytics event. from is used only
        // as an analytics field; title is also passed as the page title to the web screens.
        if (actionEntity != null) {
            //判断是否合规
            if (actionEntity.getSchemeType() != null && actionEntity.getEventType() != null && actionEntity.getEventType().equals("click") &&
                    (actionEntity.getSchemeType().equals("webview") || actionEntity.getSchemeType().equals("browser") ||
                            actionEntity.getSchemeType().equals("wxapp") || actionEntity.getSchemeType().equals("inapp"))) {
                // Logs the raw action at warn level before the config checks, so actions rejected
                // below still show up in the log.
                Log.w("JumpUtils", actionEntity.toString());

                //判断空
                if (actionEntity.getSchemeType().equals("webview") &&
                        (actionEntity.getLinkConfig() == null || TextUtils.isEmpty(actionEntity.getLinkConfig().getLinkUrl()))) {
                    ToastUtils.showLong("参数配置错误");
                    return;
                }

                // browser uses the same link config as webview, because the allow button later
                // parses that URL.
                if (actionEntity.getSchemeType().equals("browser") &&
                        (actionEntity.getLinkConfig() == null || TextUtils.isEmpty(actionEntity.getLinkConfig().getLinkUrl()))) {
                    ToastUtils.showLong("参数配置错误");
                    return;
                }
                // wxapp needs an appId, which becomes the mini-program identifier in
                // startWXMiniAppAfterAlert; the path stays optional.
                if (actionEntity.getSchemeType().equals("wxapp") &&
                        (actionEntity.getWxappConfig() == null || TextUtils.isEmpty(actionEntity.getWxappConfig().getAppId()))) {
                    ToastUtils.showLong("参数配置错误");
                    return;
                }
                // inapp needs a non-empty target key, so startActivityInApp never receives an
                // empty string from this path.
                if (actionEntity.getSchemeType().equals("inapp") &&
                        (actionEntity.getInappConfig() == null || TextUtils.isEmpty(actionEntity.getInappConfig().getTo()))) {
                    ToastUtils.showLong("参数配置错误");
                    return;
                }

                // Analytics payload for the "Jump" event; each branch adds "link". Example: title
                // "Ride", from "home" and an inapp action with to "notice" give {title=Ride,
                // from=home, scheme_type=inapp, link=notice}.
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("from", from);
                params.put("scheme_type", actionEntity.getSchemeType());

                // Case-sensitive string switch. After the checks above only the four validated
                // values arrive here, so the default branch is reached only by "webview".
                switch (actionEntity.getSchemeType()) {
                    case "wxapp": {
                        // This call only shows the confirmation dialog and returns at once, so the
                        // link below is recorded whether or not the user then allows the jump.
                        startWXMiniApp(actionEntity.getWxappConfig());
                        // Serializes the whole ToWxEntity to JSON, not a single URL field.
                        params.put("link", new Gson().toJson(actionEntity.getWxappConfig()));
                    }
                    break;
                    case "browser": {
                        // The browser opens only after the user taps the right-hand allow button;
                        // the left-hand button just dismisses the dialog.
                        new MyAlertDialog.Builder(ActivityUtils.getTopActivity())
                                .title("跳转到手机浏览器")
                                .message("您正在跳转到手机默认浏览器")
                                .setLeftButtonClickListener("拒绝", new MyAlertDialog.OnClickedInterface() {
                                    @Override
                                    public void onClicked(MyAlertDialog dialog, String s) {
                                        dialog.dismiss();
                                    }
                                })
                                .setRightButtonClickListener("允许", new MyAlertDialog.OnClickedInterface() {
                                    @Override
                                    public void onClicked(MyAlertDialog dialog, String s) {
                                        dialog.dismiss();
                                        // Opens the link through an ACTION_VIEW intent, so the
                                        // system picks the app that handles the URI.
                                        Uri uri = Uri.parse(actionEntity.getLinkConfig().getLinkUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        ActivityUtils.getTopActivity().startActivity(intent);
                                        params.put("link", new Gson().toJson(actionEntity.getLinkConfig().getLinkUrl()));
                                    }
                                })
                                .create().show();
                    }
                    break;
                    case "inapp": {
                        // Hands the inapp config to the target-key switch. The link is logged as
                        // the raw key, such as notice, not JSON-encoded.
                        startActivityInApp(actionEntity.getInappConfig());
                        params.put("link", actionEntity.getInappConfig().getTo());
                    }
                    break;
                    case "webview":
                    default: {
                        // Exact string match against one fixed bulletin URL. Any other link goes
                        // to NewWebActivity, including the same page with an extra query or a
                        // trailing slash.
                        if (actionEntity.getLinkConfig().getLinkUrl().equals("https://www.transit-portal.example:8091/mobile/bulletin")) {
                            //公告页面使用工具网页打开
                            Intent intent = new Intent(ActivityUtils.getTopActivity(), ToolsWebActivity.class);
                            // The bulletin page gets url and title extras but no share extra.
                            intent.putExtra("url", "https://www.transit-portal.example:8091/mobile/bulletin");
                            intent.putExtra("title", title);
                            ActivityUtils.startActivity(intent);
                            // Gson.toJson on a String gives a quoted JSON string, so a link abc is
                            // logged as "abc" with the quotes included.
                            params.put("link", new Gson().toJson(actionEntity.getLinkConfig().getLinkUrl()));
                        } else {
                            Intent intent = new Intent(ActivityUtils.getTopActivity(), NewWebActivity.class);
                            intent.putExtra("url", actionEntity.getLinkConfig().getLinkUrl());
                            intent.putExtra("title", title);
                            // share is an int in the config. Only the value 1 turns sharing on; 0
                            // or any other value turns it off.
                            intent.putExtra("share", actionEntity.getLinkConfig().getShare() == 1);
                            ActivityUtils.startActivity(intent);
                            params.put("link", new Gson().toJson(actionEntity.getLinkConfig().getLinkUrl()));
                        }
                    }
                    break;
                }
                // Sent as soon as the branch has run, so for wxapp and browser the confirmation
                // dialogs are still open at this point.
                MobclickAgent.onEvent(BusApplication.getInstance(), "Jump", params);
            }
        }
    }

    /**
     * Starts a WeChat customer-service chat for the given corporate ID and chat URL.
     */
    public static void startWXOpenCustomer(String corpId, final String url) {
        // Creates a new API handle on each call, using the current top activity as context.
        IWXAPI api = WXAPIFactory.createWXAPI(ActivityUtils.getTopActivity(), "YOUR_WECHAT_APP_ID");
        // 微信版本是否支持客服会话
        boolean support = api.getWXAppSupportAPI() >= 0x2800073A;
        // If the installed WeChat reports a supported API level below the fixed minimum, nothing
        // is sent and the user sees no message.
        if (support) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;    //企业ID
            req.url = url;  //企业客服Url
            api.sendReq(req);
        }
    }

    /**
     * Asks for confirmation before leaving the app. Both buttons dismiss the dialog first, and
     * only the allow button goes on to launch the mini program.
     */
    public static void startWXMiniApp(ToWxEntity toWxEntity) {
        //提醒
        new MyAlertDialog.Builder(ActivityUtils.getTopActivity())
                .title("跳转到微信")
                .message("您正在跳转到微信小程序")
                .setLeftButtonClickListener("拒绝", new MyAlertDialog.OnClickedInterface() {
                    @Override
                    public void onClicked(MyAlertDialog dialog, String s) {
                        dialog.dismiss();
                    }
                })
                .setRightButtonClickListener("允许", new MyAlertDialog.OnClickedInterface() {
                    @Override
                    public void onClicked(MyAlertDialog dialog, String s) {
                        dialog.dismiss();
                        // The listener captures toWxEntity and uses it only when the user allows.
                        startWXMiniAppAfterAlert(toWxEntity);
                    }
                })
                .create().show();
    }

    /**
     * Can be called directly to skip the confirmation dialog. The config's appId goes into
     * userName, the request field the WeChat SDK uses to pick the mini program.
     */
    public static void startWXMiniAppAfterAlert(ToWxEntity toWxEntity) {
        IWXAPI api = WXAPIFactory.createWXAPI(ActivityUtils.getTopActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = toWxEntity.getAppId();
        // A null or empty path leaves the request's path unset instead of sending an empty string.
        if (!TextUtils.isEmpty(toWxEntity.getPath())) {
            launchMiniProgramReq.path = toWxEntity.getPath();
        }
        // Always targets the release build of the mini program.
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Dispatches on the target key. Many branches read values from getParams() with Gson's
     * getAsString or getAsInt, which throw on values of the wrong JSON kind; the branches that
     * wrap those reads in try/catch show the parameter-error toast. Branches that cast the top
     * activity to JDActivity require it to be one.
     */
    public static void startActivityInApp(ToActivityEntity toActivityEntity) {
        // A null key throws from the string switch. dealJump guarantees a non-empty key, and other
        // callers must do the same.
        switch (toActivityEntity.getTo()) {
            case "wx_customer":
                // A null params object throws NullPointerException here, and the catch below turns
                // it into the same toast as a missing key.
                try {
                    if (toActivityEntity.getParams().get("corpid") == null ||
                            toActivityEntity.getParams().get("corpurl") == null) {
                        ToastUtils.showLong("参数错误");
                        return;
                    }

                    // Both values must be JSON primitives; an array or object throws and lands in
                    // the catch.
                    String corpid = toActivityEntity.getParams().get("corpid").getAsString();
                    String corpurl = toActivityEntity.getParams().get("corpurl").getAsString();
                    if (TextUtils.isEmpty(corpid) || TextUtils.isEmpty(corpurl)) {
                        ToastUtils.showLong("参数错误");
                        return;
                    }
                    // If WeChat is too old for the chat API, this request is skipped without any
                    // message.
                    startWXOpenCustomer(corpid, corpurl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showLong("参数错误");
                    return;
                }
                break;
            // Payment needs a login. A logged-out user goes through jumpToLogin and the URL is
            // fetched in its success callback; a logged-in user has the token refreshed first.
            case "unionpay_payment":
                if (!TokenUtils.isLogin()) {
                    //跳转到登录
                    jumpToLogin((JDActivity) ActivityUtils.getTopActivity(), new OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {
                            // title is optional. A title that cannot be read as a string is logged
                            // and left null, and the payment page then opens without a title
                            // extra.
                            String title = null;
                            if (toActivityEntity.getParams() != null && toActivityEntity.getParams().get("title") != null)
                                try {
                                    title = toActivityEntity.getParams().get("title").getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            // Reads the top activity again at callback time instead of capturing
                            // it earlier, and that activity must also be a JDActivity.
                            getUnionPaymentUrl((JDActivity) ActivityUtils.getTopActivity(), title);
                        }
                    });
                } else {
                    // On a failed refresh the user sees the expired-login toast and
                    // LoginNewActivity with no parked callback, so the payment page does not open
                    // after that login.
                    TokenUtils.refreshUserToken((JDActivity) ActivityUtils.getTopActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                        @Override
                        public void onTokenRefreshed(boolean success) {
                            if (success) {
                                String title = null;
                                if (toActivityEntity.getParams() != null && toActivityEntity.getParams().get("title") != null)
                                    try {
                                        title = toActivityEntity.getParams().get("title").getAsString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                getUnionPaymentUrl((JDActivity) ActivityUtils.getTopActivity(), title);
                            } else {
                                ToastUtils.showLong("登录信息已过期，请重新登录");
                                ActivityUtils.startActivity(LoginNewActivity.class);
                            }
                        }
                    });
                }
                break;
            // Opens the URL in WXOpenCustomerActivity. title, share and advposid are optional, but
            // each one present must have the right JSON type or the whole jump is dropped with the
            // toast. Example: share 1 gives true, share 0 gives false, share "x" throws and
            // nothing opens.
            case "webview_adv": //adv
                try {
                    if (toActivityEntity.getParams().get("url") == null) {
                        ToastUtils.showLong("参数错误");
                        return;
                    }
                    String url = toActivityEntity.getParams().get("url").getAsString();
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.showLong("参数错误");
                        return;
                    }
                    // This target does not use the WeChat chat API that wx_customer uses; it only
                    // starts an activity with the URL.
                    Intent intent = new Intent(ActivityUtils.getTopActivity(), WXOpenCustomerActivity.class);
                    intent.putExtra("url", url);
                    if (toActivityEntity.getParams().get("title") != null)
                        intent.putExtra("title", toActivityEntity.getParams().get("title").getAsString());
                    if (toActivityEntity.getParams().get("share") != null)
                        intent.putExtra("share", toActivityEntity.getParams().get("share").getAsInt() == 1);
                    if (toActivityEntity.getParams().get("advposid") != null)
                        intent.putExtra("advposid", toActivityEntity.getParams().get("advposid").getAsString());
                    ActivityUtils.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showLong("参数错误");
                    return;
                }
                break;
            // Nearby map. The current location is passed only when BusApplication has one;
            // otherwise the map starts with no lat or lon extras.
            case "fujinzhandian":
                Intent intent = new Intent(ActivityUtils.getTopActivity(), NearbyMap2Activity.class);
                if (BusApplication.getInstance().getCurrentLatLng() != null) {
                    intent.putExtra("lat", BusApplication.getInstance().getCurrentLatLng().latitude);
                    intent.putExtra("lon", BusApplication.getInstance().getCurrentLatLng().longitude);
                }
                ActivityUtils.startActivity(intent);
                break;
            // These targets open fixed screens and read no params.
            case "yijianfankui":
                FeedbackAPI.openFeedbackActivity();
                break;
            case "huancheng":
                ActivityUtils.startActivity(TransferActivity.class);
                break;
            case "haiwei365":
                ActivityUtils.startActivity(Haiwei365WebActivity.class);
                break;
            // Notice detail needs a non-empty annc_id; line_id is optional and added only when
            // non-empty. Example: annc_id given as the number 12 gives the id extra "12", because
            // getAsString converts a number primitive.
            case "notice":
                if (toActivityEntity.getParams() != null) {
                    try {
                        String id = null;
                        String lineId = null;
                        if (toActivityEntity.getParams().get("annc_id") != null) {
                            id = toActivityEntity.getParams().get("annc_id").getAsString();
                        }
                        if (toActivityEntity.getParams().get("line_id") != null) {
                            lineId = toActivityEntity.getParams().get("line_id").getAsString();
                        }
                        // Checked after both reads, so a missing annc_id and an empty one give the
                        // same toast.
                        if (TextUtils.isEmpty(id)) {
                            ToastUtils.showLong("参数错误");
                            return;
                        }
                        Intent mIntent = new Intent(ActivityUtils.getTopActivity(), NoticeDetailActivity.class);
                        mIntent.putExtra("id", id);
                        if (!TextUtils.isEmpty(lineId)) {
                            mIntent.putExtra("lineid", lineId);
                        }
                        ActivityUtils.startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showLong("参数错误");
                    }
                } else {
                    ToastUtils.showLong("参数错误");
                }
                break;
            case "notice_list":
                ActivityUtils.startActivity(NoticeListActivity.class);
                break;
            // shop_main, shop_card and shop_order all open ShopMainActivity and differ only in the
            // tab extra: 0, 2 and 1. Each requires login, and refreshes the token first when the
            // user is already logged in.
            case "shop_main":
                if (!TokenUtils.isLogin()) {
                    //跳转到登录
                    jumpToLogin((JDActivity) ActivityUtils.getTopActivity(), new OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {
                            Intent mIntent = new Intent(ActivityUtils.getTopActivity(), ShopMainActivity.class);
                            mIntent.putExtra("tab", 0);
                            ActivityUtils.startActivity(mIntent);
                        }
                    });
                } else {
                    TokenUtils.refreshUserToken((JDActivity) ActivityUtils.getTopActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                        @Override
                        public void onTokenRefreshed(boolean success) {
                            if (success) {
                                Intent mIntent = new Intent(ActivityUtils.getTopActivity(), ShopMainActivity.class);
                                mIntent.putExtra("tab", 0);
                                ActivityUtils.startActivity(mIntent);
                            } else {
                                ToastUtils.showLong("登录信息已过期，请重新登录");
                                ActivityUtils.startActivity(LoginNewActivity.class);
                            }
                        }
                    });
                }
                break;
            case "shop_card":
                if (!TokenUtils.isLogin()) {
                    //跳转到登录
                    jumpToLogin((JDActivity) ActivityUtils.getTopActivity(), new OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {
                            Intent mIntent = new Intent(ActivityUtils.getTopActivity(), ShopMainActivity.class);
                            mIntent.putExtra("tab", 2);
                            ActivityUtils.startActivity(mIntent);
                        }
                    });
                } else {
                    TokenUtils.refreshUserToken((JDActivity) ActivityUtils.getTopActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                        @Override
                        public void onTokenRefreshed(boolean success) {
                            if (success) {
                                Intent mIntent = new Intent(ActivityUtils.getTopActivity(), ShopMainActivity.class);
                                mIntent.putExtra("tab", 2);
                                ActivityUtils.startActivity(mIntent);
                            } else {
                                ToastUtils.showLong("登录信息已过期，请重新登录");
                                ActivityUtils.startActivity(LoginNewActivity.class);
                            }
                        }
                    });
                }
                break;
            case "shop_order":
                if (!TokenUtils.isLogin()) {
                    //跳转到登录
                    jumpToLogin((JDActivity) ActivityUtils.getTopActivity(), new OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {
                            Intent mIntent = new Intent(ActivityUtils.getTopActivity(), ShopMainActivity.class);
                            mIntent.putExtra("tab", 1);
                            ActivityUtils.startActivity(mIntent);
                        }
                    });
                } else {
                    TokenUtils.refreshUserToken((JDActivity) ActivityUtils.getTopActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                        @Override
                        public void onTokenRefreshed(boolean success) {
                            if (success) {
                                Intent mIntent = new Intent(ActivityUtils.getTopActivity(), ShopMainActivity.class);
                                mIntent.putExtra("tab", 1);
                                ActivityUtils.startActivity(mIntent);
                            } else {
                                ToastUtils.showLong("登录信息已过期，请重新登录");
                                ActivityUtils.startActivity(LoginNewActivity.class);
                            }
                        }
                    });
                }
                break;
            // Unlike the shop tabs, the sale list opens without login; a logged-in user only gets
            // a token refresh first. A null params object skips the branch with no toast.
            case "sale_active":
                if (toActivityEntity.getParams() != null) {
                    String saleActivityId = null;
                    try {
                        // A missing active_id makes get() return null, so the call throws. The
                        // exception is logged, saleActivityId stays null, and the emptiness check
                        // below reports it.
                        saleActivityId = toActivityEntity.getParams().get("active_id").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(saleActivityId)) {
                        ToastUtils.showLong("参数错误");
                        return;
                    }

                    if (!TokenUtils.isLogin()) {
                        //未登录
                        Intent mIntent = new Intent(ActivityUtils.getTopActivity(), SaleGoodsListActivity.class);
                        mIntent.putExtra("active_id", saleActivityId);
                        ActivityUtils.startActivity(mIntent);
                    } else {
                        //已登录
                        String finalSaleActivityId = saleActivityId;
                        TokenUtils.refreshUserToken((JDActivity) ActivityUtils.getTopActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                            @Override
                            public void onTokenRefreshed(boolean success) {
                                if (success) {
                                    Intent mIntent = new Intent(ActivityUtils.getTopActivity(), SaleGoodsListActivity.class);
                                    mIntent.putExtra("active_id", finalSaleActivityId);
                                    ActivityUtils.startActivity(mIntent);
                                } else {
                                    ToastUtils.showLong("登录信息已过期，请重新登录");
                                    ActivityUtils.startActivity(LoginNewActivity.class);
                                }
                            }
                        });

                    }
                }
                break;
            // Same flow as sale_active, keyed by code and passed as goodscode, except that a null
            // params object shows the error toast.
            case "goods_detail":
                if (toActivityEntity.getParams() != null) {
                    String goodscode = null;
                    try {
                        goodscode = toActivityEntity.getParams().get("code").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(goodscode)) {
                        ToastUtils.showLong("参数错误");
                        return;
                    }

                    if (!TokenUtils.isLogin()) {
                        //未登录
                        Intent mIntent = new Intent(ActivityUtils.getTopActivity(), GoodsDetailActivity.class);
                        mIntent.putExtra("goodscode", goodscode);
                        ActivityUtils.startActivity(mIntent);
                    } else {
                        //已登录
                        String finalGoodscode = goodscode;
                        TokenUtils.refreshUserToken((JDActivity) ActivityUtils.getTopActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                            @Override
                            public void onTokenRefreshed(boolean success) {
                                if (success) {
                                    Intent mIntent = new Intent(ActivityUtils.getTopActivity(), GoodsDetailActivity.class);
                                    mIntent.putExtra("goodscode", finalGoodscode);
                                    ActivityUtils.startActivity(mIntent);
                                } else {
                                    ToastUtils.showLong("登录信息已过期，请重新登录");
                                    ActivityUtils.startActivity(LoginNewActivity.class);
                                }
                            }
                        });

                    }
                } else {
                    ToastUtils.showLong("参数错误");
                }
                break;
            // Any key not listed above calls UpdateUtils.checkUpdateMIUI(false) instead of showing
            // an error.
            default: {
                UpdateUtils.checkUpdateMIUI(false);
            }
            break;
        }
    }

    //一键登录
    public static void jumpToLogin(JDActivity activity, OnSecLoginCallBack callBack) {
        // Both arguments are required. If either is missing, a toast is shown, no login starts and
        // the callback never runs.
        if (activity == null || callBack == null) {
            ToastUtils.showLong("参数错误");
            return;
        }

        // Devices without one-click verification go straight to the regular login screen; the
        // callback runs once that login is done (onPhoneLogin).
        if (SecVerify.isVerifySupport()) {
            //跳转到一键登录
            SecVerify.verify(new VerifyCallback() {
                // Choosing another login method parks the callback for onPhoneLogin. A second
                // jumpToLogin before that login finishes overwrites the parked callback.
                @Override
                public void onOtherLogin() {
                    phoneLoginCallBack = callBack;
                    ActivityUtils.startActivity(LoginNewActivity.class);
                }

                // Cancelling drops the callback: nothing is parked and nothing runs.
                @Override
                public void onUserCanceled() {
                }

                @Override
                public void onComplete(VerifyResult data) {
                    // Sends the three verification values, plus the value from
                    // DeviceHelper.getSignMD5(), together to the server login.
                    String opToken = data.getOpToken();
                    String token = data.getToken();
                    String oper = data.getOperator();
                    String id = DeviceHelper.getInstance(MobSDK.getContext()).getSignMD5();
                    Log.i("SecVerify", "获取授权码成功" + "  " + data.getOperator());  //app自己服务器处理获取到的token及opToken等
                    doMiaoYanLogin(activity, callBack, token, opToken, oper, id);
                }

                @Override
                public void onFailure(VerifyException e) {
                    // Any verification failure falls back to the regular login screen, which runs
                    // the callback once done.
                    Log.i("SecVerify", "处理失败的结果" + e.getMessage());
                    phoneLoginCallBack = callBack;
                    ActivityUtils.startActivity(LoginNewActivity.class);
                }
            });
        } else {
            //跳转到原始的跳转登录
            phoneLoginCallBack = callBack;
            ActivityUtils.startActivity(LoginNewActivity.class);
        }
    }

    /**
     * Exchanges the one-click tokens for app tokens. The progress HUD shown in onSubscribe is
     * dismissed in both onNext and onError, so it clears on either outcome.
     */
    public static void doMiaoYanLogin(JDActivity activity, OnSecLoginCallBack callBack, String token, String opToken, String operator, String uuid) {
        // Captured before the request is sent, so the saved refresh time is when the request
        // started, not when the response arrived.
        Long refTime = System.currentTimeMillis();
        ServiceApi.with(activity).loginSec(token, opToken, operator, uuid)
                .subscribe(new Observer<BaseResponse<TokenEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        //开启加载框
                        activity.showProgressHUD("登录中...");
                    }

                    @Override
                    public void onNext(BaseResponse<TokenEntity> tokenEntityBaseResponse) {
                        //存储信息
                        activity.dismissProgressHUD();
                        // Saving the tokens before posting LoginEvent and running the callback
                        // means listeners and follow-up requests, such as the payment URL fetch,
                        // already see the logged-in state.
                        TokenUtils.saveToken(tokenEntityBaseResponse.data.getAuthorize(), tokenEntityBaseResponse.data.getRefToken(), refTime);
                        EventBus.getDefault().post(new LoginEvent());
                        if (callBack != null)
                            callBack.onLoginSuccess();

                        // The profile is fetched after the callback runs, so a screen opened by
                        // the callback may appear before UserInfoEvent is posted.
                        refreshUserInfo(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dismissProgressHUD();
                        e.printStackTrace();
                        // Server errors arrive as NetworkException with their own message;
                        // anything else gets the generic network toast. In both cases the callback
                        // is not run and nothing is parked.
                        if (e instanceof NetworkException)
                            ToastUtils.showLong(((NetworkException) e).getErrorMessage());
                        else
                            ToastUtils.showLong("网络错误，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the profile, stores it through UserUtils and then posts UserInfoEvent, so observers
     * find the saved user. Failures are only logged.
     */
    public static void refreshUserInfo(JDActivity activity) {
        ServiceApi.with(activity).userinfo()
                .subscribe(new Observer<BaseResponse<ShopUserEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<ShopUserEntity> response) {
                        UserUtils.saveUser(response.data);
                        EventBus.getDefault().post(new UserInfoEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the payment page URL from the server and opens it in UnionPaymentH5Activity. A
     * failed request is only logged, so the user sees neither a screen nor a message.
     */
    private static void getUnionPaymentUrl(JDActivity activity, String title) {
        ServiceApi.with(activity).unionPaymentUrl()
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Intent mIntent = new Intent(ActivityUtils.getTopActivity(), UnionPaymentH5Activity.class);
                        mIntent.putExtra("url", response.data);
                        // A null or empty title is left out instead of being passed as an extra.
                        if (!TextUtils.isEmpty(title))
                            mIntent.putExtra("title", title);
                        ActivityUtils.startActivity(mIntent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** The caller's action of a login that went on to the phone login; run once, by onPhoneLogin. */
    private static OnSecLoginCallBack phoneLoginCallBack;

    /**
     * Takes and clears the parked callback before running it, so each parked callback runs at most
     * once. A callback that starts another login can park a new one without it being wiped here.
     */
    public static void onPhoneLogin() {
        OnSecLoginCallBack callBack = phoneLoginCallBack;
        phoneLoginCallBack = null;
        if (callBack != null) callBack.onLoginSuccess();
    }

    //回调
    public interface OnSecLoginCallBack {
        /**
         * Invoked by doMiaoYanLogin after the tokens are saved, or by onPhoneLogin for a parked
         * callback. The error and cancel paths here never invoke it.
         */
        void onLoginSuccess();
    }
}
