package com.facebook.login;

public enum LoginBehavior {
}
