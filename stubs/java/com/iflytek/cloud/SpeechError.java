// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which Maven Central does not serve and
// whose engine is native: an error with its code and description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }
}
