/*
 * Offers a title-binding hook that leaves the TextView unchanged.
 */
package com.sq.delegate;

import android.widget.TextView;

public class NewDriftingBottleCardAdapterDeleage {
    public void bindTitle(TextView tvCardTile){

    }
}
