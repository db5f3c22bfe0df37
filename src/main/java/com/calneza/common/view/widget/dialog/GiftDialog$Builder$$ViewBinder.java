/*
 * Connects the gift-code Builder to its layout: it fills et_gift_code and sends taps on the close
 * icon and receive button to onViewClicked, which tells them apart by view id.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class GiftDialog$Builder$$ViewBinder<T extends GiftDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup; bind() throws if the layout lacks the EditText id or holds a different
    // view type there.
    target.et_gift_code = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_gift_code, "field 'et_gift_code'"), R.id.et_gift_code, "field 'et_gift_code'");
    view = (View) finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_receive, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears only the EditText field; the click listeners stay attached.
   */
  @Override
  public void unbind(T target) {
    target.et_gift_code = null;
  }
}
