package com.quavovo.hsing.presenter;

public class RankInRoomPresenter {
}
