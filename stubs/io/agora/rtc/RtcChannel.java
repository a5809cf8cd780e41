// Stand-in for the Agora RTC SDK's RtcChannel: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc;

public class RtcChannel {
}
