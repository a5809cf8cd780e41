/*
 * Static guard checks that throw an unchecked exception when a condition fails: a null reference
 * gives NullPointerException, a false state flag IllegalStateException, a false argument flag
 * IllegalArgumentException. Messages come from String.valueOf, so a null message becomes "null".
 */
package com.huawei.hms.common.internal;

/**
 * This class is used to provide static conditional check methods.
 */
public final class Preconditions {
    private Preconditions() {
        throw new AssertionError("Cannot use constructor to make a new instance");
    }

    /**
     * Returns the argument unchanged, so callers can check and assign in one expression.
     */
    public static <O> O checkNotNull(O o) {
        if (o != null) {
            return o;
        }
        throw new NullPointerException("must not refer to a null object");
    }

    public static void checkState(boolean flag, Object errorMessageTemplate) {
        if (!flag) {
            throw new IllegalStateException(String.valueOf(errorMessageTemplate));
        }
    }

    public static <O> O checkNotNull(O o, Object errorMessageTemplate) {
        if (o != null) {
            return o;
        }
        throw new NullPointerException(String.valueOf(errorMessageTemplate));
    }

    public static void checkArgument(boolean flag, Object errorMessageTemplate) {
        if (!flag) {
            throw new IllegalArgumentException(String.valueOf(errorMessageTemplate));
        }
    }
}
