/*
 * Declares an empty abstract generic class with type parameter T.
 */
package com.quavovo.hsing.utils;

public abstract class Singleton<T> {
}
