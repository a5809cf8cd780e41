// Stands in for the account records behind the app's login gateway (the proto-jni library's
// server side). The accounts are the HTTP stand-in's (ApiStore): one service, two front doors. A
// token the gateway hands out is also a session of the HTTP stand-in. Without a running HTTP
// stand-in, a store of its own serves.
package standin.nativelib;

import standin.api.ApiServer;
import standin.api.ApiStore;

public class Accounts {
    private static ApiStore fallback = new ApiStore();
    /** The account the gateway last let in, or null when logged out. */
    static ApiStore.Account current;

    static ApiStore store() {
        ApiServer server = ApiServer.current();
        return server != null ? server.store : fallback;
    }

    /** Registers number with password (as the app sends it) and returns its uid; an existing number keeps its uid. */
    public static synchronized int register(String number, String password) {
        ApiStore.Account account = find(number);
        if (account == null) {
            return store().register(number, password);
        }
        account.passwd = password;
        return account.uid;
    }

    /** Finds an account by its number, or by its uid written as a number. */
    public static synchronized ApiStore.Account find(String name) {
        if (name == null) {
            return null;
        }
        ApiStore.Account account = store().accounts.get(ApiStore.mobileKey(name));
        if (account == null && name.matches("\\d{1,9}")) {
            account = byUid(Integer.parseInt(name));
        }
        return account;
    }

    public static synchronized ApiStore.Account byUid(int uid) {
        for (ApiStore.Account account : store().accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    /** The uid of the account logged in through the gateway, 0 when none. */
    public static synchronized int currentUid() {
        return current != null ? current.uid : 0;
    }

    static synchronized String newToken(ApiStore.Account account) {
        account.token = store().login(account.uid);
        return account.token;
    }

    /** Forgets every account kept without an HTTP stand-in; for test code between cases. */
    public static synchronized void reset() {
        fallback = new ApiStore();
        current = null;
    }
}
