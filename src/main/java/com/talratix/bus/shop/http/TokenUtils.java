/*
 * Keeps the login tokens in the SharedPreferences file named token and renews them through
 * ServiceApi.refreshToken. saveToken writes the authorize token, the refresh token and the time
 * the refresh request started. getAuthToken and getRefToken feed ServiceApi.getHeaders, and
 * isLogin and isRefTokenExpired read the same keys. refreshUserToken runs a refresh, optionally
 * shows a progress overlay on an activity, and reports success or failure through
 * OnTokenRefreshCallback.
 */
package com.talratix.bus.shop.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.JDActivity;
import com.talratix.bus.shop.entity.TokenEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TokenUtils {

    public static final long AUTH_EXPIRED = 604740000L; // 有效时长
    public static final long REF_EXPIRED = -1702967296L;

    /**
     * 是否登录
     * @return
     */
    public static boolean isLogin() {

        // Only the token's presence is checked, so an expired token still counts as logged in.
        String auth_token = SPUtils.getInstance("token").getString("authorize_token", null);

        if (TextUtils.isEmpty(auth_token)) {
            return false;
        }
        return true;
    }

    public static String getAuthToken() {
        return SPUtils.getInstance("token").getString("authorize_token", null);
    }

    public static String getRefToken() {
        return SPUtils.getInstance("token").getString("ref_token", null);
    }

    public static void saveToken(String authToken, String refToken, Long refreshTime) {
        // The true argument makes SPUtils commit each write synchronously, so a request built
        // right after saveToken sees the new values.
        SPUtils.getInstance("token").put("refresh_time", refreshTime.longValue(), true);
        SPUtils.getInstance("token").put("authorize_token", authToken, true);
        SPUtils.getInstance("token").put("ref_token", refToken, true);
    }

    /**
     * 判断ref_token（刷新token）是否失效
     * @return
     */
    public static boolean isRefTokenExpired() {
        // When nothing has been saved, refresh_time defaults to 0, so the sum falls far below the
        // current time and the method reports the token as expired.
        long refreshTime = SPUtils.getInstance("token").getLong("refresh_time", 0L);
        return (refreshTime + AUTH_EXPIRED) < System.currentTimeMillis();
    }

    /**
     * 刷新Token
     */
    public static void refreshUserToken(final JDActivity activity, final boolean showLoading, final OnTokenRefreshCallback callback) {
        // Without both stored tokens no request is made, and the callback, if there is one,
        // receives false at once.
        if (TextUtils.isEmpty(getRefToken()) || TextUtils.isEmpty(getAuthToken())) {
            if (callback != null) callback.onTokenRefreshed(false);
            return;
        }
        // Captured before the request is sent, so the saved refresh time is when the refresh
        // started, not when the server answered.
        final Long tokenRefTime = System.currentTimeMillis();
        // A null provider is accepted here because refreshToken skips lifecycle binding in that
        // case.
        ServiceApi.with(null)
                .refreshToken()
                .doOnSubscribe(new Consumer<Disposable>() {
                    // The overlay is shown only when it was asked for and the activity is still
                    // alive; the same check guards each dismiss below.
                    @Override
                    public void accept(Disposable disposable1) throws Exception {
                        if (showLoading && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.showProgressHUD("加载中...");
                        }
                    }
                })
                .subscribe(new Consumer<BaseResponse<TokenEntity>>() {
                    @Override
                    public void accept(BaseResponse<TokenEntity> tokenEntity) throws Exception {
                        if (showLoading && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.dismissProgressHUD();
                        }
                        // Only status 1 counts as success. data is read only in that case, and any
                        // other status leaves the stored tokens as they were.
                        if (tokenEntity.status == 1) {
                            TokenUtils.saveToken(tokenEntity.data.getAuthorize(), tokenEntity.data.getRefToken(), tokenRefTime);
                        }

                        if (callback != null) {
                            callback.onTokenRefreshed(tokenEntity.status == 1);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing error leaves the stored tokens untouched and is
                        // reported to the callback as false.
                        throwable.printStackTrace();
                        if (showLoading && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.dismissProgressHUD();
                        }
                        if (callback != null) {
                            callback.onTokenRefreshed(false);
                        }
                    }
                });
    }

    public static void refreshUserToken(final OnTokenRefreshCallback callback) {
        refreshUserToken(null, false, callback);
    }

    public static void refreshUserToken() {
        refreshUserToken(null);
    }

    /**
     * 清除token
     */
    public static void clearToken() {
        // Removes every key in the token file, which makes isLogin return false and
        // isRefTokenExpired return true.
        SPUtils.getInstance("token").clear(true);
    }

    public interface OnTokenRefreshCallback {
        void onTokenRefreshed(boolean tokenRefreshed);
    }
}
