package com.facebook.accountkit;

public class PhoneNumber {
}
