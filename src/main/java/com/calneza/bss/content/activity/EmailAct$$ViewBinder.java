/*
 * Connects EmailAct's annotated fields to views from the inflated layout and releases them again.
 * bind looks up each required id in source, casts the view to the field's type and assigns it.
 * tv_left gets a debounced listener that forwards to onViewClicked. unbind clears the four view
 * fields but leaves the tv_left listener in place.
 */
package com.calneza.bss.content.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class EmailAct$$ViewBinder<T extends EmailAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error raised when the id is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
        view = finder.findRequiredView(source, R.id.tv_middle, "field 'tvMiddle'");
        target.tvMiddle = finder.castView(view, R.id.tv_middle, "field 'tvMiddle'");
        view = finder.findRequiredView(source, R.id.btn_login_exit, "field 'btn_login_exit'");
        target.btn_login_exit = finder.castView(view, R.id.btn_login_exit, "field 'btn_login_exit'");
        view = finder.findRequiredView(source, R.id.fl_title, "field 'fl_title'");
        target.fl_title = finder.castView(view, R.id.fl_title, "field 'fl_title'");
        view = finder.findRequiredView(source, R.id.tv_left, "method 'onViewClicked'");
        // DebouncingOnClickListener drops taps that arrive before it re-enables, so a fast double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.recyclerview = null;
        target.tvMiddle = null;
        target.btn_login_exit = null;
        target.fl_title = null;
    }
}
