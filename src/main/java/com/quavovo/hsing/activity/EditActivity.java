package com.quavovo.hsing.activity;

public class EditActivity {
}
