/*
 * Keeps a list of pending failed messages and a resend queue, both accessed while locking
 * pendingIms. The private constructor starts a thread named "delFailIM" that wakes every second
 * and walks pendingIms under that lock until stopped is true.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.FailIM;

import java.util.ArrayList;

public class FailIMManager {

	private boolean stopped = false;
	ArrayList<FailIM> pendingIms = new ArrayList<FailIM>();
	ArrayList<FailIM> resendQueue = new ArrayList<FailIM>();

	private FailIMManager() {
		stopped = false;
		new Thread("delFailIM") {
			public void run() {
				super.run();
				while (!stopped) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					synchronized (pendingIms) {
						for (int i = 0; i < pendingIms.size(); i++) {
							FailIM fIM = pendingIms.get(i);
						}
					}
				}
			}
		}.start();
	}
	

	
	
}
