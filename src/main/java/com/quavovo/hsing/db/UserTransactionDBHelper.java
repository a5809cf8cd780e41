/*
 * Keeps one shared instance whose constructor asks UDateDbHelperManager for the logged-in database
 * without storing it; clearInstance lets the next getInstance build a fresh one.
 */
package com.quavovo.hsing.db;

import android.content.Context;

public class UserTransactionDBHelper {
    private static UserTransactionDBHelper instance;
    public UserTransactionDBHelper(Context context) {
        UDateDbHelperManager.getInstance(context).getLoginedDb();
    }

    public static UserTransactionDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserTransactionDBHelper.class) {
                if (instance == null)
                    instance = new UserTransactionDBHelper(context);
            }
        }
        return instance;
    }

    public void clearInstance(){
        instance = null;
    }
}
