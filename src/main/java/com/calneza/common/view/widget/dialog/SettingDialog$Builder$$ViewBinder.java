/*
 * Connects the Builder's fields and its click handler to views in the inflated settings layout.
 * bind looks up each id with findRequiredView and casts it to the field's type. For each clickable
 * id it installs a DebouncingOnClickListener that forwards to onViewClicked. unbind sets every
 * field back to null. ButterKnife.bind(this, view) in build reaches bind, and ButterKnife.unbind
 * in saveKillSoundSettings reaches unbind.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

/**
 * T lets the binder serve Builder or a subclass; the target fields are assigned directly, so they
 * must not become private.
 */
public class SettingDialog$Builder$$ViewBinder<T extends SettingDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An id that is both a field and a click target is looked up once: the view is stored in the
    // field, then given the listener.
    view = finder.findRequiredView(source, R.id.btn_gift, "field 'btn_gift' and method 'onViewClicked'");
    target.btn_gift = finder.castView(view, R.id.btn_gift, "field 'btn_gift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left_status, "field 'iv_left_status' and method 'onViewClicked'");
    target.iv_left_status = finder.castView(view, R.id.iv_left_status, "field 'iv_left_status'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_right_status, "field 'iv_right_status' and method 'onViewClicked'");
    target.iv_right_status = finder.castView(view, R.id.iv_right_status, "field 'iv_right_status'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_game_music, "field 'iv_game_music' and method 'onViewClicked'");
    target.iv_game_music = finder.castView(view, R.id.iv_game_music, "field 'iv_game_music'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_game_push, "field 'iv_game_push' and method 'onViewClicked'");
    target.iv_game_push = finder.castView(view, R.id.iv_game_push, "field 'iv_game_push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_red_packet_feedback, "field 'iv_red_packet_feedback' and method 'onViewClicked'");
    target.iv_red_packet_feedback = finder.castView(view, R.id.iv_red_packet_feedback, "field 'iv_red_packet_feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_game_voice, "field 'iv_game_voice' and method 'onViewClicked'");
    target.iv_game_voice = finder.castView(view, R.id.iv_game_voice, "field 'iv_game_voice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only field; no listener is installed, so onViewClicked never sees this id.
    view = finder.findRequiredView(source, R.id.tv_checkversion_title, "field 'tv_checkversion_title'");
    target.tv_checkversion_title = finder.castView(view, R.id.tv_checkversion_title, "field 'tv_checkversion_title'");
    view = finder.findRequiredView(source, R.id.tv_ad_title, "field 'tv_ad_title' and method 'onViewClicked'");
    target.tv_ad_title = finder.castView(view, R.id.tv_ad_title, "field 'tv_ad_title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_vibrate, "field 'iv_vibrate' and method 'onViewClicked'");
    target.iv_vibrate = finder.castView(view, R.id.iv_vibrate, "field 'iv_vibrate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_change_account, "field 'btn_change_account' and method 'onViewClicked'");
    target.btn_change_account = finder.castView(view, R.id.btn_change_account, "field 'btn_change_account'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_checkversion, "field 'btn_checkversion' and method 'onViewClicked'");
    target.btn_checkversion = finder.castView(view, R.id.btn_checkversion, "field 'btn_checkversion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_lxhf is declared as a plain View, so it is assigned without a cast; a tap still goes to
    // onViewClicked.
    view = finder.findRequiredView(source, R.id.btn_lxhf, "field 'btn_lxhf' and method 'onViewClicked'");
    target.btn_lxhf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The push title, version text, radio group and kill-sound buttons are fields only. The
    // kill-sound choice is read from the group on dismiss, not through clicks, and tv_version gets
    // its tap listener in build instead.
    view = finder.findRequiredView(source, R.id.tv_push_title, "field 'tv_push_title'");
    target.tv_push_title = view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.rg_kill_sound, "field 'rg_kill_sound'");
    target.rg_kill_sound = finder.castView(view, R.id.rg_kill_sound, "field 'rg_kill_sound'");
    view = finder.findRequiredView(source, R.id.rb_kill_sound_def, "field 'rb_kill_sound_def'");
    target.rb_kill_sound_def = finder.castView(view, R.id.rb_kill_sound_def, "field 'rb_kill_sound_def'");
    view = finder.findRequiredView(source, R.id.rb_kill_sound_laurie, "field 'rb_kill_sound_laurie'");
    target.rb_kill_sound_laurie = finder.castView(view, R.id.rb_kill_sound_laurie, "field 'rb_kill_sound_laurie'");
    view = finder.findRequiredView(source, R.id.rb_kill_sound_zhengtai, "field 'rb_kill_sound_zhengtai'");
    target.rb_kill_sound_zhengtai = finder.castView(view, R.id.rb_kill_sound_zhengtai, "field 'rb_kill_sound_zhengtai'");
    view = finder.findRequiredView(source, R.id.rb_kill_sound_imperial_sister, "field 'rb_kill_sound_imperial_sister'");
    target.rb_kill_sound_imperial_sister = finder.castView(view, R.id.rb_kill_sound_imperial_sister, "field 'rb_kill_sound_imperial_sister'");
    view = finder.findRequiredView(source, R.id.rb_kill_sound_childe, "field 'rb_kill_sound_childe'");
    target.rb_kill_sound_childe = finder.castView(view, R.id.rb_kill_sound_childe, "field 'rb_kill_sound_childe'");
    view = finder.findRequiredView(source, R.id.iv_length, "field 'iv_length' and method 'onViewClicked'");
    target.iv_length = finder.castView(view, R.id.iv_length, "field 'iv_length'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here the ids are click-only: no field is stored, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clear, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_fwxy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ysxy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zhuxiao, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tousu, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_aboutme, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btn_gift = null;
    target.iv_left_status = null;
    target.iv_right_status = null;
    target.iv_game_music = null;
    target.iv_game_push = null;
    target.iv_red_packet_feedback = null;
    target.iv_game_voice = null;
    target.tv_checkversion_title = null;
    target.tv_ad_title = null;
    target.iv_vibrate = null;
    target.btn_change_account = null;
    target.btn_checkversion = null;
    target.btn_lxhf = null;
    target.tv_push_title = null;
    target.tv_version = null;
    target.rg_kill_sound = null;
    target.rb_kill_sound_def = null;
    target.rb_kill_sound_laurie = null;
    target.rb_kill_sound_zhengtai = null;
    target.rb_kill_sound_imperial_sister = null;
    target.rb_kill_sound_childe = null;
    target.iv_length = null;
  }
}
