// Stand-in for FlycoTabLayout's CustomTabEntity: one tab of a CommonTabLayout, as the app
// implements it: getTabTitle(), getTabSelectedIcon() and getTabUnselectedIcon().
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
