package com.zing.zalo.zalosdk.oauth;

public class OpenAPIService {
}
