package com.kymjs.frame.view;

public class AppDelegate {
}
