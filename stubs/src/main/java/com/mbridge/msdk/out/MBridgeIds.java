// Stand-in for the Mintegral SDK's MBridgeIds: names the ad position a callback is about (nothing reads it here).
package com.mbridge.msdk.out;

public class MBridgeIds {
}
