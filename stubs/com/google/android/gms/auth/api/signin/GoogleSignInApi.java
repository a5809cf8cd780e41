// Stand-in for Play services' GoogleSignInApi. getSignInIntent(client) is the intent of the
// sign-in screen, which answers as Google does for a user who signs in: the intent carries the
// account (an id derived from the app and its server client id, and an id token for that client),
// and the sign-in screen gives it back as its result. getSignInResultFromIntent(data) reads that
// result (no data: the user backed out). silentSignIn(client) is the silent sign-in: it has the
// account of the last sign-in, if any.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static GoogleSignInAccount lastSignedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        String clientId = options == null || options.serverClientId == null ? "" : options.serverClientId;
        String app = client.getContext().getPackageName();
        UUID user = UUID.nameUUIDFromBytes(("google:" + app + ":" + clientId).getBytes(StandardCharsets.UTF_8));
        String id = Long.toString(user.getMostSignificantBits() & Long.MAX_VALUE);
        String token = clientId + "." + UUID.nameUUIDFromBytes((id + ":" + System.currentTimeMillis())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return new Intent(ACTION_SIGN_IN)
                .putExtra("id", id)
                .putExtra("displayName", "User " + id.substring(0, 6))
                .putExtra("idToken", token);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("idToken"));
        lastSignedIn = account;
        return new GoogleSignInResult(account);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(lastSignedIn));
    }
}
