/*
 * Requests native ads from an HTTP bid endpoint when constructed and turns the reply into
 * NativeElementData2 items for a NativeAdListener2. The request body is built by ActivityUtils2,
 * encoded by CodecUtils and posted with this object as the callback. The reply is decoded, parsed
 * into a BidResponse and capped at adNum bids. Each usable bid gets an interaction callback that,
 * on click or exposure, notifies the listener, records the action with AdFailureReporter and posts
 * the markup's tracker URLs. Failures go through notifyFailure, which stores the message and code
 * on the bean before reporting.
 */
package com.bravonor.adsdk.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Utils.ActivityUtils2;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.CodecUtils;
import com.bravonor.adsdk.Utils.IdUtils;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.http.HttpRequests;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 原生广告加载
 */
public class NativeAdLoader implements ReqCallBack {

    /**
     * Shared by every item's callbacks. A click or exposure overwrites the bean's uuid and ad id
     * before recording, so the bean describes the most recent action.
     */
    private LocalChooseBean chooseBean;
    private NativeAdListener2 listener;
    private BaseAgainAssignAdsListener assignListener;
    private Activity activity;
    private String unionAppId;
    private String adZoneId;
    private String unionZoneId;
    private int adNum;
    /**
     * Never reassigned, so the request builder always receives an empty string here.
     */
    private String extraInfo = "";
    /**
     * Bids from the latest successful reply, kept between replies.
     */
    private List<Bid> bids;

    /**
     * Any null argument makes the constructor return before setting fields, so no request is sent.
     */
    public NativeAdLoader(Activity activity, NativeAdListener2 listener, BaseAgainAssignAdsListener assignListener, LocalChooseBean chooseBean) {
        if (activity == null || listener == null || assignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.listener = listener;
        this.assignListener = assignListener;
        this.chooseBean = chooseBean;
        unionAppId = chooseBean.getUnionAppId();
        adZoneId = chooseBean.getAdZoneId();
        unionZoneId = chooseBean.getUnionZoneId();
        adNum = chooseBean.getAdNum();
        requestAd();
    }

    @Override
    public void onReqFailed(int reqcode, String msg) {
        // Only request code 11 is handled; failures with any other code are ignored.
        if (reqcode == 11) {
            notifyFailure(msg, "");
        }
    }

    @Override
    public void onReqSuccess(int reqcode, Object response) {
        if (reqcode == 11) {
            Gson gson = new Gson();
            // The body is decoded with CodecUtils before JSON parsing. Malformed JSON leaves
            // bidResponse null, which leads to the parse-error failure with code "0".
            String result = CodecUtils.decode(response.toString());
            BidResponse bidResponse;
            try {
                bidResponse = gson.fromJson(result, BidResponse.class);
            } catch (JsonSyntaxException e) {
                bidResponse = null;
            }
            if (bidResponse != null) {
                String returnCode = bidResponse.getCode();
                String msg = "";
                String code = "";
                // Success means the code equals the empty string. A null code counts as failure,
                // because equals is called on the literal.
                boolean isSuccess = "".equals(returnCode);
                if (isSuccess) {
                    List<Bid> tempBids = bidResponse.getBids();
                    if (tempBids != null) {
                        List<NativeAdResponse2> adDataList = new ArrayList<>();
                        // Clears the previous batch before it is replaced.
                        if (bids != null && bids.size() > 0) {
                            bids.clear();
                        }
                        // Keeps at most adNum bids. With adNum 2 and five bids only the first two
                        // remain; with three bids and adNum 5 all three are used.
                        if (adNum < tempBids.size()) {
                            bids = tempBids.subList(0, adNum);
                        } else {
                            bids = tempBids;
                        }
                        for (int i = 0; i < bids.size(); i++) {
                            String uuid = UUID.randomUUID().toString().replaceAll("", "");
                            Bid bid = bids.get(i);
                            // Null bids and bids with an empty adm are skipped without a failure,
                            // so the list can be shorter than the bids, or even empty.
                            if (bid != null) {
                                NativeAdMarkup admBean = bid.getAdmBean();
                                if (admBean != null) {
                                    NativeElementData2 elementData = new NativeElementData2(activity, bid, chooseBean);
                                    elementData.setNative_uuid(uuid);
                                    // The callback captures bid, admBean and elementData, so each
                                    // item reports its own crid, uuid and trackers.
                                    elementData.setPengTaiNativeResponse(new NativeInteractionCallback() {
                                        @Override
                                        public void onClick() {
                                            listener.onADClicked();
                                            // The uuid and ad id are set on the bean before
                                            // recordAction, so the record carries this item's
                                            // values.
                                            chooseBean.setNativeUuid(elementData.getNative_uuid());
                                            chooseBean.setAdId(IdUtils.toAdId(bid.getCrid()));
                                            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
                                            if (admBean.getLink() != null) {
                                                // Click trackers are posted only when the link
                                                // exists and its tracker list is non-empty.
                                                if (admBean.getLink().getClicktrackers() != null && admBean.getLink().getClicktrackers().size() > 0) {
                                                    sendTrackers(admBean.getLink().getClicktrackers());
                                                }
                                                TextUtils.isEmpty(admBean.getLink().getFallback());
                                            }
                                        }

                                        @Override
                                        public void onExposure() {
                                            listener.onADExposed();
                                            chooseBean.setNativeUuid(elementData.getNative_uuid());
                                            chooseBean.setAdId(IdUtils.toAdId(bid.getCrid()));
                                            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);

                                            // Impression trackers are posted after the exposure
                                            // has been recorded, and only when the list is
                                            // non-empty.
                                            if (admBean.getImptrackers() != null && admBean.getImptrackers().size() > 0) {
                                                sendTrackers(admBean.getImptrackers());
                                            }
                                        }
                                    });
                                    adDataList.add(elementData);
                                }
                            }
                        }
                        // reqSuccess is called even when every bid was skipped.
                        listener.reqSuccess(adDataList);
                    } else {
                        // Success code but no bids list: the code passed on stays empty, and the
                        // reply's message is used when present.
                        if (bidResponse.getMsg() != null) {
                            msg = bidResponse.getMsg();
                        }
                        if (bidResponse.getCode() != null) {
                            code = bidResponse.getCode();
                        }
                        notifyFailure(msg, code);
                    }
                } else {
                    // Non-empty code: the reply's message and code are passed on, with empty
                    // strings for any that are absent.
                    if (bidResponse.getMsg() != null) {
                        msg = bidResponse.getMsg();
                    }
                    if (bidResponse.getCode() != null) {
                        code = bidResponse.getCode();
                    }
                    notifyFailure(msg, code);
                }
            } else {
                notifyFailure("返回的数据Gson解析出错", "0");
            }
        }
    }

    /**
     * 请求广告
     */
    private void requestAd() {
        // Builds, encodes and posts the request; the reply arrives through onReqSuccess or
        // onReqFailed.
        String data = ActivityUtils2.buildRequestData(activity, extraInfo, adZoneId, unionAppId, unionZoneId);
        String data1 = CodecUtils.encode(data);
        HttpRequests.postApi11(activity, data1, this);
    }

    /**
     * 发送追踪上报
     */
    private void sendTrackers(List<String> urls) {
        // Posts the tracker URLs with this object as the callback, so their replies also reach
        // onReqSuccess and onReqFailed, where only code 11 is acted on.
        HttpRequests.postPengTaiList(activity, urls, this);
    }

    private void notifyFailure(String msg, String code) {
        // chooseBean is null only when the constructor returned early, and in that case nothing is
        // reported.
        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity, chooseBean, listener, assignListener);
        }
    }
}
