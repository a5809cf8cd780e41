/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.quavovo.hsing.utils;

public interface IDestroyable {

}
