// Stand-in for the Agora RTC SDK's BeautyOptions: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.video;

public class BeautyOptions {
}
