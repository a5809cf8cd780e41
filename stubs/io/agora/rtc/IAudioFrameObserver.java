// Stand-in for the Agora RTC SDK's IAudioFrameObserver: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc;

public interface IAudioFrameObserver {
}
