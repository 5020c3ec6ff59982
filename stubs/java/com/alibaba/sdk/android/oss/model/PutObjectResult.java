// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): PutObjectResult, only what the app names.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
