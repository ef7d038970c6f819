// Stand-in for the Mintegral SDK's Frame: a group of native ads (none are ever delivered here).
package com.mbridge.msdk.out;

public class Frame {
}
