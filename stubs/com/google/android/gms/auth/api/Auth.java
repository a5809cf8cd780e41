package com.google.android.gms.auth.api;

public class Auth {
}
