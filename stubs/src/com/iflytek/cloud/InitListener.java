// A plain stand-in for iFlytek's com.iflytek.cloud.InitListener, not the real library.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
