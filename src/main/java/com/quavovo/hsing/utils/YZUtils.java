/*
 * Walks the network interfaces looking for wlan0 and formats its hardware address.
 */
package com.quavovo.hsing.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address, sent on registration; "" when it can't be read.
 */
public class YZUtils {

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 without a readable address returns "" at once, without looking further.
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X prints a byte unsigned as two capital hex digits, so -1 becomes "FF"
                    // and 10 becomes "0A".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.warning("YZUtils", e.toString());
        }
        return "";
    }
}
