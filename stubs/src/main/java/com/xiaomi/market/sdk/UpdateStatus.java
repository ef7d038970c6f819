// Stand-in for the Xiaomi market update SDK (not served on Maven Central): results of an update check.
package com.xiaomi.market.sdk;

public class UpdateStatus {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;
}
