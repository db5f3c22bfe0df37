/*
 * ButterKnife binder for BindAccountDialog.Builder, run when show() calls ButterKnife.bind. bind()
 * looks up each view by id in the inflated content, casts it into the matching Builder field, and
 * routes clicks on the four account buttons and the close icon to onViewClicked. unbind() clears
 * the six view fields. The click listeners stay on the views, which are discarded with the dialog.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class BindAccountDialog$Builder$$ViewBinder<T extends BindAccountDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout, so all six ids must exist
    // in dialog_bind_account.
    view = finder.findRequiredView(source, R.id.iv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.iv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_title, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'onViewClicked'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // start two login flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qq, "field 'tv_qq' and method 'onViewClicked'");
    target.tv_qq = finder.castView(view, R.id.tv_qq, "field 'tv_qq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wechat, "field 'tv_wechat' and method 'onViewClicked'");
    target.tv_wechat = finder.castView(view, R.id.tv_wechat, "field 'tv_wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_douyin, "field 'tv_douyin' and method 'onViewClicked'");
    target.tv_douyin = finder.castView(view, R.id.tv_douyin, "field 'tv_douyin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close icon gets only a click listener; no field holds it.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(final T target) {
    target.tvTitle = null;
    target.tvContent = null;
    target.tv_phone = null;
    target.tv_qq = null;
    target.tv_wechat = null;
    target.tv_douyin = null;
  }
}
