/*
 * Extends ISeatAdapter with setting one seat's state, a reset, and guess users in an int-keyed
 * SparseArray.
 */
package com.km.kroom.ui.adapter;

import android.util.SparseArray;

import com.km.kroom.entity.KGuessUserInfo;

public interface IDrawSetsAdapter extends ISeatAdapter{

    void setSeatState(int position, int kSeatState);

    void reset();

    void setGuessUsers(SparseArray<KGuessUserInfo> guessUsers);
}
