package org.dorvalio.wrap.headset.bluetooth;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.dorvalio.wrap.headset.HeadsetPlugManager;

/**
 * Bluetooth headset connection broadcasts, handed on to HeadsetPlugManager as mic plug changes.
 * Audio and SCO state broadcasts carry no connection change and are passed over.
 */
public class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
      int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
      if (state == BluetoothProfile.STATE_CONNECTED) {
        HeadsetPlugManager.getInstance().notifyMicPlugged(true);
      } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
        HeadsetPlugManager.getInstance().notifyMicPlugged(false);
      }
    }
  }
}
