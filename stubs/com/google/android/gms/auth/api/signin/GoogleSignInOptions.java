// Stand-in for Play services' GoogleSignInOptions, built under the app's names: c() asks for the
// e-mail, d() the profile, b() the id, a(clientId) an id token for that server client, a() builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, false, null);

    final boolean email;
    final boolean profile;
    final boolean id;
    final String serverClientId;

    private GoogleSignInOptions(boolean email, boolean profile, boolean id, String serverClientId) {
        this.email = email;
        this.profile = profile;
        this.id = id;
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private boolean email;
        private boolean profile;
        private boolean id;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            profile = options.profile;
            id = options.id;
            serverClientId = options.serverClientId;
        }

        public Builder c() {
            email = true;
            return this;
        }

        public Builder d() {
            profile = true;
            return this;
        }

        public Builder b() {
            id = true;
            return this;
        }

        public Builder a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(email, profile, id, serverClientId);
        }
    }
}
