package com.facebook;

public class FacebookException {
}
