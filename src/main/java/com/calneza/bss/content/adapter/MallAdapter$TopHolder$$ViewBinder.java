/*
 * Binds the title text and the button of the top banner holder by id from its item view, casting
 * each to its field type, and nulls both on unbind.
 */
package com.calneza.bss.content.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class MallAdapter$TopHolder$$ViewBinder<T extends MallAdapter.TopHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // Lookups run in field order, and the first missing id stops binding with an error that names
    // that field.
    view = finder.findRequiredView(source, R.id.btn_go, "field 'btn_go'");
    target.btn_go = finder.castView(view, R.id.btn_go, "field 'btn_go'");
  }

  @Override 
  public void unbind(T target) {
    target.tv_title = null;
    target.btn_go = null;
  }
}
