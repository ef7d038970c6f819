package com.talratix.bus;

/**
 * UnionPay H5 payment page (extras "url", optional "title") in the web page viewer.
 */
public class UnionPaymentH5Activity extends NewWebActivity {
}
