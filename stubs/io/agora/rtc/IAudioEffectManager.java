// Stand-in for the Agora RTC SDK's IAudioEffectManager: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc;

public interface IAudioEffectManager {
}
