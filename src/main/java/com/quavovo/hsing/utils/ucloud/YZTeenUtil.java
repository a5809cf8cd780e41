/*
 * Static helpers that read and write two per-user settings records through database helper
 * singletons. One record is an on/off flag with a password, and the other is a counter.
 * isUnderageModeEnabled and isTeenModeActive create a default record when none exists. The other
 * three methods load the latest record and call methods on it without a null check, so a record
 * must already be present.
 */
package com.quavovo.hsing.utils.ucloud;

import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.TeenModelDbHelper;
import com.quavovo.hsing.db.UnderageModeDbHelper;
import com.quavovo.hsing.model.TeenModel;
import com.quavovo.hsing.model.UnderageMode;

public class YZTeenUtil {

    /**
     * The first call with no stored record inserts a closed record (isOpen 0) stamped with the
     * current uid and time, then returns false. Any nonzero isOpen counts as enabled.
     */
    public static boolean isUnderageModeEnabled(Context context) {
        UnderageMode um = UnderageModeDbHelper.getInstance(context).getLatest();
        if (um == null) {
            um = new UnderageMode();
            um.setTimestamp(System.currentTimeMillis());
            um.setIsOpen(0);
            um.setId(HSingApplication.getInstance().getUid());
            UnderageModeDbHelper.getInstance(context).insert(um);
            return false;
        } else {
            return um.getIsOpen() != 0;
        }
    }

    /**
     * Needs a stored record whose PWD is non-null. The comparison is an exact, case-sensitive
     * string match.
     */
    public static boolean checkUnderagePassword(Context context, String pass) {
        UnderageMode um = UnderageModeDbHelper.getInstance(context).getLatest();
        if (um.getPWD().equals(pass)) {
            return true;
        }
        return false;
    }

    /**
     * Closes the mode and refreshes the uid and time, but leaves the stored PWD as it was.
     */
    public static void resetUnderageMode(Context context) {
        UnderageMode um = UnderageModeDbHelper.getInstance(context).getLatest();
        um.setId(HSingApplication.getInstance().getUid());
        um.setTimestamp(System.currentTimeMillis());
        um.setIsOpen(0);
        UnderageModeDbHelper.getInstance(context).update(um);
    }

    /**
     * Looked up by the current uid rather than by latest. A new record starts with teenTime 1, and
     * the result is true only at 2 or more. For example, 1 gives false and 3 gives true.
     */
    public static boolean isTeenModeActive(Context context) {
        TeenModel tm = TeenModelDbHelper.getInstance(context).findByUid(
                HSingApplication.getInstance().getUid());
        if (tm == null) {
            tm = new TeenModel();
            tm.setId(HSingApplication.getInstance().getUid());
            tm.setTeenTime(1);
            TeenModelDbHelper.getInstance(context).insert(tm);
            return false;
        } else {
            return tm.getTeenTime() >= 2;
        }
    }

    /**
     * Opens the mode and stores pass as the password. It updates the existing record, so a row
     * must already exist.
     */
    public static void enableUnderageMode(Context context, String pass) {
        UnderageMode um = UnderageModeDbHelper.getInstance(context).getLatest();
        um.setId(HSingApplication.getInstance().getUid());
        um.setTimestamp(System.currentTimeMillis());
        um.setIsOpen(1);
        um.setPWD(pass);
        UnderageModeDbHelper.getInstance(context).update(um);
    }
}
