package com.facebook;

public class AccessToken {
}
