// Stand-in for the chinaums unified pay plugin's request (not served): the channel and the server's pay data.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public static final String CHANNEL_UMSPAY = "03";

    public String payChannel;
    public String payData;
}
