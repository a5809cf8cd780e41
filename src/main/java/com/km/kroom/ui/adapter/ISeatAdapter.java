/*
 * Common seat-adapter contract: bind a seat view holder, refresh only its state, and release
 * resources; CustomItem lets items free their own.
 */
package com.km.kroom.ui.adapter;

public interface ISeatAdapter {

    void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position);

    void updateSeatState(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position);

    void destroy();

    interface CustomItem {
        /**
         * 回收Item资源
         */
        void destroy();
    }
}
