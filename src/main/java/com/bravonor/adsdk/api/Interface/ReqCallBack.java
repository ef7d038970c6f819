/*
 * Callback pair for asynchronous requests. The tag given to the request comes back unchanged, so
 * one handler can serve several requests.
 */
package com.bravonor.adsdk.api.Interface;

public interface ReqCallBack<T> {
    void onReqSuccess(int tag, T result);

    void onReqFailed(int tag, String msg);
}
