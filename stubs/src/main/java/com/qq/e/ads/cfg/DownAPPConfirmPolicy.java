// Stand-in for the Tencent GDT SDK's DownAPPConfirmPolicy: when to confirm an app download (the local ads download nothing).
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
