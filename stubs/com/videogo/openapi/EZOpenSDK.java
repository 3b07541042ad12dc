/* Stand-in for the EZVIZ open SDK (com.videogo.*, camera cloud / live video): a plain stand-in
 * with only the members this app calls; it reaches no network. */
package com.videogo.openapi;

import com.videogo.util.LocalInfo;

public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** Kept in LocalInfo, where getAccessToken() returns it. */
    public void setAccessToken(String accessToken) {
        LocalInfo.getInstance().setAccessToken(accessToken);
    }
}
