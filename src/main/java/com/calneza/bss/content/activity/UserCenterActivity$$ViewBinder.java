/*
 * Connects the user-centre activity to its layout. bind looks up each required view by id, casts
 * it to the field's type and stores it on the target, and unbind sets every one of those fields
 * back to null. Views that react to taps also get a listener that forwards the tapped view to
 * onViewClicked, where the view id picks the action. ButterKnife.bind in the activity's onCreate
 * leads here and ButterKnife.unbind in onDestroy leads to unbind, so the activity's helpers that
 * can run later check fields for null.
 */
package com.calneza.bss.content.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.view.StrokeTextView;

/**
 * T may be the activity or a subclass of it, and only fields declared on UserCenterActivity are
 * set.
 */
public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each clickable view is looked up once into view, stored on the target and then given its
        // listener. view is then reused for the next id.
        View view = (View) finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'ivClose'");
        // The debouncing listener ignores a tap that follows an accepted one before clicks are
        // re-enabled on the main thread. That flag is shared by all these listeners, so one quick
        // tap on two different views counts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
        target.ivSetting = (ImageView) finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = (ImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onViewClicked'");
        target.tvNickname = (StrokeTextView) finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The activity's initData later replaces this listener with its copy handler, so a tap on
        // the code copies it and does not reach onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.tv_invitecode, "field 'tvInvitecode' and method 'onViewClicked'");
        target.tvInvitecode = (TextView) finder.castView(view, R.id.tv_invitecode, "field 'tvInvitecode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Taps on coins and money reach onViewClicked, which has no branch for these ids, so they
        // do nothing.
        view = (View) finder.findRequiredView(source, R.id.tv_coins, "field 'tvCoins' and method 'onViewClicked'");
        target.tvCoins = (TextView) finder.castView(view, R.id.tv_coins, "field 'tvCoins'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney' and method 'onViewClicked'");
        target.tvMoney = (TextView) finder.castView(view, R.id.tv_money, "field 'tvMoney'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // All four activity-slot views route to onViewClicked, which opens the first or second
        // activity item depending on the side tapped.
        view = (View) finder.findRequiredView(source, R.id.tv_active_left_title, "field 'tvActiveLeftTitle' and method 'onViewClicked'");
        target.tvActiveLeftTitle = (TextView) finder.castView(view, R.id.tv_active_left_title, "field 'tvActiveLeftTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_active_left, "field 'ivActiveLeft' and method 'onViewClicked'");
        target.ivActiveLeft = (ImageView) finder.castView(view, R.id.iv_active_left, "field 'ivActiveLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_active_right_title, "field 'tvActiveRightTitle' and method 'onViewClicked'");
        target.tvActiveRightTitle = (TextView) finder.castView(view, R.id.tv_active_right_title, "field 'tvActiveRightTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_active_right, "field 'ivActiveRight' and method 'onViewClicked'");
        target.ivActiveRight = (ImageView) finder.castView(view, R.id.iv_active_right, "field 'ivActiveRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The red dot can be tapped too, and it leads to the settings screen just like the
        // settings icon.
        view = (View) finder.findRequiredView(source, R.id.iv_setting_red_point, "field 'iv_settingRedPoint' and method 'onViewClicked'");
        target.iv_settingRedPoint = (ImageView) finder.castView(view, R.id.iv_setting_red_point, "field 'iv_settingRedPoint'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // From here on the views are only stored, with no listener. The activity changes their
        // visibility or content, or sets listeners itself, as it does for the two invite views.
        target.v_active = (View) finder.findRequiredView(source, R.id.v_active, "field 'v_active'");
        target.v_coins = (View) finder.findRequiredView(source, R.id.v_coins, "field 'v_coins'");
        target.v_line = (View) finder.findRequiredView(source, R.id.v_line, "field 'v_line'");
        target.v_line1 = (View) finder.findRequiredView(source, R.id.v_line1, "field 'v_line1'");
        target.tv_active_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_active_title, "field 'tv_active_title'"), R.id.tv_active_title, "field 'tv_active_title'");
        // ll_function is the container the activity fills with icon views at runtime, after
        // clearing the old ones.
        target.ll_function = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_function, "field 'll_function'"), R.id.ll_function, "field 'll_function'");
        target.tv_invitecode_copy = (View) finder.findRequiredView(source, R.id.tv_invitecode_copy, "field 'tv_invitecode_copy'");
        target.tv_input_invitecode = (View) finder.findRequiredView(source, R.id.tv_input_invitecode, "field 'tv_input_invitecode'");
        target.ivHeadBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_head_bg, "field 'ivHeadBg'"), R.id.iv_head_bg, "field 'ivHeadBg'");
        target.tvUpgrade = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_upgrade, "field 'tvUpgrade'"), R.id.tv_upgrade, "field 'tvUpgrade'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
        // addCode is checked first in onViewClicked, so a tap on it always opens the add-code
        // page.
        view = (View) finder.findRequiredView(source, R.id.addCode, "field 'addCode' and method 'onViewClicked'");
        target.addCode = (ImageView) finder.castView(view, R.id.addCode, "field 'addCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivClose = null;
        target.ivSetting = null;
        target.ivHead = null;
        target.tvNickname = null;
        target.tvInvitecode = null;
        target.tvCoins = null;
        target.tvMoney = null;
        target.tvActiveLeftTitle = null;
        target.ivActiveLeft = null;
        target.tvActiveRightTitle = null;
        target.ivActiveRight = null;
        target.iv_settingRedPoint = null;
        target.v_active = null;
        target.v_coins = null;
        target.v_line = null;
        target.v_line1 = null;
        target.tv_active_title = null;
        target.ll_function = null;
        target.tv_invitecode_copy = null;
        target.tv_input_invitecode = null;
        target.ivHeadBg = null;
        target.tvUpgrade = null;
        target.progressBar = null;
        target.addCode = null;
    }
}
