// A plain stand-in for iFlytek's com.iflytek.cloud.SpeechUtility, not the real library: it does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
