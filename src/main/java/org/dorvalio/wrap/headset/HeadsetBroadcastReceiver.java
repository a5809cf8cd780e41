package org.dorvalio.wrap.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wired headset plug broadcasts (Intent.ACTION_HEADSET_PLUG, extra "state" 1 = plugged in),
 * handed on to HeadsetPlugManager.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
      HeadsetPlugManager.getInstance().notifyHeadsetPlugged(intent.getIntExtra("state", 0) == 1);
    }
  }
}
