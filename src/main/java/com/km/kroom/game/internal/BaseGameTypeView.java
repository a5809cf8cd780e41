/*
 * Holds the room view, host frame layout and seat adapter that each game-type view delegate
 * shares; subclasses fix the adapter type and implement the game-view calls.
 */
package com.km.kroom.game.internal;

import android.widget.FrameLayout;

import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.ISeatAdapter;

public abstract class BaseGameTypeView<T extends ISeatAdapter> implements IGameTypeView{

    protected IKoomView view;
    protected FrameLayout layout;
    protected T adapter;

    public BaseGameTypeView(IKoomView view, FrameLayout layout, T adapter) {
        this.layout = layout;
        this.adapter = adapter;
        this.view = view;
    }

}
