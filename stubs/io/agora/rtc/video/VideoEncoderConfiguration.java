// Stand-in for the Agora RTC SDK's VideoEncoderConfiguration: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
}
