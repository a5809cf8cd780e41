package com.mob.tools;

public class MobHandlerThread {
}
