/*
 * Holds the ad platform SDK keys as shared static constants.
 */
package com.zalvinix.adviewlibrary;

public class AdConfig {

    /**
     * 广告平台密钥，第0个广告平台
     */
    public static final String key1 = "YOUR_ADVIEW_SDK_KEY";

    /**
     * Position in the array is the platform's number.
     */
    public static final String[] keySet = new String[]{key1};
}
