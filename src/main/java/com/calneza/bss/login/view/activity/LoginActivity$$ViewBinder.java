/*
 * Connects LoginActivity to its inflated layout. bind looks up each required view by id, stores
 * five of them in the activity's fields, and attaches a debounced click listener to seven of them.
 * Every listener forwards the click to the single onViewClicked method, which then switches on the
 * view id. unbind clears the same five fields. bind must run after the layout is set, because each
 * required lookup fails when its view is absent.
 */
package com.calneza.bss.login.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes a description string that names the field or method needing the view, so
     * a missing id in the layout produces an error that says what depends on it.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // iv_check gets a field but no listener; it only displays the agreement state that clicks
        // on ll_bottom toggle.
        view = (View) finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'");
        target.iv_check = finder.castView(view, R.id.iv_check, "field 'iv_check'");
        view = (View) finder.findRequiredView(source, R.id.iv_login_qq,
                "field 'iv_login_qq' and method 'onViewClicked'");
        target.iv_login_qq = finder.castView(view, R.id.iv_login_qq, "field 'iv_login_qq'");
        // DebouncingOnClickListener ignores repeat clicks until the previous one has been posted
        // through, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });

        view = (View) finder
                        .findRequiredView(source, R.id.iv_login_wechat,
                                        "field 'iv_login_wechat' and method 'onViewClicked'");
        target.iv_login_wechat = finder.castView(view, R.id.iv_login_wechat,
                        "field 'iv_login_wechat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.iv_login_phone,
                        "field 'iv_login_phone' and method 'onViewClicked'");
        target.iv_login_phone = finder.castView(view, R.id.iv_login_phone, "field 'iv_login_phone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.ll_bottom,
                "field 'll_bottom' and method 'onViewClicked'");
        // ll_bottom is stored as a plain View without castView, matching its View-typed field in
        // the activity.
        target.ll_bottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
        // These last three views get only a click listener and no field, so unbind has nothing to
        // clear for them.
        view = (View) finder
                        .findRequiredView(source, R.id.tv_service_agreement, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_tips, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears only the fields assigned in bind; the click listeners set there remain attached to
     * the views.
     */
    @Override
    public void unbind(final T target) {
        target.iv_check = null;
        target.iv_login_qq = null;
        target.iv_login_wechat = null;
        target.iv_login_phone = null;
        target.ll_bottom = null;
    }
}
