// Stand-in for FlycoTabLayout's CustomTabEntity: one tab of a CommonTabLayout, as the app
// implements it: b() the title, a() the selected icon, c() the unselected icon.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String b();

    int a();

    int c();
}
