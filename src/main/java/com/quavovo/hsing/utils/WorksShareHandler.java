package com.quavovo.hsing.utils;

public class WorksShareHandler {
}
