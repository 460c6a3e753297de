// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which Maven Central does not serve and
// whose engine is native: the SDK's start with the app's id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
