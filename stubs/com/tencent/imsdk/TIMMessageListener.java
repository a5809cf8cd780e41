// Stand-in for the Tencent IM SDK's TIMMessageListener: new messages that arrive for the user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
