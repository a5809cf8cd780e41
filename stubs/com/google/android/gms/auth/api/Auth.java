// Stand-in for Play services' Auth, under the app's names: f is the Google sign-in API, h the
// sign-in calls.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public class Auth {
    public static final Api<GoogleSignInOptions> f = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi h = new GoogleSignInApi();
}
