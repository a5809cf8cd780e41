// Stand-in for the stretch-pager library's OnStretchListener, under the names the app implements:
// a(state) when the pager's scroll state changes, a(direction, distance) while it is stretched past
// its first or last page, b(direction, distance) when such a stretch is let go. Direction 16 is the
// end (past the last page), 1 the start.
package com.uis.stretch;

public interface OnStretchListener {
    void a(int state);

    void a(int direction, int distance);

    void b(int direction, int distance);
}
