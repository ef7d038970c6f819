// Stand-in for the Mintegral SDK's MBMultiStateEnum: an on/off setting.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive
}
