package com.welmedex.costs.app.Entity.Result;

/**
 * Answer of the token check: verified is false when the stored token is no longer valid.
 */
public class VerifyTokenResult extends Result {

    private boolean verified;

    public boolean isVerified() {
        return verified;
    }
}
