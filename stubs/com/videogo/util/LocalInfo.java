/* Stand-in for the EZVIZ open SDK (com.videogo.*, camera cloud / live video): a plain stand-in
 * with only the members this app calls; it reaches no network. */
package com.videogo.util;

import android.content.Context;

/** Holds the access token handed to EZOpenSDK. */
public class LocalInfo {

    private static final LocalInfo INSTANCE = new LocalInfo();

    private String accessToken;

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    /** null until EZOpenSDK.setAccessToken. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Called by EZOpenSDK.setAccessToken. */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The SDK is never given a Context here (no initLib call), so this is null. */
    public Context getContext() {
        return null;
    }
}
