/*
 * Empty popup type that only extends BasePopupWindow.
 */
package com.quavovo.hsing.views.popwindow;

public class FastReplyPopWindow extends BasePopupWindow {
}
