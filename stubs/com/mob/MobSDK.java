package com.mob;

public class MobSDK {
}
