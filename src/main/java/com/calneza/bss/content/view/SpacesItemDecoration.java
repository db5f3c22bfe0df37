/*
 * Gives every RecyclerView item the same left, right and bottom spacing, and adds top spacing only
 * to the first item, so vertical gaps stay one spacing wide.
 */
package com.calneza.bss.content.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 对RecyclerView进行设置，设置margin，类似与scrollView、listView的padding
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // With spacing 8, item 0 gets 8 above it, and each later gap is only the previous item's
        // bottom 8.
        if (parent.getChildPosition(view) == 0) {           //第一个item
            outRect.top = spacing;
        }
    }
}
