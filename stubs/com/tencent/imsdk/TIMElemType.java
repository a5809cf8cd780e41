// Stand-in for the Tencent IM SDK's TIMElemType: the kinds of message element, each with a distinct value.
package com.tencent.imsdk;

public enum TIMElemType {
    Text(1), Image(2), Sound(3), Custom(4), GroupTips(5), SNSTips(6), ProfileTips(7), Video(8);

    private final int value;

    TIMElemType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
