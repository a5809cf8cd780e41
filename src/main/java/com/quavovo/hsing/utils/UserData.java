/*
 * Exposes a static init method whose body is empty, so calling it has no effect.
 */
package com.quavovo.hsing.utils;

public class UserData {
    public static void init(){
    }
}
