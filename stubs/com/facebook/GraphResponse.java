package com.facebook;

public class GraphResponse {
}
