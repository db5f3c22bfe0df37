/*
 * Snaps the share dialog's horizontal card list one card at a time and remembers which card is
 * centred, so a channel button can share that card. The position is updated whenever a scroll
 * settles.
 */
package com.calneza.bss.share.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list one item per swipe through PagerSnapHelper and keeps the adapter
 * position of the snapped item. attachToRecyclerView moves one scroll listener from the previous
 * list to the new one, and each time scrolling goes idle the position of findSnapView's result is
 * stored. setSelectedPosition seeds the value before any scroll settles.
 */
public class ShareHelper extends PagerSnapHelper {

    private int selectedPosition;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSelectedPosition(rv);
            }
        }
    };

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView rv) throws IllegalStateException {
        // Re-attaching the same list returns early, so the listener is never added twice.
        if (recyclerView == rv) {
            return;
        }
        // Removing it from the old list stops that list from moving the position after a switch.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.attachToRecyclerView(rv);
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
    }

    private void updateSelectedPosition(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        // With no snap view, such as an empty list, the last position is kept.
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        // NO_POSITION (-1) is never stored.
        if (position != RecyclerView.NO_POSITION) {
            selectedPosition = position;
        }
    }
}
