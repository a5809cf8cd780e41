/*
 * Declares an empty marker interface with no methods.
 */
package com.quavovo.hsing.event;

public interface IIMSentEvent {
}
