// Stand-in for the Agora RTC SDK's LastmileProbeConfig: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.internal;

public class LastmileProbeConfig {
}
