// Stand-in for the chinaums unified pay plugin's result listener (not served).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
