/*
 * Reports exception events and ad events from a LocalChooseBean. Each report method builds a JSON
 * object from the shared base JSON plus the bean's fields, encodes the JSON text with CodecUtils,
 * and posts it through HttpRequests. Exception reports go through postApi6 and ad events through
 * postApi4. Both pass callbacks that do nothing, so callers never see the result of the request.
 */
package com.bravonor.adsdk.report2;

import android.content.Context;

import com.bravonor.adsdk.Utils.AdUrlBuilder;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.http.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 内部事件上报：异常与广告事件。
 */
public class AdEventReporter {

    private static String buildExceptionJson(Context mContext, LocalChooseBean localChooseBean) {
        JSONObject jsonObject = AdUrlBuilder.getBaseJson(mContext.getApplicationContext());
        // Without a base object this returns "", and reportException still encodes and posts that
        // string.
        if (jsonObject == null) {
            return "";
        }
        try {
            jsonObject.put("action", localChooseBean.getAction());
            jsonObject.put("adZoneId", localChooseBean.getAdZoneId());
            jsonObject.put("excpType", localChooseBean.getExcpType());
            jsonObject.put("excpMsg", localChooseBean.getExcpMsg());
            jsonObject.put("unionZoneId", localChooseBean.getUnionZoneId());
            jsonObject.put("excpCode", localChooseBean.getExcpCode());
            jsonObject.put("uuid", localChooseBean.getUuid());
            jsonObject.put("excpIndex", localChooseBean.getExcpIndex());
            jsonObject.put("ecpm", localChooseBean.getEcpm());
            jsonObject.put("ecpmLevel", localChooseBean.getEcpmLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void reportException(Context mContext, LocalChooseBean localChooseBean) {
        // Null inputs end the call with no request and no error.
        if (mContext == null || localChooseBean == null) {
            return;
        }
        // The application context is used both to build the JSON and to post it.
        Context appContext = mContext.getApplicationContext();
        String json = buildExceptionJson(appContext, localChooseBean);
        String encoded = CodecUtils.encode(json);
        HttpRequests.postApi6(appContext, encoded, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(int tag, String result) {
            }

            @Override
            public void onReqFailed(int tag, String errMsg) {
            }
        });
    }

    private static String buildAdEventJson(Context mContext, LocalChooseBean localChooseBea) {
        // Repeats the null checks of reportAdEvent and returns "" for null inputs.
        if (mContext == null || localChooseBea == null) {
            return "";
        }
        JSONObject jsonObject = AdUrlBuilder.getBaseJson(mContext.getApplicationContext());
        if (jsonObject == null) {
            return "";
        }
        try {
            // Ad events add adId, adType, showType, adForm and nativeUuid and leave out the
            // exception fields. Action, adZoneId, uuid, unionZoneId, ecpm and ecpmLevel are common
            // to both kinds of report.
            jsonObject.put("action", localChooseBea.getAction());
            jsonObject.put("adZoneId", localChooseBea.getAdZoneId());
            jsonObject.put("adId", localChooseBea.getAdId());
            jsonObject.put("uuid", localChooseBea.getUuid());
            jsonObject.put("adType", localChooseBea.getAdType());
            jsonObject.put("showType", localChooseBea.getShowType());
            jsonObject.put("unionZoneId", localChooseBea.getUnionZoneId());
            jsonObject.put("adForm", localChooseBea.getAdForm());
            jsonObject.put("nativeUuid", localChooseBea.getNativeUuid());
            jsonObject.put("ecpm", localChooseBea.getEcpm());
            jsonObject.put("ecpmLevel", localChooseBea.getEcpmLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the partly filled object is returned, as in buildExceptionJson.
        return jsonObject.toString();
    }

    public static void reportAdEvent(Context mContext, LocalChooseBean localChooseBea) {
        if (mContext == null || localChooseBea == null) {
            return;
        }
        Context appContext = mContext.getApplicationContext();
        String json = buildAdEventJson(appContext, localChooseBea);
        String encoded = CodecUtils.encode(json);
        // This uses tag 4 and an empty callback, so both success and failure are dropped.
        HttpRequests.postApi4(appContext, encoded, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(int tag, String result) {
            }

            @Override
            public void onReqFailed(int tag, String errMsg) {
            }
        });
    }
}
