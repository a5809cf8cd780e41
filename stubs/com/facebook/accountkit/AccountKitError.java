// Stand-in for Facebook Account Kit's AccountKitError.
package com.facebook.accountkit;

/**
 * Carries only a message, not the SDK's error type.
 */
public class AccountKitError {
    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AccountKitError: " + message;
    }
}
