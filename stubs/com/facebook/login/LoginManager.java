package com.facebook.login;

public class LoginManager {
}
