/*
 * Builds the shop's HTTP requests as RxJava Observables on top of OkGo, one public method per
 * server endpoint. Each method fills HttpParams from its arguments, attaches the headers from
 * getHeaders, parses the JSON reply through JsonConvert into a BaseResponse of the matching entity
 * type, runs the call on the io scheduler and delivers the result on the Android main thread. The
 * LifecycleProvider given at construction is stored once and used by every method to tie the
 * stream to a screen's lifecycle. Endpoint URLs are constants made by joining the base URL, the
 * version segment and a path.
 */
package com.talratix.bus.shop.http;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talratix.bus.BusApplication;
import com.talratix.bus.shop.entity.CommonConfigEntity;
import com.talratix.bus.shop.entity.CouponEntity;
import com.talratix.bus.shop.entity.GoodsDetailEntity;
import com.talratix.bus.shop.entity.NotifyEntity;
import com.talratix.bus.shop.entity.ShopUserEntity;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.shop.entity.TokenEntity;
import com.talratix.bus.shop.entity.UserOrderEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okrx2.adapter.ObservableBody;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ServiceApi {

    /**
     * Lifecycle source shared by every request built from this instance; the constructor and
     * with() are the only places that set it, so all calls from one instance bind to the same
     * screen.
     */
    LifecycleProvider lifecycleProvider;

    public ServiceApi(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Factory used as ServiceApi.with(provider).method(...); it returns a fresh instance each
     * time, so no request state is shared between callers.
     */
    public static ServiceApi with(LifecycleProvider lifecycleProvider) {
        return new ServiceApi(lifecycleProvider);
    }

    public static final String BASEURL = "https://api1.busshop.example:81/lifeapi/public/index.php/api";

    /**
     * Version segment placed between BASEURL and each endpoint path, so changing it moves every
     * endpoint below to the new version together.
     */
    public static final String URLVERSION = "/v10";

    /**
     * Each endpoint is BASEURL + URLVERSION + a path, joined once when the class loads; LOGIN and
     * REGIST are each used by two methods, the plain and the Sec variant, which differ only in the
     * parameters they send.
     */
    static final String LOGIN = BASEURL + URLVERSION + "/user/login";
    static final String REGIST = BASEURL + URLVERSION + "/user/regist";
    static final String SENDVERIFYCODE = BASEURL + URLVERSION + "/sms/sendVerify";
    static final String SYSTEMCONFIG = BASEURL + URLVERSION + "/system/systemConfig";
    static final String SHOPCOMMONCONFIG = BASEURL + URLVERSION + "/shop/getCommonConfig";
    static final String STORES = BASEURL + URLVERSION + "/shop/stores";
    static final String STOREDETAIL = BASEURL + URLVERSION + "/shop/storeDetail";
    static final String CREATEORDER = BASEURL + URLVERSION + "/order/create";
    static final String REFRESHTOKEN = BASEURL + URLVERSION + "/user/refresh";
    static final String USERINFO = BASEURL + URLVERSION + "/user/getUserInfo";
    static final String GOODDETAIL = BASEURL + URLVERSION + "/shop/goodDetail";
    static final String PAYCHANNEL = BASEURL + URLVERSION + "/order/payment_init";
    static final String USERORDERS = BASEURL + URLVERSION + "/order/getOrdersByUid";
    static final String ORDERDETAIL = BASEURL + URLVERSION + "/order/orderDetail";
    static final String REFUND = BASEURL + URLVERSION + "/order/refund";
    static final String COUPON_LIST = BASEURL + URLVERSION + "/coupon/getCouponByUid";
    static final String COUPON_NOTIFY = BASEURL + URLVERSION + "/notify/userNotify";
    static final String UNIONPAYMENTURL = BASEURL + URLVERSION + "/user/getEncodeUid4UnionPay";

    /**
     * Builds a new header set on every call, so a token stored through TokenUtils after one
     * request is picked up by the next request without rebuilding this object.
     */
    public HttpHeaders getHeaders() {
        HttpHeaders headers = new HttpHeaders();

        headers.put("TerminalType", "android");

        // Both the auth token and the refresh token are read at request-build time and sent with
        // every request, including login and regist.
        headers.put("Authorize", TokenUtils.getAuthToken());
        headers.put("RefToken", TokenUtils.getRefToken());

        return headers;
    }

    /**
     * Posts to the refresh endpoint with no body parameters; the server sees only the headers, so
     * the RefToken header from getHeaders carries the value used for the refresh.
     */
    public Observable<BaseResponse<TokenEntity>> refreshToken() {
        Observable<BaseResponse<TokenEntity>> observable =
                OkGo.<BaseResponse<TokenEntity>>post(REFRESHTOKEN)//
                .headers(getHeaders())//
                .converter(new JsonConvert<BaseResponse<TokenEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<TokenEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Lifecycle binding is added only when a provider was given, so refreshToken can also be
        // built from an instance made with a null provider and then lives until it completes or is
        // disposed by hand.
        if (lifecycleProvider != null) {
            observable = observable
                    .compose(lifecycleProvider.<BaseResponse<TokenEntity>>bindToLifecycle());
        }
        return observable;
    }


    /**
     * Registers with the account and the SMS code obtained through sendVerifyCode; the reply
     * carries a TokenEntity for the new session.
     */
    public Observable<BaseResponse<TokenEntity>> regist(String account, String verifyCode) {
        HttpParams params = new HttpParams();
        params.put("account", account);
        params.put("verify_code", verifyCode);
        return OkGo.<BaseResponse<TokenEntity>>post(REGIST)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<TokenEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<TokenEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<TokenEntity>>bindToLifecycle());
    }

    /**
     * 安全验证
     * @param accessToken
     * @param authToken
     * @param sign
     * @param token
     * @return
     */
    public Observable<BaseResponse<TokenEntity>> registSec(String accessToken, String authToken, String sign, String token) {
        // Sends the four values under keys with a leading underscore to the same REGIST endpoint
        // as regist, in place of account and verify_code.
        HttpParams params = new HttpParams();
        params.put("_secAppToken",      accessToken);
        params.put("_secOpToken",       authToken);
        params.put("_secOperator",      sign);
        params.put("_secMd5",           token);
        return OkGo.<BaseResponse<TokenEntity>>post(REGIST)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<TokenEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<TokenEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<TokenEntity>>bindToLifecycle());
    }

    /**
     * Same request shape as regist but posted to LOGIN; the TokenEntity in the reply holds the
     * tokens for the session.
     */
    public Observable<BaseResponse<TokenEntity>> login(String account, String verifyCode) {
        HttpParams params = new HttpParams();
        params.put("account", account);
        params.put("verify_code", verifyCode);
        return OkGo.<BaseResponse<TokenEntity>>post(LOGIN)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<TokenEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<TokenEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<TokenEntity>>bindToLifecycle());
    }

    /**
     * 安全验证
     * @param accessToken
     * @param authToken
     * @param sign
     * @param token
     * @return
     */
    public Observable<BaseResponse<TokenEntity>> loginSec(String accessToken, String authToken, String sign, String token) {
        // Sends the four values under keys without a leading underscore to LOGIN, in place of
        // account and verify_code.
        HttpParams params = new HttpParams();
        params.put("secAppToken",      accessToken);
        params.put("secOpToken",       authToken);
        params.put("secOperator",      sign);
        params.put("secMd5",           token);
        return OkGo.<BaseResponse<TokenEntity>>post(LOGIN)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<TokenEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<TokenEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<TokenEntity>>bindToLifecycle());
    }

    /**
     * Asks the server to send a verification code to the given mobile number with a GET request;
     * the data part of the reply is a plain String.
     */
    public Observable<BaseResponse<String>> sendVerifyCode(String mobile) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        return OkGo.<BaseResponse<String>>get(SENDVERIFYCODE)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<String>>(){})
                .adapt(new ObservableBody<BaseResponse<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<String>>bindToLifecycle());
    }

    /**
     * Fetches the shop-wide configuration with no parameters; only the headers go with the
     * request.
     */
    public Observable<BaseResponse<CommonConfigEntity>> shopCommonConfig() {
        return OkGo.<BaseResponse<CommonConfigEntity>>get(SHOPCOMMONCONFIG)//
                .headers(getHeaders())//
                .converter(new JsonConvert<BaseResponse<CommonConfigEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<CommonConfigEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<CommonConfigEntity>>bindToLifecycle());
    }

    /**
     * Convenience overload that fills in the device position from BusApplication; when
     * getCurrentLatLng() returns null both coordinates become 0, which the full overload reads as
     * no location. The position is read separately for latitude and longitude.
     */
    public Observable<BaseResponse<List<StoreEntity>>> stores(int page, int pageSize,
                                                              int radius, int regionId, int businessAreaId,
                                                              int cateId, String keyword, String active_id, int order) {
        return stores(page, pageSize,
                BusApplication.getInstance().getCurrentLatLng() == null ? 0d : BusApplication.getInstance().getCurrentLatLng().latitude,
                BusApplication.getInstance().getCurrentLatLng() == null ? 0d : BusApplication.getInstance().getCurrentLatLng().longitude,
                radius,
                regionId,
                businessAreaId,
                cateId,
                keyword,
                active_id,
                order
                );
    }

    /**
     * Builds the store-list query, adding optional filters only when their argument holds a usable
     * value; page, pageSize and keyword are always added.
     */
    public Observable<BaseResponse<List<StoreEntity>>> stores(int page, int pageSize,
                                                              double latitude, double longitude, int radius,
                                                              int regionId, int businessAreaId, int cateId, String keyword, String active_id, int order) {
        HttpParams params = new HttpParams();
        params.put("p", page);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        // active_id is left out when it is null or empty.
        if (!TextUtils.isEmpty(active_id)) {
            params.put("active_id", active_id);
        }
        // Both coordinates must be non-zero for either to be sent; for example lat 31.2 with lng 0
        // sends neither, and the server then gets no position at all.
        if (latitude != 0 && longitude != 0) {
            params.put("lat", latitude);
            params.put("lng", longitude);
        }
        // A radius of 0 or below means no radius filter; a positive radius is sent under the key
        // redius.
        if (radius > 0) {
            params.put("redius", radius);
        }
        // -9999 means the filter is not set. At most one of business_areaid and region_id is sent,
        // and the business area takes precedence: businessAreaId 12 with regionId 3 sends only
        // business_areaid=12; region_id is sent only when businessAreaId is -9999.
        if (businessAreaId != -9999) {
            params.put("business_areaid", businessAreaId);
        } else if (regionId != -9999) {
            // 两者只能有一个
            params.put("region_id", regionId);
        }
        // cateId follows the same -9999 rule and is independent of the area filters above.
        if (cateId != -9999) {
            params.put("cate_id", cateId);
        }
        // A sort order is sent only when positive, so 0 or a negative value leaves the server's
        // default order.
        if (order > 0) {
            params.put("order", order);
        }
        return OkGo.<BaseResponse<List<StoreEntity>>>get(STORES)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<List<StoreEntity>>>(){})
                .adapt(new ObservableBody<BaseResponse<List<StoreEntity>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<List<StoreEntity>>>bindToLifecycle());
    }

    /**
     * Fetches a single store by its id, with the id sent as the store_id query parameter.
     */
    public Observable<BaseResponse<StoreEntity>> storeDetail(int store_id) {
        HttpParams params = new HttpParams();
        params.put("store_id", store_id);
        return OkGo.<BaseResponse<StoreEntity>>get(STOREDETAIL)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<StoreEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<StoreEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<StoreEntity>>bindToLifecycle());
    }

    /**
     * 创建订单
     * @param code
     * @param sku
     * @param quantity
     * @return
     */
    public Observable<BaseResponse<String>> createOrder(String code, String sku, int quantity) {
        // Posts the goods code, SKU and quantity; the data in the reply is a String, which is the
        // order number passed on to initPayChannel.
        HttpParams params = new HttpParams();
        params.put("goods_code",        code);
        params.put("goods_sku",        sku);
        params.put("quantity",      quantity);
        return OkGo.<BaseResponse<String>>post(CREATEORDER)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<String>>(){})
                .adapt(new ObservableBody<BaseResponse<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<String>>bindToLifecycle());
    }

    /**
     * Posted without parameters, so the user being asked for is identified only by the Authorize
     * and RefToken headers.
     */
    public Observable<BaseResponse<ShopUserEntity>> userinfo() {
        return OkGo.<BaseResponse<ShopUserEntity>>post(USERINFO)//
                .headers(getHeaders())//
                .converter(new JsonConvert<BaseResponse<ShopUserEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<ShopUserEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<ShopUserEntity>>bindToLifecycle());
    }

    /**
     * 获取商品详情
     * @param code
     * @return
     */
    public Observable<BaseResponse<GoodsDetailEntity>> goodsDetail(String code) {
        // Looks up goods by code with a GET request; the same code is what createOrder later sends
        // as goods_code.
        HttpParams params = new HttpParams();
        params.put("code", code);
        return OkGo.<BaseResponse<GoodsDetailEntity>>get(GOODDETAIL)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<GoodsDetailEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<GoodsDetailEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<GoodsDetailEntity>>bindToLifecycle());
    }

    /**
     * 下单成功后，调用支付
     * @param out_trade_no
     * @param pay_channel
     * @param sub_pay_channel
     * @return
     */
    public Observable<BaseResponse<JsonObject>> initPayChannel(String out_trade_no, String pay_channel, String sub_pay_channel) {
        // The out_trade_no argument is sent under the key order_no; the reply is kept as a raw
        // JsonObject because the fields it carries are not mapped to an entity here.
        HttpParams params = new HttpParams();
        params.put("order_no",out_trade_no);//流水号
        params.put("pay_channel",pay_channel);
        params.put("sub_pay_channel",sub_pay_channel);//使用支付渠道
        return OkGo.<BaseResponse<JsonObject>>post(PAYCHANNEL)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<JsonObject>>(){})
                .adapt(new ObservableBody<BaseResponse<JsonObject>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<JsonObject>>bindToLifecycle());
    }

    /**
     * Pages the current user's orders; status is always sent as given, with no value treated as
     * unset, and the user is taken from the headers.
     */
    public Observable<BaseResponse<List<UserOrderEntity>>> getOrdersByUid(int page, int pageSize,int status) {
        HttpParams params = new HttpParams();
        params.put("p",page);
        params.put("pageSize",pageSize);
        params.put("status",status);
        return OkGo.<BaseResponse<List<UserOrderEntity>>>get(USERORDERS)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<List<UserOrderEntity>>>(){})
                .adapt(new ObservableBody<BaseResponse<List<UserOrderEntity>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<List<UserOrderEntity>>>bindToLifecycle());
    }

    /**
     * Fetches one order by its order number, sent as order_no, the same key used by initPayChannel
     * and refund.
     */
    public Observable<BaseResponse<UserOrderEntity>> orderDetail(String orderNo) {
        HttpParams params = new HttpParams();
        params.put("order_no",orderNo);
        return OkGo.<BaseResponse<UserOrderEntity>>get(ORDERDETAIL)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<UserOrderEntity>>(){})
                .adapt(new ObservableBody<BaseResponse<UserOrderEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<UserOrderEntity>>bindToLifecycle());
    }

    /**
     * 消息通知
     * @param limit
     * @return
     */
    public Observable<BaseResponse<List<NotifyEntity>>> getCouponsUserNotify(int limit,int coupon_id, String code, String sku) {
        // All four values are always sent, even when code or sku is null or coupon_id is 0; no
        // argument is treated as an unset filter here.
        HttpParams params = new HttpParams();
        params.put("limit", limit);
        params.put("coupon_id", coupon_id);
        params.put("code", code);
        params.put("sku", sku);
        return OkGo.<BaseResponse<List<NotifyEntity>>>get(COUPON_NOTIFY)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<List<NotifyEntity>>>(){})
                .adapt(new ObservableBody<BaseResponse<List<NotifyEntity>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<List<NotifyEntity>>>bindToLifecycle());
    }

    /**
     * 我的卡券
     * @param page
     * @param pageSize
     * @param status 0：未使用，1：已使用，2：已过期，其他：全部
     * @return
     */
    public Observable<BaseResponse<List<CouponEntity>>> getCouponsByUid(int page, int pageSize, int status) {
        // The single status argument is turned into the checked and expired flags the server
        // expects.
        HttpParams params = new HttpParams();
        params.put("p", page);
        params.put("pageSize", pageSize);
        // Status 0 sends checked=0, expired=0; status 1 sends checked=1 with no expired flag;
        // status 2 sends checked=0, expired=1; any other value, such as 5 or -1, sends only
        // checked=-1.
        if (status == 0) {
            params.put("checked", 0);
            params.put("expired", 0);
        } else if (status == 1) {
            params.put("checked", 1);
        } else if (status == 2) {
            params.put("checked", 0);
            params.put("expired", 1);
        } else {
            params.put("checked", -1);
        }
        return OkGo.<BaseResponse<List<CouponEntity>>>get(COUPON_LIST)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<List<CouponEntity>>>(){})
                .adapt(new ObservableBody<BaseResponse<List<CouponEntity>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<List<CouponEntity>>>bindToLifecycle());
    }

    /**
     * 申请退款
     * @param orderNo
     * @return
     */
    public Observable<BaseResponse<String>> refund(String orderNo) {
        // Requests a refund for the given order number with a GET request; the data part of the
        // reply is a String.
        HttpParams params = new HttpParams();
        params.put("order_no",orderNo);
        return OkGo.<BaseResponse<String>>get(REFUND)//
                .headers(getHeaders())//
                .params(params)
                .converter(new JsonConvert<BaseResponse<String>>(){})
                .adapt(new ObservableBody<BaseResponse<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<String>>bindToLifecycle());
    }

    /**
     * 获取银联充值地址
     * @return
     */
    public Observable<BaseResponse<String>> unionPaymentUrl() {
        // Posted without parameters; the user is identified by the headers, and the data in the
        // reply is a String.
        return OkGo.<BaseResponse<String>>post(UNIONPAYMENTURL)//
                .headers(getHeaders())//
                .converter(new JsonConvert<BaseResponse<String>>(){})
                .adapt(new ObservableBody<BaseResponse<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseResponse<String>>bindToLifecycle());
    }
}
