/*
 * Binds ResultDialog.Builder to the inflated result layout, as ButterKnife.bind requires. It fills
 * the two text fields and the image field, and sends close and confirm clicks to onViewClicked
 * through debouncing listeners.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class ResultDialog$Builder$$ViewBinder<T extends ResultDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view id iv_title is assigned to the field tvTitle, even though the id and the field name
    // differ.
    view = finder.findRequiredView(source, R.id.iv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.iv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_title1, "field 'tvTitle1'");
    target.tvTitle1 = (TextView) finder.castView(view, R.id.tv_title1, "field 'tvTitle1'");
    view = finder.findRequiredView(source, R.id.iv_baoxiang, "field 'iv_baoxiang'");
    target.iv_baoxiang = (ImageView) finder.castView(view, R.id.iv_baoxiang, "field 'iv_baoxiang'");
    // The close and confirm views get listeners only, with no fields.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sure, "method 'onViewClicked'");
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
   * Clears exactly the three fields that bind assigned.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvTitle1 = null;
    target.iv_baoxiang = null;
  }
}
