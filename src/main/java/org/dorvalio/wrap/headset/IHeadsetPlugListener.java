/*
 * Callback for headset and microphone plug changes, each given the new state.
 */
package org.dorvalio.wrap.headset;

public abstract interface IHeadsetPlugListener
{
  public abstract void onHeadsetPlugChanged(boolean plugged);

  public abstract void onMicPlugChanged(boolean plugged);
}
