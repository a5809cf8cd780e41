// Stand-in for the Agora RTC SDK's LiveInjectStreamConfig: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.live;

public class LiveInjectStreamConfig {
}
