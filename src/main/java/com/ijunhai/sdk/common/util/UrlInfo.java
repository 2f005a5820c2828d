/*
 * Reads the extra-info address from the shared settings, giving an empty string when it is absent.
 */
package com.ijunhai.sdk.common.util;

public class UrlInfo {
    /**
     * The server that signs a payment's extra info, from the settings.
     */
    public static String getExtraInfoUrl() {
        return SdkInfo.getInstance().getConfig().optString("EXTRA_INFO_URL");
    }
}
