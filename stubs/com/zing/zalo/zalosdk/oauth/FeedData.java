package com.zing.zalo.zalosdk.oauth;

public class FeedData {
}
