/*
 * Declares a class with no fields or methods.
 */
package com.sq.delegate;

public class CreateRoomEditDelegate {
}
