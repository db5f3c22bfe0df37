/*
 * Binds FeedbackAdapter.ViewHolder's single tv_text field to R.id.tv_text, failing with the field
 * description if the view is absent; unbind sets it back to null.
 */
package com.calneza.common.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class FeedbackAdapter$ViewHolder$$ViewBinder<T extends FeedbackAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view; 
    view = (View)finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
    target.tv_text = finder.castView(view, R.id.tv_text, "field 'tv_text'");
  }

  @Override
  public void unbind(final T target) {
    target.tv_text = null;
  }
}
