/*
 * Wires the feedback Builder to its inflated layout, filling the RecyclerView and EditText fields
 * and routing both the close and submit views to onViewClicked.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class FeedbackDialog$Builder$$ViewBinder<T extends FeedbackDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and castView fails if the view has a
    // different type.
    target.recycler_view = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'"), R.id.recycler_view, "field 'recycler_view'");
    target.et_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_edit, "field 'et_edit'"), R.id.et_edit, "field 'et_edit'");
    view = (View) finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    // The debouncing listener drops a click that arrives too soon after another one, which guards
    // against double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.recycler_view = null;
    target.et_edit = null;
  }
}
