/*
 * Each run drops the oldest of the adapter's five match ids and refills the list to five distinct
 * random ids in [0, 20). It then notifies the match adapter and posts itself again after 4000 ms
 * while the list view exists. It ends as soon as autoRefresh is false.
 */
package com.quavovo.hsing.adapter;

class MatchUserRefresher implements Runnable {

    NewDriftingBottleCardAdapter adapter;
    @Override
    public void run() {
        if(!adapter.autoRefresh){
            return;

        }
        if(adapter.matchUserIds.size()==5){
            adapter.matchUserIds.remove(0);
        }
        while (adapter.matchUserIds.size()<5){
            int index = (int)(Math.random()*20);
            boolean isUnique = true;
            for (int i = 0; i < adapter.matchUserIds.size(); i++) {
                if(adapter.matchUserIds.get(i)==index){
                    isUnique = false;
                }
            }
            if(isUnique){
                adapter.matchUserIds.add(index);
            }
        }
        // A removal at 0 plus an insertion at the end lets the item animator slide the row along.
        if(adapter.matchUserAdapter!=null){
            adapter.matchUserAdapter.notifyItemRemoved(0);
            adapter.matchUserAdapter.notifyItemInserted(adapter.matchUserIds.size() - 1);
        }


        if(adapter.matchUserList!=null){
            adapter.matchUserList.postDelayed(this,4000);
        }

    }
}
