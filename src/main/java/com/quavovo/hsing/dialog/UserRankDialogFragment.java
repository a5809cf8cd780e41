package com.quavovo.hsing.dialog;

public class UserRankDialogFragment {
}
