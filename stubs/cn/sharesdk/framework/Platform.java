package cn.sharesdk.framework;

public class Platform {
}
