/*
 * Connects FBAct's annotated fields to views in the inflated layout and wires its two click
 * targets. bind looks up each required id in source, casts the view and stores it. btn_login_exit
 * and tv_left both get debounced listeners that forward to the same onViewClicked, which switches
 * on the view id. unbind nulls the four view fields, while the listeners stay attached to their
 * views.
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

public class FBAct$$ViewBinder<T extends FBAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
        view = finder.findRequiredView(source, R.id.tv_middle, "field 'tvMiddle'");
        target.tvMiddle = finder.castView(view, R.id.tv_middle, "field 'tvMiddle'");
        // This view is both a stored field and a click target, so one lookup feeds the assignment
        // and the listener.
        view = finder.findRequiredView(source, R.id.btn_login_exit, "field 'btn_login_exit' and method 'onViewClicked'");
        target.btn_login_exit = finder.castView(view, R.id.btn_login_exit, "field 'btn_login_exit'");
        // Debouncing drops a second tap that arrives before the listener re-enables, so a quick
        // double tap on submit calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_title, "field 'fl_title'");
        target.fl_title = finder.castView(view, R.id.fl_title, "field 'fl_title'");
        view = finder.findRequiredView(source, R.id.tv_left, "method 'onViewClicked'");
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
