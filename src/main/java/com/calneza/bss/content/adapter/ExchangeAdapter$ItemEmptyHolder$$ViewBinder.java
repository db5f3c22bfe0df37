/*
 * Assigns ExchangeAdapter.ItemEmptyHolder's tvTitle from the tv_title view when ButterKnife.bind
 * runs, and clears it on unbind.
 */
package com.calneza.bss.content.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class ExchangeAdapter$ItemEmptyHolder$$ViewBinder<T extends ExchangeAdapter.ItemEmptyHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the layout has no tv_title view, findRequiredView fails and names field 'tvTitle' in
        // its message.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    }

    @Override public void unbind(T target) {
        target.tvTitle = null;
    }
}
