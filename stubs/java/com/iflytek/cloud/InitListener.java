// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which Maven Central does not serve and
// whose engine is native: told once a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
