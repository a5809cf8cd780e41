/*
 * Reports connectivity from ConnectivityManager and keeps the last state handed to
 * setCurrentState, which also passes it on to ProtoInterface. queryNetworkState describes the
 * first connected Wi-Fi or mobile network, while isNetworkConnected accepts a connected network of
 * any type.
 */
package com.quavovo.hsing.utils.net;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.NetworkState;
import com.yinlang.app.R;

public class NetUtil {
	private static NetworkState currentState=null;
	public static final  String updateUrl = HSingApplication.getResString(R.string.update_url);
	public static NetworkState getCurrentState() {
		return currentState;
	}
	
	/**
	 * Returns null when no Wi-Fi or mobile network is connected; otherwise the first match in the
	 * system's order wins, e.g. connected Wi-Fi gives type 1 with its subtype.
	 */
	public static NetworkState queryNetworkState() {
		ConnectivityManager connMgr = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
        NetworkInfo[] infos = connMgr.getAllNetworkInfo();
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                NetworkInfo ni = infos[i];
                if (ni != null) {
                    int type = ni.getType();
                    if ((type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE)
                            && ni.getState() == NetworkInfo.State.CONNECTED) {
                    	// 1 为 wifi，2 为移动网络
                    	int netType = type == ConnectivityManager.TYPE_WIFI ? 1 : 2;
                    	String typeName;
                    	if(type == ConnectivityManager.TYPE_WIFI ){
                    		typeName = ni.getTypeName();
                    	}else{
							typeName = ni.getSubtypeName();
                    	}
                		int subtype = ni.getSubtype();
                		NetworkState state = new NetworkState();
                		state.connected = true;
                		state.type = netType;
                		state.subtype = subtype;

                		return state;
                    }
                }
            }
        }
		}
        return null;
	}
	
	public static boolean isNetworkConnected() {
		ConnectivityManager connManager = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connManager != null) {
	        NetworkInfo[] infos = connManager.getAllNetworkInfo();
	        if (infos != null) {
	            for (int i = 0; i < infos.length; i++) {
	                // Any type counts here, so a connected network that is neither Wi-Fi nor
	                // mobile makes this true while queryNetworkState returns null.
	                if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
	
	/**
	 * A null state is passed to ProtoInterface as type 0 and subtype 0; without a ProtoInterface
	 * instance only the cached state changes.
	 */
	public static void setCurrentState(NetworkState s) {
		currentState = s;
		ProtoInterface pi = ProtoInterface.getInstance();
		if (pi != null) {
			if (s == null) {
				pi.setNetEnable(0, 0);
			} else {
    			pi.setNetEnable(s.type, s.subtype);
    		}
		}
	}
}
