/*
 * Each run copies every pending failed message that is not already queued into the manager's
 * resend queue, while holding the pendingIms lock. The manager field must be set before start.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.FailIM;

class FailIMResendThread extends Thread {

	FailIMManager manager;

	@Override
	public void run() {
		super.run();
		synchronized (manager.pendingIms) {
			for (int i = 0; i < manager.pendingIms.size(); i++) {
				FailIM fIM = manager.pendingIms.get(i);
				if (!manager.resendQueue.contains(fIM)) {
					LogUtil.info("FialIMManager","---------resend-----------"+fIM.imm.toString());
					manager.resendQueue.add(fIM);
				}
			}
		}
	}
}
