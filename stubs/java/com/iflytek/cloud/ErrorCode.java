// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which Maven Central does not serve and
// whose engine is native: the codes the SDK reports.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** nothing was said */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** no network */
    public static final int ERROR_NETWORK_INVALID = 20001;
}
