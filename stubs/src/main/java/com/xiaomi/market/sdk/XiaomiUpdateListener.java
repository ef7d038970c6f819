// Stand-in for the Xiaomi market update SDK (not served on Maven Central): told the result of an update check.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
