package com.soldalin.socialshare.model;

/**
 * The result a platform's answer is turned into (message, and for a login the token), as shown to
 * the user and posted with LoginEvent.
 */
public class Shower extends AuthResult {

    public Shower() {
        super();
    }
}
