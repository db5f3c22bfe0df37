/*
 * Binds the single title text field of a section-title holder from its view tree and nulls it on
 * unbind. Both title layouts used with this holder must contain the tv_title id.
 */
package com.calneza.bss.content.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class MallAdapter$ItemTitleHolder$$ViewBinder<T extends MallAdapter.ItemTitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override 
  public void unbind(T target) {
    target.tv_title = null;
  }
}
