/*
 * Reports whether Bluetooth is on and at least one of the A2DP, headset or health profiles is
 * connected. It returns false when there is no adapter or the adapter is disabled.
 */
package com.quavovo.hsing.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

public class BluetoothUtil {
    public static boolean isBluetoothAudioConnected() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            return false;
        }
        boolean isConnected = false;
        if (mAdapter.isEnabled()) {
            int a2dp = mAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headset = mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int health = mAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);

            // status works only as a found flag. It stays -1 unless one of the three profiles
            // reports STATE_CONNECTED; for example, a connected A2DP sets it and the method
            // returns true.
            int status = -1;
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                status = a2dp;
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                status = headset;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                status = health;
            }
            if (status != -1) {
                isConnected = true;
            }
        }
        return isConnected;
    }
}
