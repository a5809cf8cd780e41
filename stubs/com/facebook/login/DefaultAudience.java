package com.facebook.login;

public enum DefaultAudience {
}
