/*
 * Wraps Google Sign-In for one FragmentActivity and reports results through a single
 * GoogleLoginListener. The constructor builds a GoogleApiClient that is auto-managed by the
 * activity's lifecycle. It requests email, profile, user id and an ID token for the configured web
 * client id. trySilentSignIn uses a cached or background result. signIn launches the interactive
 * flow, and the host activity must pass its result back through onActivityResult. Both paths end
 * in handleSignInResult, which calls the listener stored by the most recent request.
 */
package com.sq.login;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

public class GoogleLoginHolder implements GoogleApiClient.OnConnectionFailedListener {
    private final GoogleApiClient apiClient;
    private final FragmentActivity activity;
    /**
     * Replaced on every trySilentSignIn or signIn call, so only the latest caller is notified.
     */
    private GoogleLoginListener listener;

    public GoogleLoginHolder(FragmentActivity context) {
        activity = context;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(HSingApplication.getResString(R.string.default_web_client_id))
                .requestId()
                .build();
        apiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(context, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void trySilentSignIn(GoogleLoginListener l) {
        this.listener = l;
        // isDone is true when a cached sign-in is available immediately. Otherwise the result
        // arrives later through the callback.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(apiClient);
        if (opr.isDone()) {
            handleSignInResult(opr.get());
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    public void signIn(GoogleLoginListener l) {
        this.listener = l;
        try {
            // Request code 101 must match the case in onActivityResult. A failure to launch the
            // intent is reported to the listener as onFailed.
            activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 101);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailed();
        }
    }

    private void notifyFailed() {
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    /**
     * The host activity must forward only results for request code 101, because any other code
     * throws IllegalArgumentException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
                break;
            default:
                throw new IllegalArgumentException("GoogleLoginHolder requestCode is wrong.");
        }
    }

    /**
     * A result carrying an account reports its id, display name and ID token. A null result
     * reports onFailed only, and a result without an account reports onCancelled followed by
     * onFailed.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result == null) {
            notifyFailed();
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        if (account != null) {
            String name = account.getDisplayName();
            notifySuccess(account.getId(), name, account.getIdToken());
        } else {
            notifyCancelled();
            notifyFailed();
        }
    }

    private void notifySuccess(String id, String name, String token) {
        if (this.listener != null) {
            this.listener.onSuccess(id, name, token);
        }
    }

    private void notifyCancelled() {
        if (this.listener != null) {
            this.listener.onCancelled();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public interface GoogleLoginListener {

        void onSuccess(String id, String name, String token);

        void onFailed();

        void onCancelled();
    }


}
