package com.facebook.accountkit.ui;

public class AccountKitConfiguration {
}
