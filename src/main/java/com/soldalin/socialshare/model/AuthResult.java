/*
 * Holds the outcome reported to a ShareCallback: an optional message, plus uid and token after a
 * successful login; each setter returns this so calls chain.
 */
package com.soldalin.socialshare.model;

public class AuthResult {
    String message;
    public AuthResult(){
        super();
    }

    public String getMessage() {
        return message;
    }

    public AuthResult setMessage(String message) {
        this.message = message;
        return this;
    }
    String token;

    public AuthResult setToken(String token) {
        this.token = token;
        return this;
    }

    public AuthResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getToken() {
        return token;
    }

    String uid;
}
