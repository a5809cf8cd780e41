/*
 * Holds the absolute path of a cached .svga file for playback.
 */
package com.sq.gift;

public class SvgaGiftInfo {
    public String path;
}
