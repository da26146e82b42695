/*
 * Event reporting a login outcome: a success flag, the authorization result and the platform. It
 * also carries an extraData tag, which isExtraData compares exactly, with null matching only null.
 */
package com.soldalin.puzzle.model.event;

import com.soldalin.socialshare.config.Platform;
import com.soldalin.socialshare.model.AuthResult;

public class LoginEvent {

    public boolean isLoginSuccess;
    public AuthResult mAuthResult;
    public Platform mPlatform;
    public String extraData;

    public LoginEvent(boolean isLoginSuccess, AuthResult authResult, Platform platform, String extraData) {
        this.isLoginSuccess = isLoginSuccess;
        mAuthResult = authResult;
        mPlatform = platform;
        this.extraData = extraData;
    }

    public boolean isExtraData(String data){
        return extraData == data || (data != null && extraData != null && data.equals(extraData));
    }
}
