/*
 * Native entry points for chat groups. They read and set a group's auth value, tags and name,
 * create groups, accept or reject invitations and join applications, return member info as
 * strings, and handle kicking, leaving, joining, inviting and posting text. Every method is static
 * and native with no Java logic, so results come straight from the native layer. Every call except
 * createChatGroup takes the group's int id first.
 */
package JNI.pack;

public class ChatGroupInterface {
	public static native int getAuth(int i_id);
	public static native void setAuth(int i_id,int i_auth);
	
	public static native int setMemberRole(int i_id,int i_uid,int i_role);
	public static native String getTags(int i_id);
	public static native void setTags(int i_id,String i_key,String i_value,String i_extra);
	public static native void setName(int i_id,String i_name);
	public static native int createChatGroup(String i_name,String i_icon,String i_tags,String i_extra);
	public static native boolean acceptInvice(int groupId, String inviceId);
	public static native boolean rejectInvice(int groupId, String inviceId, String reason);
	public static native boolean acceptApply(int groupId, int uid, String applyId);
	public static native boolean rejectApply(int groupId, int uid, String applyId, String reason);
	public static native String getMemberInfos(int groupId);
	public static native String getMemberInfo(int groupId, int uid);
	public static native int kickOff(int groupId, int uid, String reason);
	public static native int exitGroup(int groupId, String reason);
	public static native int joinGroup(int groupId, String reason, String extra);
	public static native int inviteUserToGroup(int groupId, int[] toId, String reason, String extra);
	public static native int speekInGroup(int groupId, int toId, String text, String extra);
}
