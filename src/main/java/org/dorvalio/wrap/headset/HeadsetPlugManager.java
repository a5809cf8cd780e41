/*
 * Holds one shared list of headset listeners and passes plug events to them: wired changes go to
 * onHeadsetPlugChanged and Bluetooth ones to onMicPlugChanged. Every method locks the instance, so
 * listeners run on the notifying thread while the lock is held.
 */
package org.dorvalio.wrap.headset;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of headset listeners. The receivers report plug changes here and every
 * registered listener hears them.
 */
public class HeadsetPlugManager
{
  private static final HeadsetPlugManager INSTANCE = new HeadsetPlugManager();
  private final List<IHeadsetPlugListener> listeners = new ArrayList<IHeadsetPlugListener>();

  public static HeadsetPlugManager getInstance()
  {
    return INSTANCE;
  }

  public synchronized void addHeadsetPlugListener(IHeadsetPlugListener listener)
  {
    // Null and duplicate listeners are ignored, so each listener hears an event once.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeHeadsetPlugListener(IHeadsetPlugListener listener)
  {
    listeners.remove(listener);
  }

  // 有线耳机
  public synchronized void notifyHeadsetPlugged(boolean plugged)
  {
    for (IHeadsetPlugListener listener : listeners) {
      listener.onHeadsetPlugChanged(plugged);
    }
  }

  // 蓝牙耳机
  public synchronized void notifyMicPlugged(boolean plugged)
  {
    for (IHeadsetPlugListener listener : listeners) {
      listener.onMicPlugChanged(plugged);
    }
  }
}
