// Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a group event (the local store makes none).
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private int tipsType;

    public int getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
