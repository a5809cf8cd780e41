package com.mob.tools;

public class MobLog {
}
