// Stand-in for the Mintegral SDK's RewardInfo: the reward of a closed ad (nothing reads it here).
package com.mbridge.msdk.out;

public class RewardInfo {
}
