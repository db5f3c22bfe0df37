/*
 * Connects the views of the dialog layout to an AudioDialog.Builder. bind looks up each required
 * view by id in the source and casts it into the matching Builder field. It also sends clicks on
 * the upload, close and operation views to onViewClicked through a debouncing listener. unbind
 * clears only the five view fields and leaves the click listeners on the views.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class AudioDialog$Builder$$ViewBinder<T extends AudioDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the description text names the
    // field or method for that error.
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'progressHint'");
    target.progressHint = finder.castView(view, R.id.tv_progress, "field 'progressHint'");
    view = finder.findRequiredView(source, R.id.iv_operation, "field 'ivOperation'");
    target.ivOperation = finder.castView(view, R.id.iv_operation, "field 'ivOperation'");
    view = finder.findRequiredView(source, R.id.tv_operation, "field 'tvOperation'");
    target.tvOperation = finder.castView(view, R.id.tv_operation, "field 'tvOperation'");
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
    // btn_upload is both a stored field and a click target, so the same view receives a listener
    // after it is assigned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_close and operation are not stored in fields; they only receive click listeners.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.operation, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling these fields leaves the Builder without views after dismissal.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.progressHint = null;
    target.ivOperation = null;
    target.tvOperation = null;
    target.btnUpload = null;
  }
}
