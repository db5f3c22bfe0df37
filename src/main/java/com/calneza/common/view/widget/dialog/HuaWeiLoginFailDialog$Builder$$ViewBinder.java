/*
 * Binds the contact-form Builder to its layout: it fills et_edit and tv_text and routes taps on
 * the close icon, submit icon and root layout to onViewClicked.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class HuaWeiLoginFailDialog$Builder$$ViewBinder<T extends HuaWeiLoginFailDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so a missing id or a view of a different type makes bind() throw.
    target.et_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_edit, "field 'et_edit'"), R.id.et_edit, "field 'et_edit'");
    target.tv_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'"), R.id.tv_text, "field 'tv_text'");
    view = (View) finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The root layout gets its own debounced listener, so taps anywhere on the background reach
    // the keyboard-hiding case.
    view = (View) finder.findRequiredView(source, R.id.root_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the two fields are nulled; the three click listeners remain on their views.
   */
  @Override
  public void unbind(T target) {
    target.et_edit = null;
    target.tv_text = null;
  }
}
