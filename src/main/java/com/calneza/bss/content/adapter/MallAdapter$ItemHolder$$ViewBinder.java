/*
 * Fills the three view fields of a product card holder by finding each id in the holder's item
 * view and casting it to the field's type, then clears them again on unbind. The label string
 * names the field in the error raised when a required view is missing from the layout.
 */
package com.calneza.bss.content.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class MallAdapter$ItemHolder$$ViewBinder<T extends MallAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.btn_go, "field 'btn_go'");
    target.btn_go = finder.castView(view, R.id.btn_go, "field 'btn_go'");
  }

  @Override 
  public void unbind(T target) {
    target.iv_icon = null;
    target.tv_title = null;
    target.btn_go = null;
  }
}
