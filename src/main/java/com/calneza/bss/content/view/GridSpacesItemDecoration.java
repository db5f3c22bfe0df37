/*
 * Offsets RecyclerView grid items on the assumption of three items per row: each item is shifted
 * left by spacing times its column and gets spacing below it.
 */
package com.calneza.bss.content.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局 item 间距
 */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 应用于某种固定网格布局（每一行包含数量相同）
        int column = position % 3;
        // Position 5 gives column 5 % 3 = 2, so its left offset is 2 * spacing.
        outRect.left = spacing * column;
        outRect.bottom = spacing;
    }
}
