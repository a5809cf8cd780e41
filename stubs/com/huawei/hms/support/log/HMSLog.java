package com.huawei.hms.support.log;

public class HMSLog {
}
