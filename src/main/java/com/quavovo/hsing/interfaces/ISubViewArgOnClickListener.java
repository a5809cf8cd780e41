/*
 * Marker interface with no methods, giving implementers nothing to provide.
 */
package com.quavovo.hsing.interfaces;

public interface ISubViewArgOnClickListener {

}
