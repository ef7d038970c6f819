/*
 * Single callback that takes a report URL together with a LocalChooseBean.
 */
package com.bravonor.adsdk.Interface;

import com.bravonor.adsdk.bean.LocalChooseBean;

public interface BaseAgainAssignAdsListener {
    void againAssignAds(String reportUrl, LocalChooseBean localChooseBean);
}
