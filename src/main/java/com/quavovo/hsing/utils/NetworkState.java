/*
 * Holds a connectivity snapshot that compares equal when connected, type and subtype all match.
 */
package com.quavovo.hsing.utils;

public class NetworkState {
    public boolean connected;
    public int type;
    public int subtype;

    @Override
    public boolean equals(Object o) {
        NetworkState state = (NetworkState) o;
        return connected == state.connected && type == state.type && subtype == state.subtype;
    }

    @Override
    public int hashCode() {
        // Type 1 with subtype 3 gives 13; equal states share type and subtype, so their hashes
        // match.
        return type * 10 + subtype;
    }
}
