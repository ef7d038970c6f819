// Stand-in for the Kuaishou (KS) SDK's KsNativeAd: a self-rendered ad with no material of its own, no network.
package com.kwad.sdk.api;

public class KsNativeAd {
    KsNativeAd() {
    }
}
