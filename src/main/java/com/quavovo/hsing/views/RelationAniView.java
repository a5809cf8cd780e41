package com.quavovo.hsing.views;

public class RelationAniView {
}
