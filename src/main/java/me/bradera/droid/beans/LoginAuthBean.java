/*
 * Carries a login response whose data holds the session id and whether two-factor authentication
 * applies.
 */
package me.bradera.droid.beans;

public class LoginAuthBean extends SbBaseResponseBean {
    private AuthResponse data;

    public AuthResponse getData() {
        return data;
    }

    public static class AuthResponse {
        public String sessionId;
        private boolean twoFactor;

        public boolean isTwoFactor() {
            return twoFactor;
        }
    }
}
