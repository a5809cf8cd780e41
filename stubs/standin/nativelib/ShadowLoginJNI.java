// Stands in for the app's login gateway behind JNI.pack.LoginJNI (native, no library named). It
// answers a login through ProtoInterface.onLoginSucceed / onLoginFailed from the account it was
// given: a number (or uid) registered in Accounts logs in with its password or its last token; a
// third-party sign-in (Facebook 3, Instagram 5, Google 7, OAuth 21), which its service has already
// vouched for, logs in as the account of that id, made on first sign-in. OAuth 21 also takes the
// number and password of the account registered for the sign-in (RegisterActivity2).
package standin.nativelib;

import standin.api.ApiStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "JNI.pack.LoginJNI", isInAndroidSdk = false)
public class ShadowLoginJNI {

    /** Sub types ProtoInterface.canLogin reads as "account or password not correct". */
    static final int WRONG_PASSWORD = 401;
    static final int NO_ACCOUNT = 404;

    @Implementation
    protected static void login(int userType, String userName, String password, String deviceToken,
                                String serverUrl, String accessKey, int cparams) {
        ApiStore.Account account;
        synchronized (Accounts.class) {
            boolean thirdParty = userType == 3 || userType == 5 || userType == 7 || userType == 21;
            // OAuth 21 with the access token the account check gave: the token's account
            Integer session = userType == 21 && password != null ? Accounts.store().sessions.get(password) : null;
            ApiStore.Account registered = userType == 21 ? Accounts.find(userName) : null;
            if (session != null && Accounts.byUid(session) != null) {
                account = Accounts.byUid(session);
            } else if (registered != null && password != null && password.equals(registered.passwd)) {
                account = registered;
            } else if (thirdParty && userName != null && !userName.isEmpty()) {
                String id = userType + ":" + userName;
                account = Accounts.find(id);
                if (account == null) {
                    Accounts.register(id, null);
                    account = Accounts.find(id);
                }
            } else {
                account = Accounts.find(userName);
                if (account == null) {
                    Accounts.current = null;
                    Proto.loginFailed(NO_ACCOUNT, "no such account");
                    return;
                }
                boolean ok = password != null
                        && (password.equals(account.passwd) || password.equals(account.token));
                if (!ok) {
                    Accounts.current = null;
                    Proto.loginFailed(WRONG_PASSWORD, "wrong password");
                    return;
                }
            }
            boolean first = !account.loggedInBefore;
            account.loggedInBefore = true;
            Accounts.current = account;
            // A token stays valid until the next login makes another.
            Proto.loginSucceed(first, Accounts.newToken(account));
        }
    }

    @Implementation
    protected static String getProperty(String key) {
        ApiStore.Account account = Accounts.current;
        if (account == null) {
            return "";
        }
        if ("uid".equals(key)) {
            return String.valueOf(account.uid);
        }
        if ("token".equals(key)) {
            return account.token;
        }
        if ("number".equals(key)) {
            return account.number;
        }
        return "";
    }

    @Implementation
    protected static void logout() {
        synchronized (Accounts.class) {
            Accounts.current = null;
        }
    }
}
