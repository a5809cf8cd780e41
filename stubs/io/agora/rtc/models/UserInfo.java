// Stand-in for the Agora RTC SDK's UserInfo: named by the app's RtcEngine subclass; no members are used.
package io.agora.rtc.models;

public class UserInfo {
}
