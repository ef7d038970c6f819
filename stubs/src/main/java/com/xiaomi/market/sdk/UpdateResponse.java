// Stand-in for the Xiaomi market update SDK (not served on Maven Central): what a found update says.
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public String updateLog;
}
