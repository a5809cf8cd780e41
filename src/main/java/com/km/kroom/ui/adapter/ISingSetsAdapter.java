/*
 * Extends ISeatAdapter with setting the singer's seat position and clearing singing state.
 */
package com.km.kroom.ui.adapter;

public interface ISingSetsAdapter extends ISeatAdapter{

    void setSingerPosition(int pos);

    void resetSinging();
}
