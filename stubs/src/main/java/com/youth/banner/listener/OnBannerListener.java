// Stand-in for youth Banner 1.x (not served on Maven Central): told which page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
