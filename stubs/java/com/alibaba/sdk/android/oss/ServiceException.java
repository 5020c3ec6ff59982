// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): ServiceException, only what the app names.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public ServiceException(int statusCode, String message, String errorCode, String requestId, String hostId, String rawMessage) {
        super(message);
    }
}
