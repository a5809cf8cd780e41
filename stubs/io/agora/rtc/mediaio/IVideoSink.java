// Stand-in for the Agora RTC SDK's IVideoSink: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
