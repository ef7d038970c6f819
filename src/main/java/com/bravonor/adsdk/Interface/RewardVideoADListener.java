/*
 * Rewarded video callbacks covering load and cache, show, click, close, completion and reward
 * verification, plus failure with a message.
 */
package com.bravonor.adsdk.Interface;

public interface RewardVideoADListener extends BaseAppListener {
    void videoLoadSuccess();
    void videoCached();
    void videoADShow();
    void videoADClick();
    void videoAdClose();
    void videoPlayComplete();
    void videoRewardVerify();
    void videoAdFailed(String msg);
}
