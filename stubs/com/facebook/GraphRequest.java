package com.facebook;

public class GraphRequest {
}
