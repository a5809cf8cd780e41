/*
 * Declares an empty class with no fields or methods.
 */
package com.quavovo.hsing.utils;

public class ParserLyric {
}
