/*
 * Groups a set of nested interfaces under one class. None of them declares constants or methods,
 * so each one serves only as a named type.
 */
package com.quavovo.hsing.utils;

public class RcEnum {
	
	public interface APP_PHASE{
	}
	
	public interface PRECENSE_TYPE{
	}

	public interface ROSTER_TYPE{
	}
	public interface FRIENDS_CHANGE_EVENT_TYPE{
	}
	public interface CHANNEL_ACCESS_LIMIT_TYPE{
	}
	
	public interface IMMESSAGE_BODYTYPE{
	}
	public static interface CLAN_MSG_BODYTYPE{
	}
	
	public static interface IMMESSAGE_BODY{
	}
	public static interface IMMESSAGE_STATUS{
	}
	public static interface IMMESSAGE_READ{
	}
	public static interface IM_INVITE_TYPE{
    }

   public interface NOTIFICATION_TYPE{
    }

	public static interface PORTRAIT_TYPE{
	}
}
