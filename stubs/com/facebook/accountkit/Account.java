package com.facebook.accountkit;

public class Account {
}
