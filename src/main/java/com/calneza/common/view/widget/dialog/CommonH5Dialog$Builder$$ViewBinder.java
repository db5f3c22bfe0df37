/*
 * ButterKnife binder for CommonH5Dialog.Builder: bind() fills tv_title from the inflated dialog
 * view and sends debounced close-icon clicks to onViewClicked. unbind(), reached from release(),
 * clears tv_title.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class CommonH5Dialog$Builder$$ViewBinder<T extends CommonH5Dialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The close icon is required in the layout but gets only a listener; no field holds it.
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
    target.tv_title = null;
  }
}
