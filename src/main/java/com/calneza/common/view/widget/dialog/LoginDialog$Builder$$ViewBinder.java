/*
 * Wires the LoginDialog.Builder fields and clicks to the views of the inflated login layout, as
 * ButterKnife.bind(this, view) requires. bind looks up each id inside the view passed as source,
 * casts it to the field's type and assigns it. The three clickable views also get a debouncing
 * listener that forwards to onViewClicked. unbind nulls the five fields again when the dialog is
 * dismissed.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class LoginDialog$Builder$$ViewBinder<T extends LoginDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, so the layout must contain
    // every id listed here.
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = (EditText) finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.edit_identifyCode, "field 'editIdentifyCode'");
    target.editIdentifyCode = (EditText) finder.castView(view, R.id.edit_identifyCode, "field 'editIdentifyCode'");
    view = finder.findRequiredView(source, R.id.tv_get_identifyCode, "field 'tvGetIdentifyCode' and method 'onViewClicked'");
    target.tvGetIdentifyCode = (TextView) finder.castView(view, R.id.tv_get_identifyCode, "field 'tvGetIdentifyCode'");
    // DebouncingOnClickListener ignores a repeated click that arrives before it re-enables itself,
    // so a double tap does not trigger a second send request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
    target.iv_title = (TextView) finder.castView(view, R.id.iv_title, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onViewClicked'");
    target.btn_sure = (Button) finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The close icon has no field, only a click listener, so unbind never touches it.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling these fields is what the null checks in clearCode and in the timer callbacks rely on.
   */
  @Override
  public void unbind(T target) {
    target.editPhone = null;
    target.editIdentifyCode = null;
    target.tvGetIdentifyCode = null;
    target.iv_title = null;
    target.btn_sure = null;
  }
}
