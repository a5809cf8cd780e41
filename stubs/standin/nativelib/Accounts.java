// Stands in for the account records behind the app's login gateway (the proto-jni library's
// server side). One in-JVM store shared by the gateway stand-in (ShadowLoginJNI) and the HTTP
// stand-in, which registers accounts and changes passwords here.
package standin.nativelib;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {

    public static class Account {
        public final int uid;
        public final String number;
        public String password;
        public String token;
        public boolean loggedInBefore;

        Account(int uid, String number, String password) {
            this.uid = uid;
            this.number = number;
            this.password = password;
        }
    }

    private static final Map<String, Account> byNumber = new HashMap<>();
    private static final Map<Integer, Account> byUid = new HashMap<>();
    private static int nextUid = 10001;
    /** The account the gateway last let in, or null when logged out. */
    static Account current;

    /** Registers number with password (as the app sends it) and returns its uid; an existing number keeps its uid. */
    public static synchronized int register(String number, String password) {
        Account account = byNumber.get(number);
        if (account == null) {
            account = new Account(nextUid++, number, password);
            byNumber.put(number, account);
            byUid.put(account.uid, account);
        }
        account.password = password;
        return account.uid;
    }

    public static synchronized boolean setPassword(String number, String password) {
        Account account = byNumber.get(number);
        if (account == null) {
            return false;
        }
        account.password = password;
        return true;
    }

    /** Finds an account by its number, or by its uid written as a number. */
    public static synchronized Account find(String name) {
        if (name == null) {
            return null;
        }
        Account account = byNumber.get(name);
        if (account == null && name.matches("\\d{1,9}")) {
            account = byUid.get(Integer.parseInt(name));
        }
        return account;
    }

    public static synchronized Account byUid(int uid) {
        return byUid.get(uid);
    }

    /** The uid of the account logged in through the gateway, 0 when none. */
    public static synchronized int currentUid() {
        return current != null ? current.uid : 0;
    }

    static synchronized String newToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    /** Forgets every account; for test code between cases. */
    public static synchronized void reset() {
        byNumber.clear();
        byUid.clear();
        current = null;
        nextUid = 10001;
    }
}
