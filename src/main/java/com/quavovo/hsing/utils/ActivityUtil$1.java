package com.quavovo.hsing.utils;

import android.content.DialogInterface;

class ActivityUtil$1 implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
