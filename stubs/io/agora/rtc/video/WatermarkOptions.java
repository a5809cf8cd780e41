// Stand-in for the Agora RTC SDK's WatermarkOptions: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.video;

public class WatermarkOptions {
}
