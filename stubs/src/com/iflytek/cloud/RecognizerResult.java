// A plain stand-in for iFlytek's com.iflytek.cloud.RecognizerResult, not the real library.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
