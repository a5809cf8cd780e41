package com.facebook.accountkit;

public class AccountKitError {
}
