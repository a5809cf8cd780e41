// Stand-in for Play services' GoogleSignInResult: a() is the app's name for the signed-in account
// (null when the user did not sign in).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
