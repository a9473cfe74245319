package com.example.motherfood.view.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

/**
 * If positions are removed from the data one at a time, going from highest to lowest keeps the
 * remaining indices valid.
 */
public interface OnDismissCallback {

    /**
     * Called when the user has indicated they would like to dismiss one or
     * more list item positions.
     *
     * @param listView The originating list view.
     * @param reverseSortedPositions An array of positions to dismiss.
     */
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
