/*
 * Lets a filter option supply a display name that is never null.
 */
package com.sq.base;

import androidx.annotation.NonNull;

public interface FilterInfo {
    @NonNull
    String getName();
}
