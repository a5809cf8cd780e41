package com.uis.stretch;

public interface OnStretchListener {
}
