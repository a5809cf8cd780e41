/*
 * Native session calls: login sends the user type, credentials, device token, server URL, access
 * key and cparams, and later calls read properties, report data or person info, or log out.
 */
package JNI.pack;

public class LoginJNI {

    public static class LoginType {
    }
    
	public static native void login(int i_userType, String i_userName, String i_password, String i_deviceToken,
			String i_serverUrl, String i_accessKey, int cparams);
	
	public static native String getProperty(String i_key);
	public static native String getReportData();
	public static native void logout();
	public static native String getPersonInfo();
	private static native void setDeviceToken(String deviceToken);
}
