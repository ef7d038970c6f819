// Stand-in for the iFlytek (IFLY) ad SDK's NativeDataRef: one self-rendered native ad with no material of its own.
package com.shu.priory.conn;

public class NativeDataRef {
}
