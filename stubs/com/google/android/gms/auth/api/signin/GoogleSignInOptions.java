// Stand-in for Play services' GoogleSignInOptions, built by its Builder: requestEmail() asks for the
// e-mail, requestProfile() the profile, requestId() the id, requestIdToken(clientId) an id token for
// that server client, build() builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Every request is off here, whereas Play services' default requests the user id and basic
     * profile.
     */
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

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        /**
         * Any value is taken here, even null or empty, which Play services rejects.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, profile, id, serverClientId);
        }
    }
}
