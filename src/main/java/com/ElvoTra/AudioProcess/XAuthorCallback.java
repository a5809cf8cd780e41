/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.ElvoTra.AudioProcess;

public interface XAuthorCallback {
}
