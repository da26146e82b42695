/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush), which no registry
 * serves: a plain stand-in with the members this project uses.
 */
package com.tencent.android.tpush;

/**
 * The outcome of registering the device: the token the push server knows it by.
 */
public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
